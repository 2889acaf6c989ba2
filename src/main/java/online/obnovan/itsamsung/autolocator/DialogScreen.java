/*
 * Dialog fragment that collects a name and a description for a new point and reports them to the
 * hosting activity through OnCompleteListener. onAttach casts the activity to that interface and
 * throws ClassCastException if the activity does not implement it. onCreateView inflates the
 * activity_add_coordinate layout and routes the save and cancel buttons to onClick.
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

public class DialogScreen extends DialogFragment implements View.OnClickListener {

    private OnCompleteListener mListener;
    private View addView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(R.string.add_title);
        addView = inflater.inflate(R.layout.activity_add_coordinate, null);
        addView.findViewById(R.id.btn_save).setOnClickListener(this);
        addView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        return addView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mListener = (OnCompleteListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnCompleteListener");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // The fields are looked up from the inflated view on each save. They are cleared
                // after the callback, so a reused view starts empty.
                EditText strName = (EditText)addView.findViewById(R.id.name);
                EditText strDesc = (EditText)addView.findViewById(R.id.desc);
                mListener.onComplete(strName.getText().toString(), strDesc.getText().toString());
                strName.setText("");
                strDesc.setText("");
                break;
            case R.id.btn_cancel:
                break;
        }
        // Both buttons end here, so the dialog closes whether or not anything was saved.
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

    public interface OnCompleteListener {
        public void onComplete(String name, String desc);
    }
}
