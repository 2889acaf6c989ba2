/*
 * Confirmation dialog whose message and reported code sit in two package-private fields, so a
 * subclass can change both in its constructor before onCreateDialog reads them. onAttach binds the
 * host activity as the listener, and the OK handler passes the code to it.
 */
package online.obnovan.itsamsung.autolocator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Asks whether to delete every point. OK reports onOkDelete(1) to the host activity; Cancel only
 * closes the dialog.
 */
public class DialogDeleteAll extends DialogFragment {

    private OnDeleteAllListener mListener;
    int message = R.string.delete_all_question;
    /**
     * Code handed to onOkDelete; the host tells the two delete dialogs apart by it.
     */
    int which = 1;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        mListener.onOkDelete(which);
                    }
                })
                .setNegativeButton(R.string.cancel_text, null)
                .create();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host without the interface fails here at attach, with a clearer message, rather
            // than later at the OK press.
            mListener = (OnDeleteAllListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnDeleteAllListener");
        }
    }

    public interface OnDeleteAllListener {
        public void onOkDelete(int which);
    }
}
