// Replacement for the support library's DialogFragment, bundled under the renamed name h: hands on to
// the framework's android.app.DialogFragment.
package android.support.v4.a;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class h extends DialogFragment {

    /** The view-creating callback that the dialogs override. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    public Dialog c() {
        return getDialog();
    }

    public void b(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void b() {
        dismiss();
    }

    public Activity k() {
        return getActivity();
    }

    public void a(Intent intent) {
        startActivity(intent);
    }

    public void a(FragmentManager manager, String tag) {
        show(manager, tag);
    }
}
