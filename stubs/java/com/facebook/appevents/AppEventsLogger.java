// Plain stand-in for Facebook's app events logger: there is no Facebook service here, so it does nothing.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {

    public static void activateApp(Application application) {
    }
}
