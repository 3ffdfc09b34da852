/*
 * Dialog fragment whose one click handler serves both controls of the rate layout and tells them
 * apart by view id. The cancel image only dismisses. The rate text first starts a view intent for
 * the store's details page of this app's package, then dismisses.
 */
package cas.capitan.slots.dialogs;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cas.capitan.slots.R;

/**
 * Asks to rate the app: rating opens the app's store page, cancel closes the dialog.
 */
public class RateDialog extends DialogFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // get layout
        View v = inflater.inflate(
                R.layout.rate_dialog, container, false);
        // make dialog
        getDialog().getWindow().requestFeature(
                Window.FEATURE_NO_TITLE);
        // get elements
        ImageView cancel = v.findViewById(R.id.cancel);
        TextView rate = v.findViewById(R.id.rate);
        cancel.setOnClickListener(this);
        rate.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.rate:
                // The id is this app's package name, e.g. cas.capitan.slots, which ServerTest
                // expects in the started intent's data.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getActivity().getPackageName())));
                dismiss();
                break;
            default:
                break;
        }
    }

}
