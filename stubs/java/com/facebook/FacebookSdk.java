// Plain stand-in for the Facebook SDK's initialiser, bundled under the renamed name com.facebook.g:
// there is no Facebook service here, so it does nothing.
package com.facebook;

import android.content.Context;

public class g {

    public static void a(Context context) {
    }
}
