/*
 * Loads the saved user preferences into a UserPrefs built on the application context, printing and
 * ignoring any load failure so startup always continues, then turns on the event-logging and
 * analytics SDKs and automatic activity tracking.
 */
package cas.capitan.slots;

import android.app.Application;

import cas.capitan.slots.prefs.UserPrefs;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.yandex.metrica.YandexMetrica;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        UserPrefs userPrefs = new UserPrefs(this);
        try {
            userPrefs.load();
        } catch (Exception e) {
            e.printStackTrace();
        }
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        YandexMetrica.activate(getApplicationContext(), "YANDEX_METRICA_API_KEY");
        YandexMetrica.enableActivityAutoTracking(this);
    }
}
