package playservices;

import java.lang.ref.WeakReference;

/** A caching {@link SignatureBase} implementation. */
abstract class CachedSignature extends SignatureBase {
  /** Shared empty reference, used until the bytes are computed. */
  private static final WeakReference EMPTY_REF =
      new WeakReference<>(null);

  /**
   * Weak, so the computed bytes can be reclaimed and are recomputed on the next getBytes call.
   */
  private WeakReference cachedRef;

  CachedSignature(byte[] cbytes) {
    super(cbytes);
    this.cachedRef = EMPTY_REF;
  }

  /** Returns the byte[] backing storage, cached if not yet created, used by super methods. */
  @Override
  final byte[] getBytes() {
    // Locked so that concurrent callers compute once; the second caller sees the cached array.
    synchronized (this) {
      byte[] cachedBytes = (byte[]) cachedRef.get();
      if (cachedBytes == null) {
        cachedBytes = computeBytes();
        cachedRef = new WeakReference<>(cachedBytes);
      }
      return cachedBytes;
    }
  }

  /** Implemented by subclasses to compute the backing store for this cached signature. */
  protected abstract byte[] computeBytes();
}
