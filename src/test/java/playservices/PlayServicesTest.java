package playservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.Parcel;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayServicesTest {

    private static final Signature UNKNOWN =
            new Signature("a certificate that no list holds".getBytes(StandardCharsets.US_ASCII));

    private static PackageInfo signed(String name, boolean system, Signature... signatures) {
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = name;
        pkg.signatures = signatures;
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = name;
        pkg.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        return pkg;
    }

    private static Signature allowed(int i) {
        return new Signature(GoogleSignatures.ALLOWED[i].getBytes());
    }

    @Test
    public void googlePackageNeedsExactlyOneKnownSignature() {
        assertFalse(GoogleSignatureVerifier.isGooglePackage(null, true));
        assertFalse(GoogleSignatureVerifier.isGooglePackage(signed("com.example", false), true));
        assertFalse(GoogleSignatureVerifier.isGooglePackage(signed("com.example", false, allowed(0), allowed(1)), true));
        assertFalse(GoogleSignatureVerifier.isGooglePackage(signed("com.example", false, UNKNOWN), true));
        assertTrue(GoogleSignatureVerifier.isGooglePackage(signed("com.example", false, allowed(0)), false));
        // The second certificate counts only in the wider set, which Play services keeps only as a
        // system app.
        assertFalse(GoogleSignatureVerifier.isGooglePackage(signed("com.example", false, allowed(1)), false));
        assertTrue(GoogleSignatureVerifier.isGooglePackage(signed("com.example", false, allowed(1)), true));
        assertFalse(GoogleSignatureVerifier.isGooglePackage(signed(ApiAvailability.PACKAGE, false, allowed(1)), true));
        assertTrue(GoogleSignatureVerifier.isGooglePackage(signed(ApiAvailability.PACKAGE, true, allowed(1)), true));
    }

    private static List<Notification> notifyAvailability() {
        Application app = RuntimeEnvironment.getApplication();
        new ApiAvailability().notifyIfUnavailable(app);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void availabilityNotifiesAMissingOrUnacceptedPlayServices() {
        List<Notification> posted = notifyAvailability();
        assertEquals(1, posted.size());
        assertTrue(posted.get(0).extras.getString(Notification.EXTRA_TEXT).contains("not installed"));

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).installPackage(signed(ApiAvailability.PACKAGE, true, UNKNOWN));
        assertEquals(ApiAvailability.SERVICE_INVALID, new ApiAvailability().checkAvailability(app));
        posted = notifyAvailability();
        assertTrue(posted.get(posted.size() - 1).extras.getString(Notification.EXTRA_TEXT).contains("not genuine"));
    }

    private static void header(Parcel parcel, int id, int size) {
        parcel.writeInt((size << 16) | id);
    }

    private static int sizeOf(String text) {
        Parcel scratch = Parcel.obtain();
        scratch.writeString(text);
        int size = scratch.dataSize();
        scratch.recycle();
        return size;
    }

    @Test
    public void creatorsReadTheirFieldsAndSkipUnknownOnes() {
        Parcel parcel = Parcel.obtain();
        header(parcel, 0xFFFF, 8 + 8 + 8 + 4 + sizeOf("sem rede"));
        header(parcel, 1, 4);
        parcel.writeInt(3);
        header(parcel, 9, 4);
        parcel.writeInt(99);
        header(parcel, 2, 4);
        parcel.writeInt(7);
        header(parcel, 4, sizeOf("sem rede"));
        parcel.writeString("sem rede");
        parcel.setDataPosition(0);
        ConnectionOutcome outcome = (ConnectionOutcome) new ConnectionResultCreator().createFromParcel(parcel);
        assertEquals(3, outcome.getVersionCode());
        assertEquals(7, outcome.getStatusCode());
        assertEquals("sem rede", outcome.getMessage());
        assertNull(outcome.getResolution());

        parcel = Parcel.obtain();
        header(parcel, 0xFFFF, 4 + sizeOf("mapas") + 12);
        header(parcel, 1, sizeOf("mapas"));
        parcel.writeString("mapas");
        header(parcel, 3, 8);
        parcel.writeLong(1L << 40);
        parcel.setDataPosition(0);
        FeatureVersion feature = (FeatureVersion) new StatusCreator().createFromParcel(parcel);
        assertEquals("mapas", feature.getName());
        assertEquals(1L << 40, feature.getVersion());
    }

    @Test
    public void readingPastTheObjectEndFails() {
        Parcel parcel = Parcel.obtain();
        header(parcel, 0xFFFF, 4);
        header(parcel, 2, 4);
        parcel.writeInt(5);
        parcel.setDataPosition(0);
        try {
            new StatusCreator().createFromParcel(parcel);
            throw new AssertionError("no exception");
        } catch (IllegalStateException expected) {
            assertEquals(12, parcel.dataPosition());
        }
    }

    @Test
    public void errorDialogFragmentShowsItsDialogAndReportsTheCancel() {
        try {
            ErrorDialogFragment.newInstance(null, null);
            throw new AssertionError("no exception");
        } catch (NullPointerException e) {
            assertEquals("Cannot display null dialog", e.getMessage());
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = new AlertDialog.Builder(activity).setMessage("Google Play services").create();
        DialogInterface[] cancelled = new DialogInterface[1];
        ErrorDialogFragment.newInstance(dialog, d -> cancelled[0] = d).show(activity.getFragmentManager(), "erro");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(dialog, cancelled[0]);
    }
}
