package app.init;

import android.content.Context;

/**
 * Static entry point for the one-time initialization.
 */
public final class AppStarter {

  /**
   * One shared instance for the whole process holds the initialized state.
   */
  private static Initializer initializer = new Initializer();

  /**
   * Initializes using the application context of the given context. Calls
   * after the first have no effect.
   *
   * @param context any context; its application context is used
   */
  public static void init(Context context) {
    // Only the application context is passed on, so no Activity is held by the services.
    initializer.initialize(context.getApplicationContext());
  }

  /**
   * @return true if already initialized; false otherwise
   */
  public static boolean isInitialized() {
    return initializer.isInitialized();
  }

}
