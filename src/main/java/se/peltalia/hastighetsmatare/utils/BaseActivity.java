/*
 * Applies the user's screen orientation and keep-screen-on settings when each activity that
 * extends this class is created. The settings come from the settings helper of the application
 * object, so the Application class must be SpeedometerApplication, or the cast fails with a
 * ClassCastException.
 */
package se.peltalia.hastighetsmatare.utils;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import se.peltalia.hastighetsmatare.SpeedometerApplication;

public class BaseActivity extends AppCompatActivity {

    private SpeedometerApplication speedometerApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e("****", "BaseActivity: onCreate");

        speedometerApplication = (SpeedometerApplication) getApplication();

        setDisplaySettings();
    }

    private void setDisplaySettings() {

        // "0" lets the sensor decide and "1" locks portrait. Any other value, including an unknown
        // one, locks landscape.
        String displayOrientation = speedometerApplication.getSettingsHelper().getSettingDisplayOrientation();
        if(displayOrientation.equals("0")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else if(displayOrientation.equals("1")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // The flag belongs to this activity's window, so the off case clears it explicitly rather
        // than relying on a default.
        if(speedometerApplication.getSettingsHelper().isSettingKeepDisplayOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
