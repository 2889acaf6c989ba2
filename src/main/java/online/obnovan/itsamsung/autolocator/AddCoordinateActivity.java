/*
 * Shows the activity_add_coordinate layout, which DialogScreen also inflates; the activity adds no
 * handlers or state of its own.
 */
package online.obnovan.itsamsung.autolocator;

import android.app.Activity;
import android.os.Bundle;

public class AddCoordinateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_coordinate);
    }
}
