/*
 * Loads the about layout and fills the version line with the package's versionName through the
 * app_version format string.
 */
package se.peltalia.hastighetsmatare;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the app's version and the licences of the third-party font and icons.
 */
public class AboutAppActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);

        TextView textViewVersionCode = findViewById(R.id.textViewVersionCode);
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            textViewVersionCode.setText(getString(R.string.app_version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            // Only when the package manager can't find the app's own package: the version line is
            // then left blank.
            textViewVersionCode.setText("");
        }
    }
}
