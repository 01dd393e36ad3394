package playservices;

import android.content.Context;

/**
 * Stand-in for the loader of Google's certificate list, which can't be had here. It keeps the
 * application context and loads nothing: GoogleSignatures holds the made-up list.
 */
final class GoogleCertificates {

  private static Context appContext;

  static synchronized void init(Context context) {
    if (appContext == null) {
      appContext = context.getApplicationContext();
    }
  }
}
