/*
 * Checks shield loading. The first load of a known team downloads a 64-pixel-wide bitmap
 * asynchronously and caches it. A later load uses the cache at once, whatever the case of the
 * code. An unknown team, or a device with no network, gets the placeholder drawable and nothing is
 * cached. Each test runs on a fresh process with the stub started.
 */
package br.com.meldario.tabelamexicano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.tabela.util.ShieldUtils;

@RunWith(RobolectricTestRunner.class)
public class ShieldUtilsTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        TestSupport.startStub();
        // The splash is only created, not started, because here it serves as a context.
        activity = Robolectric.buildActivity(SplashInicialActivity.class).create().get();
    }

    /**
     * Returns the drawable resource id Robolectric recorded. A downloaded bitmap does not carry
     * the placeholder's id.
     */
    private static int resourceOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void shieldIsDownloadedOnceThenReadFromTheCache() throws Exception {
        ImageView view = new ImageView(activity);
        assertTrue(ShieldUtils.isShieldNotCached(activity, "AZT"));
        ShieldUtils.loadShield(activity, view, "AZT");
        // The download is asynchronous, so the test waits for a drawable.
        TestSupport.waitUntil(() -> view.getDrawable() != null);
        assertFalse(ShieldUtils.isShieldNotCached(activity, "AZT"));
        assertEquals(64, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        assertTrue(resourceOf(view) != R.drawable.escudo_interrogacao);

        ImageView again = new ImageView(activity);
        // The drawable is asserted without waiting, so a cached shield is set synchronously even
        // for a lower-case code.
        ShieldUtils.loadShield(activity, again, "azt");
        assertNotNull(again.getDrawable());
    }

    @Test
    public void placeholderShowsForAnUnknownTeamOrWithoutNetwork() throws Exception {
        ImageView unknown = new ImageView(activity);
        ShieldUtils.loadShield(activity, unknown, "XXX");
        TestSupport.waitUntil(() -> unknown.getDrawable() != null);
        // An unknown team gets the placeholder, and nothing is cached for it.
        assertEquals(R.drawable.escudo_interrogacao, resourceOf(unknown));
        assertTrue(ShieldUtils.isShieldNotCached(activity, "XXX"));

        // With no active network, the placeholder is set at once without waiting, and nothing is
        // cached.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ImageView offline = new ImageView(activity);
        ShieldUtils.loadShield(activity, offline, "JAG");
        assertEquals(R.drawable.escudo_interrogacao, resourceOf(offline));
        assertTrue(ShieldUtils.isShieldNotCached(activity, "JAG"));
    }
}
