/*
 * Supplies the item views for a reel of the wheel widget. Each index maps to a drawable resource
 * id in the given list, shown in an image inflated from slot_item with its height forced to the
 * value passed in. The count is taken from the list size once, so later changes to the list do not
 * alter getItemsCount.
 */
package cas.capitan.slots.reels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cas.capitan.slots.R;

import java.util.ArrayList;

import kankan.wheel.widget.adapters.AbstractWheelAdapter;

public class ReelImageAdapter extends AbstractWheelAdapter {

    private Context context;
    private int count;
    private int height;
    private ArrayList<Integer> images;
    private LayoutInflater inflater;

    public ReelImageAdapter(Context context, ArrayList<Integer> images, int height) {
        this.context = context;
        this.images = images;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.count = this.images.size();
        this.height = height;
    }

    @Override
    public int getItemsCount() {

        return this.count;
    }

    /**
     * A fresh view is inflated on each call, and cachedView is not reused.
     */
    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {

        // Inflate layout
        View view = this.inflater.inflate(R.layout.slot_item, parent, false);
        // Edit view layout params
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
                .getLayoutParams();
        // The cast above needs parent to be a LinearLayout, because inflating with a parent and
        // attachToRoot false gives the root layout params of the parent's type.
        params.height = this.height;
        view.setLayoutParams(params);
        // Set image
        ((ImageView) view.findViewById(R.id.image)).setImageDrawable(this.context.getDrawable(
                this.images.get(index)));
        // Context.getDrawable(int) requires API level 21 or higher.
        return view;
    }

}
