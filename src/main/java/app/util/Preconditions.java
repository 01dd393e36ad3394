package app.util;

/**
 * Static null checks for method arguments.
 */
public final class Preconditions {

  /**
   * Returns {@code obj} if it is not null; otherwise throws a
   * {@link NullPointerException} whose message is
   * {@link String#valueOf(Object)} of {@code errorMessage}.
   *
   * @param obj an object
   * @param errorMessage the exception message to use if the check fails
   * @return {@code obj} if it is not null
   * @throws NullPointerException if {@code obj} is null
   */
  public static <T> T requireNonNull(T obj, Object errorMessage) {
    // A null errorMessage gives the message "null".
    if (obj == null) {
      throw new NullPointerException(String.valueOf(errorMessage));
    }
    // Returning the argument allows the check inside an assignment or call.
    return obj;
  }

}
