/*
 * Shows the activity_viewdetails layout, which ViewDetails also inflates; the activity itself
 * holds no logic.
 */
package online.obnovan.itsamsung.autolocator;

import android.app.Activity;
import android.os.Bundle;

public class DialogViewDetails extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewdetails);
    }
}
