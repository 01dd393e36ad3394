package playservices;

import java.util.Arrays;

/**
 * A certificate's signature. Built from its first 25 bytes, which give its hash; two signatures
 * are equal when their bytes are.
 */
abstract class SignatureBase {
  /** Hash of the first 25 bytes. */
  private final int hash;

  SignatureBase(byte[] first25Bytes) {
    this.hash = Arrays.hashCode(first25Bytes);
  }

  /** The whole signature. */
  abstract byte[] getBytes();

  @Override
  public int hashCode() {
    return hash;
  }

  @Override
  public boolean equals(Object other) {
    if (!(other instanceof SignatureBase)) {
      return false;
    }
    SignatureBase that = (SignatureBase) other;
    return that.hashCode() == hash && Arrays.equals(that.getBytes(), getBytes());
  }
}
