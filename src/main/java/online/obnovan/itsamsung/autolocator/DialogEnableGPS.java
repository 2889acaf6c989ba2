/*
 * Shows a two-button alert when location is off. OK starts the system location settings screen
 * through the fragment's own startActivity. Neither button reports back to the host activity, so
 * the dialog needs no listener and no host interface.
 */
package online.obnovan.itsamsung.autolocator;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Says that GPS is off and offers the location settings. OK opens them; Cancel only closes.
 */
public class DialogEnableGPS extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.gps_off_text)
                .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Only the action is set, so the system picks whichever settings screen
                        // handles it.
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.cancel_text, null)
                .create();
    }
}
