/*
 * Shows a title-less options dialog with a close icon and a rating entry. Tapping the rating entry
 * opens OnlineRatingActivity and closes the dialog, while the icon only closes it.
 */
package cas.capitan.slots.dialogs;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cas.capitan.slots.OnlineRatingActivity;
import cas.capitan.slots.R;

public class OptionsDialog extends DialogFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // get layout
        View v = inflater.inflate(
                R.layout.options_dialog, container, false);
        // make dialog
        getDialog().getWindow().requestFeature(
                Window.FEATURE_NO_TITLE);
        // get elements
        ImageView cancel = v.findViewById(R.id.cancel);
        // Unlike NameDialog, this dialog keeps the default cancelable setting, so the back key
        // also closes it.
        TextView rating = v.findViewById(R.id.rating_table);
        cancel.setOnClickListener(this);
        rating.setOnClickListener(this);
        return v;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.rating_table:
                // The extra "path" is put as the int 1, so the receiving activity has to read it
                // as an int extra to see this value.
                startActivity(new Intent(getActivity(), OnlineRatingActivity.class).putExtra("path",1));
                dismiss();
                break;
            default:
                break;
        }
    }

}
