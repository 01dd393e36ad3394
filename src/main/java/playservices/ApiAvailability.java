package playservices;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** Checks that Google Play services is installed and signed by Google. */
public class ApiAvailability {
  /** Play services is installed and its signature is accepted. */
  public static final int SUCCESS = 0;
  /** Play services is not installed. */
  public static final int SERVICE_MISSING = 1;
  /** Play services is installed, but its signature is not accepted. */
  public static final int SERVICE_INVALID = 2;

  static final String PACKAGE = "com.google.android.gms";
  private static final String CHANNEL = "playservices";

  /** Returns SUCCESS, SERVICE_MISSING or SERVICE_INVALID. */
  public int checkAvailability(Context context) {
    PackageInfo info;
    try {
      info = context.getPackageManager().getPackageInfo(PACKAGE, PackageManager.GET_SIGNATURES);
    } catch (PackageManager.NameNotFoundException e) {
      return SERVICE_MISSING;
    }
    GoogleSignatureVerifier.getInstance(context);
    return GoogleSignatureVerifier.isGooglePackage(info, true) ? SUCCESS : SERVICE_INVALID;
  }

  /** The user can install or reinstall Play services to mend these. */
  public boolean isUserResolvableError(int code) {
    return code == SERVICE_MISSING || code == SERVICE_INVALID;
  }

  /**
   * Checks availability on the caller's looper (the main one when the caller has none) and posts
   * the notification when the error is user-resolvable.
   */
  public void notifyIfUnavailable(Context context) {
    new AvailabilityHandler(this, context).sendEmptyMessage(1);
  }

  /** Posts a notification telling which of the two errors was found. */
  public void showErrorNotification(Context context, int code) {
    NotificationManager manager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    manager.createNotificationChannel(
        new NotificationChannel(CHANNEL, "Google Play services", NotificationManager.IMPORTANCE_DEFAULT));
    Notification notification =
        new Notification.Builder(context, CHANNEL)
            .setSmallIcon(android.R.drawable.stat_sys_warning)
            .setContentTitle("Google Play services")
            .setContentText(
                code == SERVICE_MISSING
                    ? "Google Play services is not installed."
                    : "This copy of Google Play services is not genuine.")
            .build();
    manager.notify(code, notification);
  }
}
