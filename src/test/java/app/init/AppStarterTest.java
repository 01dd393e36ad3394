/*
 * Checks the start-up guard, whose state lives in a static initializer that every test in the JVM
 * shares. The first test resets that flag by reflection, then expects two init calls to leave it
 * set. It also expects TextResolver to switch from its fallback text to its ready text. The second
 * test expects a null context to be rejected with a fixed message.
 */
package app.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStarterTest {

    @Test
    public void startsOnceAndTextFollowsTheState() throws Exception {
        // The flag is reset first because an earlier start in the same process would otherwise
        // make the opening assertFalse fail.
        Field field = AppStarter.class.getDeclaredField("initializer");
        field.setAccessible(true);
        ((Initializer) field.get(null)).setInitialized(false);

        assertFalse(AppStarter.isInitialized());
        assertEquals("aguarde", TextResolver.resolve("pronto", "aguarde"));
        AppStarter.init(RuntimeEnvironment.getApplication());
        // The second call checks that a repeated init neither throws nor changes the outcome.
        AppStarter.init(RuntimeEnvironment.getApplication());
        assertTrue(AppStarter.isInitialized());
        assertEquals("pronto", TextResolver.resolve("pronto", "aguarde"));
    }

    @Test
    public void refusesANullContext() {
        try {
            new Initializer().initialize(null);
            throw new AssertionError("no exception");
        } catch (NullPointerException e) {
            assertEquals("Application Context cannot be null", e.getMessage());
        }
    }
}
