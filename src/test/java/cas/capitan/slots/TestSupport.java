package cas.capitan.slots;

import cas.capitan.slots.prefs.UserPrefs;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/** What the tests share: a first run of the app as the manifest starts it. */
final class TestSupport {

    /** Robolectric keeps UserPrefs' static instance between tests: drop it and start App again. */
    static App freshStart() throws Exception {
        Field instance = UserPrefs.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        App app = (App) RuntimeEnvironment.getApplication();
        app.onCreate();
        return app;
    }
}
