package br.com.meldario.tabelamexicano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        assertTrue(RuntimeEnvironment.getApplication() instanceof TabelaApplication);
        long created = System.currentTimeMillis();
        SplashInicialActivity splash = Robolectric.buildActivity(SplashInicialActivity.class).setup().get();
        assertTrue(AppConstants.refreshing);

        // The timer's thread starts the table, then finishes the splash: both are waited for.
        TestSupport.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null && splash.isFinishing());
        assertEquals(TabelaActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(System.currentTimeMillis() - created >= 500);
    }
}
