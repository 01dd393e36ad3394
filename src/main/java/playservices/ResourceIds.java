package playservices;

/** An internal class for resource Ids. */
public final class ResourceIds {
  public static final int playServicesVersion;

  static {
    // Assigned in a static block, so it is not a compile-time constant inlined into callers.
    playServicesVersion = 2131689550;
  }
}
