/*
 * Checks that the splash opens the table from a timer on another thread, at least half a second
 * after creation. It also checks that this still happens when the timer fires before the splash
 * has finished starting. setUp gives each test a fresh process and a warmed-up host.
 */
package br.com.meldario.tabelamexicano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.tabela.util.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class SplashInicialActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        TestSupport.warmUpHost();
    }

    @Test
    public void splashOpensTheTableAfterHalfASecond() throws Exception {
        // The manifest's application class is TabelaApplication.
        assertTrue(RuntimeEnvironment.getApplication() instanceof TabelaApplication);
        long created = System.currentTimeMillis();
        SplashInicialActivity splash = Robolectric.buildActivity(SplashInicialActivity.class).setup().get();
        // interstitialAllowed is true once setup has run.
        assertTrue(AppConstants.interstitialAllowed);

        // The timer's thread starts the table, then finishes the splash: both are waited for.
        TestSupport.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null && splash.isFinishing());
        assertEquals(TabelaActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The timestamp taken before the build shows that at least 500 ms passed before the table
        // started.
        assertTrue(System.currentTimeMillis() - created >= 500);
    }

    @Test
    public void splashOpensTheTableEvenWhenItsTimerFiresBeforeTheScreenIsShown() throws Exception {
        // Only create runs, leaving start and resume pending, and the main looper is drained so
        // that only the timer's later post can make it busy.
        ActivityController<SplashInicialActivity> controller = Robolectric.buildActivity(SplashInicialActivity.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        // The timer hands its check to the UI thread, which is still starting the splash.
        long end = System.currentTimeMillis() + 15000;
        // Polls for up to 15 s until a task sits on the main looper while the splash is still only
        // created.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end)
            Thread.sleep(20);
        assertFalse("the timer's check never reached the UI thread", shadowOf(Looper.getMainLooper()).isIdle());
        // Completing the lifecycle lets the looper run the posted check, and the splash must still
        // start the table and finish.
        SplashInicialActivity splash = controller.start().postCreate(null).resume().visible().get();
        TestSupport.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null && splash.isFinishing());
    }
}
