package app.init;

final class TextProcessor {

  /**
   * Returns {@code positive} once AppStarter has initialized, {@code negative} before.
   */
  static String process(String positive, String negative) {
    return AppStarter.isInitialized() ? positive : negative;
  }

}
