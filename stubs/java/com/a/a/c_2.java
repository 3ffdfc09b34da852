// Replacement for an image loader bundled under the renamed name com.a.a.c_2: puts a drawable
// resource into an ImageView.
package com.a.a;

import android.content.Context;
import android.widget.ImageView;

public class c_2 {

    private Integer resId;

    public static c_2 a(Context context) {
        return new c_2();
    }

    public c_2 a(Integer resId) {
        this.resId = resId;
        return this;
    }

    public void a(ImageView view) {
        view.setImageResource(resId);
    }
}
