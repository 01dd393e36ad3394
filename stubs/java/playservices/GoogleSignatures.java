package playservices;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for Google's list of signing certificates, which can't be had here. Its certificates
 * are made-up bytes, so no real package matches them. The first entry is the one accepted without
 * the wider set.
 */
final class GoogleSignatures {

  static final SignatureBase[] ALLOWED = {
    new PackageSignature(madeUp("stand-in release certificate")),
    new PackageSignature(madeUp("stand-in tools certificate")),
  };

  private static byte[] madeUp(String text) {
    return text.getBytes(StandardCharsets.US_ASCII);
  }
}
