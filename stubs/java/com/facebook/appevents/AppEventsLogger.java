// Plain stand-in for Facebook's app events logger, bundled under the renamed name com.facebook.a.g:
// there is no Facebook service here, so it does nothing.
package com.facebook.a;

import android.app.Application;

public class g {

    public static void a(Application application) {
    }
}
