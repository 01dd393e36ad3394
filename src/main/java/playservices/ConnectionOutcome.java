/*
 * Immutable value: the constructor sets the four fields once and each getter returns its field as
 * given.
 */
package playservices;

import android.app.PendingIntent;

/** The result of a connection attempt, as ConnectionResultCreator reads it from a parcel. */
public final class ConnectionOutcome {
  private final int versionCode;
  private final int statusCode;
  private final PendingIntent resolution;
  private final String message;

  /**
   * No argument is checked, so resolution and message come back null when passed null.
   */
  public ConnectionOutcome(int versionCode, int statusCode, PendingIntent resolution, String message) {
    this.versionCode = versionCode;
    this.statusCode = statusCode;
    this.resolution = resolution;
    this.message = message;
  }

  public int getVersionCode() {
    return versionCode;
  }

  public int getStatusCode() {
    return statusCode;
  }

  public PendingIntent getResolution() {
    return resolution;
  }

  public String getMessage() {
    return message;
  }
}
