package playservices;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.util.Log;

import com.google.errorprone.annotations.CheckReturnValue;
import com.google.errorprone.annotations.RestrictedInheritance;

import app.util.Preconditions;

import javax.annotation.Nullable;

/** A utility class for verifying a package signature corresponds to a fixed, allowed set. */
@CheckReturnValue
@RestrictedInheritance(
    allowedOnPath = ".*java.*/com/google/android/gms/common/testing/.*",
    explanation = "Sub classing of GMS Core's APIs are restricted to testing fakes.",
    link = "go/gmscore-restrictedinheritance")
public class GoogleSignatureVerifier {
  /** Cached shared instance. */
  @Nullable private static GoogleSignatureVerifier instance;

  /** Keep a Application Context for future use. */
  private final Context appContext;

  /** Construct a new instance utilizing the provided Context. */
  public GoogleSignatureVerifier(Context context) {
    this.appContext = context.getApplicationContext();
  }

  /**
   * Returns the shared instance. GoogleCertificates is initialised and the instance created only
   * once, under the class lock; later calls use the context only for the null check.
   */
  public static GoogleSignatureVerifier getInstance(Context context) {
    Preconditions.requireNonNull(context, "context");
    synchronized (GoogleSignatureVerifier.class) {
      if (instance == null) {
        GoogleCertificates.init(context);
        instance = new GoogleSignatureVerifier(context);
      }
    }
    // Read outside the lock. It is only ever set from null to a value, so a non-null read stays
    // valid.
    return instance;
  }

  /**
   * Returns the first candidate equal to the package's signature. Returns null when the package
   * has no signatures, more than one, or no candidate matches.
   */
  @Nullable
  static final SignatureBase matchSignature(PackageInfo pkg, SignatureBase... candidates) {
    Signature[] signatures = pkg.signatures;
    if (signatures == null) {
      return null;
    }

    // Only packages with exactly one signature are matched.
    if (signatures.length != 1) {
      Log.w(
          "GoogleSignatureVerifier",
          "Package has more than one signature.");
      return null;
    }

    SignatureBase pkgSignature = new PackageSignature(pkg.signatures[0].toByteArray());
    for (int i = 0; i < candidates.length; ++i) {
      if (candidates[i].equals(pkgSignature)) {
        return candidates[i];
      }
    }
    return null;
  }

  /** Checks whether the provided package was signed with a known Google certificate. */
  public static final boolean isGooglePackage(PackageInfo pkg, boolean includeXtoolSigningCert) {
    // Play Store and Play services only match against all certificates when they are system apps.
    if (includeXtoolSigningCert
        && pkg != null
        && ("com.android.vending".equals(pkg.packageName)
            || "com.google.android.gms".equals(pkg.packageName))) {
      // Only a system or updated-system install of these two packages keeps the wider certificate
      // set. A missing ApplicationInfo counts as not system.
      ApplicationInfo aInfo = pkg.applicationInfo;
      if (aInfo == null
          || (aInfo.flags & (ApplicationInfo.FLAG_UPDATED_SYSTEM_APP
              | ApplicationInfo.FLAG_SYSTEM)) == 0) {
        includeXtoolSigningCert = false;
      } else {
        includeXtoolSigningCert = true;
      }
    }

    // Without the wider set, only the first entry of GoogleSignatures.ALLOWED is accepted.
    return pkg != null
        && pkg.signatures != null
        && (includeXtoolSigningCert
                ? matchSignature(pkg, GoogleSignatures.ALLOWED)
                : matchSignature(pkg, GoogleSignatures.ALLOWED[0]))
            != null;
  }
}
