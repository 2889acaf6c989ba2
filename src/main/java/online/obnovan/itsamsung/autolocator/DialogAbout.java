/*
 * Builds the about box as a plain AlertDialog; the OK button has no listener, so pressing it only
 * dismisses the dialog and reports nothing to the activity.
 */
package online.obnovan.itsamsung.autolocator;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Shows the app's name and what it does, with one OK button.
 */
public class DialogAbout extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.app_name)
                .setMessage(R.string.about_text)
                .setPositiveButton(R.string.ok_text, null)
                .create();
    }
}
