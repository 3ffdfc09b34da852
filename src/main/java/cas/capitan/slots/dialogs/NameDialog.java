/*
 * Shows a dialog that asks for a player name and stores it through the shared UserPrefs singleton.
 * It then posts the stored token and name to a server on a background thread. The click handler
 * writes the name before it starts SetNameTask, and the task reads both values back from
 * UserPrefs. UserPrefs must therefore be constructed and loaded before the OK button is pressed.
 */
package cas.capitan.slots.dialogs;

import android.app.DialogFragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import cas.capitan.slots.R;
import cas.capitan.slots.prefs.UserPrefs;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class NameDialog extends DialogFragment implements View.OnClickListener {

    EditText nameInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // get layout
        View v = inflater.inflate(
                R.layout.name_dialog, container, false);
        // make dialog
        getDialog().getWindow().requestFeature(
                Window.FEATURE_NO_TITLE);
        // With cancel turned off, the back key and taps outside do not close the dialog, so the OK
        // button is its exit.
        setCancelable(false);
        // get elements

        TextView ok = v.findViewById(R.id.ok);

        nameInput = v.findViewById(R.id.etName);

        ok.setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                // An empty field falls back to the name "User"; text of only spaces is not equal
                // to "" and is stored as typed.
                if (nameInput.getText().toString().equals("")) {
                    UserPrefs.getInstance().setName("User");
                } else {
                    UserPrefs.getInstance().setName(nameInput.getText().toString());
                }
                // The task takes its values from UserPrefs rather than from the view, so
                // dismissing right after it starts does not change what is sent.
                new SetNameTask().execute();
                dismiss();
                break;
            default:
                break;
        }
    }

    private class SetNameTask extends AsyncTask<Void,Void,String> {
        protected String sendName(Void... parms) {

            String responseStr = null;
            OkHttpClient client = new OkHttpClient();

            FormBody body = new FormBody.Builder()
                    .add("token", UserPrefs.getInstance().getToken())
                    .add("name",UserPrefs.getInstance().getName())
                    .build();

            Request request = new Request.Builder()
                    .url("https://slots-server.example/setname")
                    .post(body)
                    .build();

            // On an IOException the trace is printed and null is returned; the task overrides no
            // onPostExecute, so the response string is discarded either way.
            try {
                responseStr = client.newCall(request).execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return responseStr;
        }

        /**
         * AsyncTask runs this off the main thread, which is needed because OkHttp's execute blocks
         * until the response arrives.
         */
        protected String doInBackground(Void... parms) {
            return sendName(parms);
        }
    }
}
