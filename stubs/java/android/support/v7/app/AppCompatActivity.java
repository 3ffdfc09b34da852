// Replacement for the support library's AppCompatActivity, bundled under this name: a framework Activity.
package android.support.v7.app;

import android.app.Activity;
import android.app.FragmentManager;

public class AppCompatActivity extends Activity {

    /** The fragment manager that the dialogs are shown with. */
    public FragmentManager f() {
        return getFragmentManager();
    }
}
