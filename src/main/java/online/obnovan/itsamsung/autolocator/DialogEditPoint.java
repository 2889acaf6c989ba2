/*
 * Dialog fragment for editing a stored point. onCreateView fills four text fields from the
 * arguments bundle and keeps the date, status and id from it, and onClick hands the values to the
 * hosting activity. The host must implement OnEditListener: onAttach casts it and throws
 * ClassCastException for any other activity. Save passes the edited name, description, latitude
 * and longitude with the unchanged date, status and id. Cancel passes nothing, and both buttons
 * dismiss the dialog.
 */
package online.obnovan.itsamsung.autolocator;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

public class DialogEditPoint  extends DialogFragment implements View.OnClickListener {

    private OnEditListener mListener;
    private View addView;
    private EditText detName;
    private EditText detDesc;
    private EditText detLat;
    private EditText detLon;
    /**
     * Date and status have no field in the layout; they are held here only so the save callback
     * can pass them back unchanged.
     */
    String detDate;
    int detStat;
    /**
     * Row id of the point being edited; it is 0 when the caller sent no "id" argument.
     */
    private long id;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The caller must set an arguments bundle before showing the dialog, since every field
        // below is read from it.
        Bundle args = getArguments();
        getDialog().setTitle(R.string.detail_text);
        addView = inflater.inflate(R.layout.activity_editpoint, null);
        addView.findViewById(R.id.button_save).setOnClickListener(this);
        addView.findViewById(R.id.button_cancel).setOnClickListener(this);
        detName = (EditText)addView.findViewById(R.id.detailname_edit);
        detDesc = (EditText)addView.findViewById(R.id.detaildesc_edit);
        detLat = (EditText)addView.findViewById(R.id.detaillatitude_edit);
        detLon = (EditText)addView.findViewById(R.id.detaillongitude_edit);
        detName.setText(args.getString("dName", ""));
        detDesc.setText(args.getString("dDesc", ""));
        detLat.setText(args.getString("dLat", ""));
        detLon.setText(args.getString("dLon", ""));
        detDate = args.getString("dDate", "01.01.2015");
        detStat = args.getInt("dStat", HistoryDB.HDB_STAT_COMPLETE);
        id = args.getLong("id", 0L);
        return addView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mListener = (OnEditListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnCompleteListener");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_save:
                // Latitude and longitude go out as unparsed text, so converting and checking them
                // is left to the listener.
                mListener.onEditPoint(id, detName.getText().toString(), detDesc.getText().toString(), detDate, detLat.getText().toString(), detLon.getText().toString(), detStat);
                break;
            case R.id.button_cancel:
                break;
        }
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    public interface OnEditListener {
        public void onEditPoint(Long id, String name, String desc, String date, String lat, String lon, int stat);
    }
}
