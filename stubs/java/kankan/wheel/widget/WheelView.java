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

import kankan.wheel.widget.adapters.AbstractWheelAdapter;

public class WheelView extends LinearLayout {

    private final List<OnWheelScrollListener> listeners = new ArrayList<>();
    private AbstractWheelAdapter adapter;
    private int currentItem;
    private int shownItem = -1;
    /**
     * Three visible items by default, whereas the library's WheelView shows five until
     * setVisibleItems is called.
     */
    private int visibleItems = 3;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(AbstractWheelAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(currentItem);
    }

    /**
     * Out-of-range indexes always wrap here, whereas the library's non-cyclic wheel ignores them.
     */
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

    public void addScrollingListener(OnWheelScrollListener listener) {
        listeners.add(listener);
    }

    /** Scrolls that many items (negative: the other way) over that many milliseconds. */
    public void scroll(final int items, int millis) {
        for (OnWheelScrollListener listener : listeners) {
            listener.onScrollingStarted(this);
        }
        ValueAnimator animator = ValueAnimator.ofInt(0, items);
        animator.setDuration(millis);
        animator.setInterpolator(new DecelerateInterpolator());
        // Moves only by whole items, rebuilding the child views, rather than scrolling by pixels
        // as the library does. currentItem changes only when the animation ends.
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
                for (OnWheelScrollListener listener : listeners) {
                    listener.onScrollingFinished(WheelView.this);
                }
            }
        });
        animator.start();
    }

    private int wrap(int index) {
        return adapter == null ? index : Math.floorMod(index, adapter.getItemsCount());
    }

    /** Shows the visible items centred on the item at index. */
    private void show(int index) {
        if (adapter == null) {
            return;
        }
        shownItem = index;
        removeAllViews();
        for (int i = -(visibleItems / 2); i <= visibleItems / 2; i++) {
            addView(adapter.getItem(wrap(index + i), null, this));
        }
    }
}
