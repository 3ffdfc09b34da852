// Replacement for the support library's ContextCompat, bundled under the renamed name a_2: the context's drawable.
package android.support.v4.b;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class a_2 {

    public static Drawable a(Context context, int id) {
        return context.getDrawable(id);
    }
}
