/*
 * Reuses the delete-all dialog and sets only the message and the code reported to the host, which
 * the inherited onAttach and onCreateDialog then use.
 */
package online.obnovan.itsamsung.autolocator;

/**
 * Asks whether to delete the point chosen in the context menu. OK reports onOkDelete(2) to the
 * host activity; Cancel only closes the dialog.
 */
public class DialogDeletePoint extends DialogDeleteAll {

    public DialogDeletePoint() {
        message = R.string.delete_point_question;
        which = 2;
    }

    public interface OnDeleteAllListener extends DialogDeleteAll.OnDeleteAllListener {
    }
}
