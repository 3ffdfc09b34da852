// Replacement for the reel widget of the kankan wheel library, bundled under this name: a vertical
// LinearLayout that shows the adapter's items around the current one and scrolls by whole items.
package kankan.wheel.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.a.a_2;

public class WheelView extends LinearLayout {

    private final List<d> listeners = new ArrayList<>();
    private a_2 adapter;
    private int currentItem;
    private int shownItem = -1;
    private int visibleItems = 3;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(a_2 adapter) {
        this.adapter = adapter;
        setCurrentItem(currentItem);
    }

    public void setCurrentItem(int index) {
        currentItem = wrap(index);
        show(currentItem);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        show(currentItem);
    }

    /** These reels always wrap round: setupWheel sets the current item before it sets cyclic. */
    public void setCyclic(boolean cyclic) {
    }

    public void setVertical(boolean vertical) {
        setOrientation(vertical ? VERTICAL : HORIZONTAL);
    }

    /** Adds a scroll listener. */
    public void a(d listener) {
        listeners.add(listener);
    }

    /** Scrolls that many items (negative: the other way) over that many milliseconds. */
    public void b(final int items, int millis) {
        for (d listener : listeners) {
            listener.a(this);
        }
        ValueAnimator animator = ValueAnimator.ofInt(0, items);
        animator.setDuration(millis);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            int item = wrap(currentItem + (int) animation.getAnimatedValue());
            if (item != shownItem) {
                show(item);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setCurrentItem(currentItem + items);
                for (d listener : listeners) {
                    listener.b(WheelView.this);
                }
            }
        });
        animator.start();
    }

    private int wrap(int index) {
        return adapter == null ? index : Math.floorMod(index, adapter.a());
    }

    /** Shows the visible items centred on the item at index. */
    private void show(int index) {
        if (adapter == null) {
            return;
        }
        shownItem = index;
        removeAllViews();
        for (int i = -(visibleItems / 2); i <= visibleItems / 2; i++) {
            addView(adapter.a(wrap(index + i), null, this));
        }
    }
}
