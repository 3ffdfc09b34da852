/*
 * freshStart rebuilds the app's first-run state by clearing the UserPrefs singleton before running
 * App.onCreate again. waitFor pumps the main looper until a condition holds or about ten seconds
 * pass.
 */
package cas.capitan.slots;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cas.capitan.slots.prefs.UserPrefs;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** What the tests share: a first run of the app as the manifest starts it, and waiting on the main looper. */
final class TestSupport {

    /** Robolectric keeps UserPrefs' static instance between tests: drop it and start App again. */
    static App freshStart() throws Exception {
        Field instance = UserPrefs.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so set takes null as the object.
        instance.set(null, null);
        App app = (App) RuntimeEnvironment.getApplication();
        app.onCreate();
        return app;
    }

    /** Runs the main looper until done holds, while background calls go on. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of idle plus a 10 ms sleep, about ten seconds. The sleeps give other
        // threads time to post their results to the main looper.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }
}
