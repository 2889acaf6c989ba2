/*
 * Read-only dialog fragment that shows a point's name, description, latitude and longitude. It
 * takes them from its arguments bundle under the keys dName, dDesc, dLat and dLon, the same keys
 * DialogEditPoint reads. Unlike the add and edit dialogs, it needs no listener from the host, and
 * its one button only dismisses it.
 */
package online.obnovan.itsamsung.autolocator;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ViewDetails extends DialogFragment implements View.OnClickListener {

    private View addView;
    private TextView detName;
    private TextView detDesc;
    private TextView detLat;
    private TextView detLon;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments bundle must be set before showing the dialog; a missing key shows the
        // fallback placeholder text instead of a blank field.
        Bundle args = getArguments();
        getDialog().setTitle(R.string.detail_text);
        addView = inflater.inflate(R.layout.activity_viewdetails, null);
        addView.findViewById(R.id.button_ok).setOnClickListener(this);
        detName = (TextView)addView.findViewById(R.id.detailname_text);
        detDesc = (TextView)addView.findViewById(R.id.detaildesc_text);
        detLat = (TextView)addView.findViewById(R.id.detaillatitude_text);
        detLon = (TextView)addView.findViewById(R.id.detaillongitude_text);
        detName.setText(args.getString("dName", "Нет данных."));
        detDesc.setText(args.getString("dDesc", "Нет данных."));
        detLat.setText(args.getString("dLat", "Нет данных."));
        detLon.setText(args.getString("dLon", "Нет данных."));
        return addView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ok:
                break;
            default:
                break;
        }
        // Every click, whatever its id, just closes the dialog.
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
}
