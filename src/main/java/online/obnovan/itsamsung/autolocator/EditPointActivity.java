/*
 * Shows the activity_editpoint layout, which DialogEditPoint also inflates; the activity adds no
 * handlers or state.
 */
package online.obnovan.itsamsung.autolocator;

import android.app.Activity;
import android.os.Bundle;

public class EditPointActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editpoint);
    }
}
