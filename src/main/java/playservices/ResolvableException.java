package playservices;

import android.content.Intent;

/** An exception that includes a possible resolution flow to fix the error. */
public class ResolvableException extends Exception {
  /** Create a ResolvableException with a message and a resolution intent. */
  public ResolvableException(String message, Intent resolutionIntent) {
    // The message goes to Exception; the intent is kept beside it for the resolution flow.
    super(message);
    this.resolutionIntent = resolutionIntent;
  }

  /** Intent that may resolve the error. */
  private final Intent resolutionIntent;

  /** The intent that starts the resolution flow. */
  public Intent getResolutionIntent() {
    return resolutionIntent;
  }
}
