package playservices;

/** A named feature and its version, as StatusCreator reads it from a parcel. */
public final class FeatureVersion {
  private final String name;
  private final int version;
  private final long longVersion;

  public FeatureVersion(String name, int version, long longVersion) {
    this.name = name;
    this.version = version;
    this.longVersion = longVersion;
  }

  public String getName() {
    return name;
  }

  /** The long version when the parcel had one, else the int version. */
  public long getVersion() {
    return longVersion == -1L ? version : longVersion;
  }
}
