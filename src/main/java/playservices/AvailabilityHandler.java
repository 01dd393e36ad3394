/*
 * On message code 1, checks availability against the application context and posts an error
 * notification when the returned status is user-resolvable. Any other code is only logged as a
 * warning.
 */
package playservices;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import android.os.Handler;

/** Handles update messages from {@link ApiAvailability}. */
@SuppressLint("HandlerLeak")
final class AvailabilityHandler extends Handler {
  final ApiAvailability availability;

  private final Context appContext;

  public AvailabilityHandler(ApiAvailability availability, Context context) {
    // Binds to the calling thread's looper, or to the main looper when that thread has none.
    super(
        Looper.myLooper() == null
            ? Looper.getMainLooper()
            : Looper.myLooper());

    this.availability = availability;
    this.appContext = context.getApplicationContext();
  }

  @Override
  public final void handleMessage(Message msg) {
    switch (msg.what) {
      case 1:
        int connectionStatusCode = availability.checkAvailability(appContext);
        if (availability.isUserResolvableError(connectionStatusCode)) {
          availability.showErrorNotification(appContext, connectionStatusCode);
        }
        return;
      default:
        Log.w(
            "GoogleApiAvailability",
            "Don't know how to handle this message: " + msg.what);
    }
  }
}
