/*
 * Passes both strings, in order, to TextProcessor.process.
 */
package app.init;

public final class TextResolver {

  public static String resolve(String positive, String negative) {
    return TextProcessor.process(positive, negative);
  }

}
