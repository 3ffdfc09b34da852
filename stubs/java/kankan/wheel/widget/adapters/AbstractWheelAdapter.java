// Replacement for the wheel widget's adapter base, bundled under the renamed name a_2.
package kankan.wheel.widget.a;

import android.view.View;
import android.view.ViewGroup;

public abstract class a_2 {

    /** The item count. */
    public abstract int a();

    /** The view of the item at index. */
    public abstract View a(int index, View cachedView, ViewGroup parent);
}
