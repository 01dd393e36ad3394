package playservices;

import java.util.Arrays;

/** A {@link SignatureBase} subclass for certificates obtained from packages. */
final class PackageSignature extends SignatureBase {
  /** Signature bytes. */
  private final byte[] bytes;

  PackageSignature(byte[] csig) {
    // The base class receives only the first 25 bytes.
    super(Arrays.copyOfRange(csig, 0, 25));
    // Input shorter than 25 bytes is zero-padded in the copy; getBytes returns the full array.
    bytes = csig;
  }

  @Override
  final byte[] getBytes() {
    return bytes;
  }
}
