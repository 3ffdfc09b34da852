/*
 * Runs App's startup on empty storage through TestSupport.freshStart and checks the first-run
 * UserPrefs values: a balance of 100000, a count of 1, and no token or name.
 */
package cas.capitan.slots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cas.capitan.slots.prefs.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void firstRunLoadsDefaultPrefs() throws Exception {
        TestSupport.freshStart();
        // freshStart casts the application to App, so this also checks that App is the application
        // class Robolectric built.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        UserPrefs prefs = UserPrefs.getInstance();
        assertEquals(100000, prefs.getBalance());
        assertEquals(1, prefs.getCount());
        assertNull(prefs.getToken());
        assertNull(prefs.getName());
    }
}
