package cas.capitan.slots.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.a.h;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cas.capitan.slots.OnlineRatingActivity;
import cas.capitan.slots.R;

/**
 * Offers two actions: closing the dialog, or opening the online rating screen.
 */
public class OptionsDialog extends h implements View.OnClickListener {

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // get layout
        View v = inflater.inflate(
                R.layout.options_dialog, container, false);
        // make dialog
        c().getWindow().requestFeature(
                Window.FEATURE_NO_TITLE);
        // get elements
        ImageView cancel = (ImageView) v
                .findViewById(R.id.cancel);
        TextView rating = (TextView) v.findViewById(R.id.rating_table);
        cancel.setOnClickListener(this);
        rating.setOnClickListener(this);
        return v;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                b();
                break;
            case R.id.rating_table:
                // The "path" extra is set to 1 for OnlineRatingActivity. The dialog is dismissed
                // after the activity starts so it is not left open behind it.
                a(new Intent(k(), OnlineRatingActivity.class).putExtra("path",1));
                b();
                break;
            default:
                break;
        }
    }

}
