/*
 * Confirmation dialog whose message and reported code both come from the "idStat" argument. Code 1
 * picks the resume question and any other value picks the replace question. OK hands the same
 * value to the host activity, which onAttach binds as the listener.
 */
package online.obnovan.itsamsung.autolocator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Asks before a point becomes the search target. The argument "idStat" is 1 for the unfinished
 * point found in the database and 2 for the point chosen in the context menu; OK passes it back
 * through onSetPoint, Cancel only closes the dialog.
 */
public class DialogSetPoint extends DialogFragment {

    private OnSetPointListener mListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read once per build and captured by the click handler. The caller must set arguments
        // containing "idStat": getArguments() is null when none were set, and a missing key reads
        // as 0.
        final int idStat = getArguments().getInt("idStat");
        return new AlertDialog.Builder(getActivity())
                .setMessage(idStat == 1 ? R.string.setpoint_resume_question : R.string.setpoint_replace_question)
                .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        mListener.onSetPoint(idStat);
                    }
                })
                .setNegativeButton(R.string.cancel_text, null)
                .create();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host without the interface fails here at attach, with a clearer message, instead
            // of at the OK press.
            mListener = (OnSetPointListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnSetPointListener");
        }
    }

    public interface OnSetPointListener {
        public void onSetPoint(int which);
    }
}
