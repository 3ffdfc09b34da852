// Replacement for the support library's AppCompatActivity, bundled under this name: a framework Activity.
package android.support.v7.app;

import android.app.Activity;

/**
 * Unlike the support library's class, which extends FragmentActivity.
 */
public class AppCompatActivity extends Activity {
}
