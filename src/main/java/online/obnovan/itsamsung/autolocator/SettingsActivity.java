/*
 * Lets the user set two values in the private "autolocator" preferences: a switch stored as
 * "counter" and a seek bar value stored as "time". onCreate restores each control only when its
 * key already exists, so the first launch keeps the layout defaults. onPause writes both back with
 * apply, so the current state is saved on any exit, including the OK button, which only finishes
 * the activity. The seek bar listener keeps the label text in step with the value.
 */
package online.obnovan.itsamsung.autolocator;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

/*
 Активность настроек приложения. Настройки автоматически записываются в файл настроек, который можно
 получить по локальному ключу.
 */

public class SettingsActivity extends Activity implements SeekBar.OnSeekBarChangeListener{

    SeekBar seekbar;
    Switch sw;
    private TextView mTextValue;
    private SharedPreferences mSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        seekbar = (SeekBar)findViewById(R.id.seekBar);
        seekbar.setOnSeekBarChangeListener(this);
        mTextValue = (TextView)findViewById(R.id.textsettime);

        mSettings = getSharedPreferences("autolocator", MODE_PRIVATE);

        sw = (Switch)findViewById(R.id.switch_edit);
        Button btnOk = (Button)findViewById(R.id.button_set_ok);

        if (mSettings.contains("counter")) {
            sw.setChecked(mSettings.getBoolean("counter", false));
        }

        if (mSettings.contains("time")) {
            seekbar.setProgress(mSettings.getInt("time", 0));
            mTextValue.setText(getResources().getString(R.string.set_timesat_text) + String.valueOf(seekbar.getProgress()));
        }

        View.OnClickListener okList = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        btnOk.setOnClickListener(okList);
    }

    @Override
    protected void onPause() {
        super.onPause();

        SharedPreferences.Editor editor = mSettings.edit();
        // Both keys are written every time, so later launches always find them and take the
        // restore branches in onCreate.
        editor.putBoolean("counter", sw.isChecked());
        editor.putInt("time", seekbar.getProgress());
        editor.apply();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for user drags and also for the setProgress call in onCreate when that call changes
        // the value, so the label shows the restored number too.
        mTextValue.setText(getResources().getString(R.string.set_timesat_text) + String.valueOf(seekBar.getProgress()));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mTextValue.setText(getResources().getString(R.string.set_timesat_text) + String.valueOf(seekBar.getProgress()));
    }
}
