/*
 * Shows a speedometer screen that turns location broadcasts into current, maximum and average
 * speed plus trip and odometer distances. onResume checks the fine-location permission, starts the
 * application's location service, registers LocationBroadcastReceiver and reloads saved totals and
 * settings through setAnalogGaugeResolution. Each received fix restarts noGPSTimer, updates the
 * counters and calls UpdateSpeedViews. onPause stops the service, unregisters the receiver and
 * writes the totals back through settingsService. A long press on any statistic toggles a shared
 * paused flag that freezes the totals and dims their text. The timer callbacks slide a
 * waiting-for-GPS banner in and out.
 */
package se.peltalia.hastighetsmatare;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import java.util.Locale;

import se.peltalia.hastighetsmatare.utils.CountDownTimer;

public class HastighetsmatareActivity extends AppCompatActivity
        implements ActivityCompat.OnRequestPermissionsResultCallback, CountDownTimer.CountDownTimerListener {

    /**
     * Log tag used by this class's Log calls.
     */
    private static String CLASS_NAME = HastighetsmatareActivity.class.getSimpleName();

    /**
     * Request code that onRequestPermissionsResult matches to recognise the location permission
     * answer.
     */
    private static final int REQUEST_FINE_LOCATION_PERMISSION = 2;
    private static final String FRAGMENT_DIALOG = "dialog";

    private ImageButton settingsButton;
    private View settingsButtonTouchArea;
    private TextView waitingForGPSTextView;
    /**
     * Bundle key under which the banner's vertical translation is kept, so its shown or hidden
     * position survives recreation.
     */
    private static String SAVED_STATE_WAITING_FOR_GPS_Y = "state_waiting_for_GPS_y";

    private Hastighetsmataren the_speed_view;
    private TextView txtView_kmh;
    private TextView txtView_mps;
    private TextView maxSpeedView;
    private TextView maxSpeedViewLbl;
    private TextView tripMeterViewLbl;
    private TextView tripMeterViewData;
    private TextView averageSpeedViewLbl;
    private TextView averageSpeedViewData;
    private TextView odometerViewLbl;
    private TextView odometerViewData;
    /**
     * Max speed loaded from settings in setAnalogGaugeResolution; onPause writes max_speed back
     * only when it exceeds this value.
     */
    private float savedMaxSpeed;
    /**
     * Raw speed from the last fix in metres per second; max_speed and the totals below are kept in
     * this unit, not in display units.
     */
    public float speed_ms = 0;
    /**
     * speed_ms multiplied by scale_factor_speed, the figure shown in the main speed text.
     */
    public float speed = 0;
    /**
     * Highest speed_ms seen while not paused, in metres per second despite its bundle key;
     * UpdateSpeedViews multiplies it by the unit factor.
     */
    public float max_speed = 0;
    public long lastTime = 0;
    public long currentTime = 0;
    public long diffTime;
    /**
     * Distances in tenths of a metre: 10000 units are 1 km.
     */
    public long tripmeterDist = 0;
    public long odometerDist = 0;
    /**
     * Sum of speed samples in tenths of a metre per second, divided by avgSpeedCount * 10 for the
     * average.
     */
    public long avgSpeedSum = 0;
    public long avgSpeedCount = 0;
    /**
     * When false, fixes with a speed of exactly zero are left out of the average.
     */
    public boolean AccumulateAtZeroSpeed = false;
    private long savedTripmeterVal;
    private long savedOdometerVal;
    public float scale_factor_speed;
    private Locale myLocale;
    private LocationBroadcastReceiver locationBroadcastReceiver;
    private CountDownTimer noGPSTimer;
    private SpeedometerApplication app;
    /**
     * Set when the user refused the permission and the system no longer offers a rationale; stops
     * onResume from asking again.
     */
    private boolean locationPermissionDeniedForGood;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (SpeedometerApplication)getApplication();
        locationBroadcastReceiver = new LocationBroadcastReceiver();

        // The timer is given this activity, which implements its listener interface and receives
        // the finished and restarted callbacks below.
        noGPSTimer = new CountDownTimer(this, 3);

        setContentView(R.layout.activity_hastighetsmatare);

        the_speed_view = findViewById(R.id.h_mataren);

        txtView_kmh = findViewById(R.id.lblSpeed_kmh);
        txtView_mps = findViewById(R.id.lblSpeed_mps);
        maxSpeedView = findViewById(R.id.lblMax_kmh);
        maxSpeedViewLbl = findViewById(R.id.lblMaxlbl_kmh);
        tripMeterViewLbl = findViewById(R.id.lbl_Tripmeter);
        tripMeterViewData = findViewById(R.id.lbl_TripmeterData);
        averageSpeedViewLbl = findViewById(R.id.lbl_AvgSpeed);
        averageSpeedViewData = findViewById(R.id.lbl_AvgSpeedData);
        odometerViewLbl = findViewById(R.id.lbl_Odometer);
        odometerViewData = findViewById(R.id.lbl_OdometerData);
        waitingForGPSTextView = findViewById(R.id.waitingForGPSTextView);

        settingsButton = findViewById(R.id.settingsButton);
        settingsButtonTouchArea = findViewById(R.id.settingsButtonTouchArea);

        maxSpeedView.setOnLongClickListener(longClickListener);
        maxSpeedViewLbl.setOnLongClickListener(longClickListener);
        tripMeterViewLbl.setOnLongClickListener(longClickListener);
        tripMeterViewData.setOnLongClickListener(longClickListener);
        averageSpeedViewLbl.setOnLongClickListener(longClickListener);
        averageSpeedViewData.setOnLongClickListener(longClickListener);
        odometerViewLbl.setOnLongClickListener(longClickListener);
        odometerViewData.setOnLongClickListener(longClickListener);

        settingsButton.setOnClickListener(settingsButtonOnClickListener);
        settingsButtonTouchArea.setOnClickListener(settingsButtonOnClickListener);
    }

    private View.OnClickListener settingsButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Implicit intent by action string; it relies on an activity declaring this action,
            // and startActivity throws ActivityNotFoundException if none resolves.
            Intent settingsMenu = new Intent("se.peltalia.hastighetsmatare.HastighetsmatarePreferenceActivity");
            startActivity(settingsMenu);
        }
    };

    @Override
    protected void onResume(){
        super.onResume();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // A request denied for good comes back at once and resumes this screen, so it is not
            // made again.
            if (!locationPermissionDeniedForGood) {
                requestLocationPermission();
            }
        } else {
            Log.d(CLASS_NAME, "Start location service.");
            // Without the permission the service is not started here; onRequestPermissionsResult
            // starts it once the user grants it.
            app.locationService.start();
        }

        // Registration here must stay paired with the unregister in onPause, since unregistering a
        // receiver that is not registered throws.
        registerReceiver(locationBroadcastReceiver, new IntentFilter("se.peltalia.hastighetsmatare.LOCATION_UPDATE_RECEIVED"));

        // This runs after onRestoreInstanceState, so the distances, sums and max speed it loads
        // from settings replace the values restored from the bundle.
        setAnalogGaugeResolution();
        // Called after setAnalogGaugeResolution so the texts use the freshly loaded totals and
        // unit factor.
        UpdateSpeedViews();

        if (!app.settingsService.isPaused()) {
            setMeterStatus(true, Color.WHITE);
        } else {
            setMeterStatus(false, Color.DKGRAY);
        }

        // "0" follows the sensor, "1" locks portrait, and any other value locks landscape.
        String screenOrientation = app.settingsService.getScreenOrientation();
        if(screenOrientation.equals("0")){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }else if(screenOrientation.equals("1")){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        if(app.settingsService.getKeepScreenOn()){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }else{
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        the_speed_view.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        app.locationService.stop();

        unregisterReceiver(locationBroadcastReceiver);

        // Max speed is saved apart from the rest and only when it grew, so a lower value never
        // overwrites the stored record.
        app.settingsService.saveAllDataButMaxSpeed(tripmeterDist, odometerDist, avgSpeedSum, avgSpeedCount);
        if (max_speed > savedMaxSpeed) {
            app.settingsService.saveMaxSpeed(max_speed);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        Log.e(CLASS_NAME, "!!!!!!!!!!!!!!  Reached onSaveInstanceState");

        savedInstanceState.putFloat("speed_kmh", speed);
        savedInstanceState.putFloat("speed_ms", speed_ms);
        savedInstanceState.putFloat("scale_factor_speed", scale_factor_speed);
        savedInstanceState.putFloat("speed_max_kmh", max_speed);
        savedInstanceState.putLong("lastTime", lastTime);
        savedInstanceState.putLong("currentTime", currentTime);
        savedInstanceState.putLong("diffTime", diffTime);
        savedInstanceState.putLong("tripmeterDist", tripmeterDist);
        savedInstanceState.putLong("odometerDist", odometerDist);
        savedInstanceState.putLong("avgSpeedSum", avgSpeedSum);
        savedInstanceState.putLong("avgSpeedCount", avgSpeedCount);
        savedInstanceState.putBoolean("AccumulateAtZeroSpeed", AccumulateAtZeroSpeed);
        // Saves the banner offset so a rotation does not bring back the banner after a fix already
        // hid it.
        savedInstanceState.putFloat(SAVED_STATE_WAITING_FOR_GPS_Y, waitingForGPSTextView.getTranslationY());
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
        Log.e(CLASS_NAME, "++++++++++++++  Reached onRestoreInstanceState");

        speed = savedInstanceState.getFloat("speed_kmh");
        speed_ms = savedInstanceState.getFloat("speed_ms");
        // Defaults to 0 when the key is missing, in which case UpdateSpeedViews falls through to
        // its knots branch until onResume reloads the factor.
        scale_factor_speed = savedInstanceState.getFloat("scale_factor_speed",0);
        max_speed = savedInstanceState.getFloat("speed_max_kmh");
        Log.e(CLASS_NAME, "++++++++++++++  speed_ms: " + speed_ms);

        // Puts the needle back at the saved speed at once instead of waiting for the next fix.
        the_speed_view.setSpeed(speed_ms, scale_factor_speed);
        lastTime = savedInstanceState.getLong("lastTime");
        currentTime = savedInstanceState.getLong("currentTime");
        diffTime = savedInstanceState.getLong("diffTime");
        tripmeterDist = savedInstanceState.getLong("tripmeterDist");
        odometerDist = savedInstanceState.getLong("odometerDist");
        avgSpeedSum = savedInstanceState.getLong("avgSpeedSum");
        avgSpeedCount = savedInstanceState.getLong("avgSpeedCount");
        AccumulateAtZeroSpeed = savedInstanceState.getBoolean("AccumulateAtZeroSpeed");
        waitingForGPSTextView.setTranslationY(savedInstanceState.getFloat(SAVED_STATE_WAITING_FOR_GPS_Y, 0));
    }

    public void changeLang(String lang) {
        // An empty language setting keeps the current locale unchanged.
        if (lang.equalsIgnoreCase("")) {
            return;
        }
        myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        // Updates the base context's resources so later getString and setText calls use the new
        // locale.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        // Views already inflated keep their old text, so the fixed labels are set again here; the
        // value texts are rebuilt by UpdateSpeedViews.
        maxSpeedViewLbl.setText(R.string.view_max_speed);
        tripMeterViewLbl.setText(R.string.view_tripmeterText);
        averageSpeedViewLbl.setText(R.string.view_avg_speedText);
        odometerViewLbl.setText(R.string.view_odometerText);

    }

    private void setAnalogGaugeResolution() {
        // Each resolution gets a gauge factor whose product with it is always 90: 10 × 9.0, 20 ×
        // 4.5, 40 × 2.25, 80 × 1.125. Any other value leaves the previous factor and background in
        // place.
        int speedometerRes = app.settingsService.getSpeedometerResolution();
        if(speedometerRes == 10){
            the_speed_view.scale_factor_analogue = 9.0f;
            the_speed_view.setBackgroundResource(R.drawable.speedometer0_30);
        }else if(speedometerRes == 20){
            the_speed_view.scale_factor_analogue = 4.5f;
            the_speed_view.setBackgroundResource(R.drawable.speedometer0_60);
        }else if(speedometerRes == 40){
            the_speed_view.scale_factor_analogue = 2.25f;
            the_speed_view.setBackgroundResource(R.drawable.speedometer0_120);
        }else if(speedometerRes == 80){
            the_speed_view.scale_factor_analogue = 1.125f;
            the_speed_view.setBackgroundResource(R.drawable.speedometer0_240);
        }

        Log.e("DEBUG", "-- setAnalogGaugeResolution: BEFORE");

        the_speed_view.scale_factor_speed = app.settingsService.getSpeedometerScaleFactor();

        Log.e("DEBUG", "-- setAnalogGaugeResolution: AFTER");

        // Beyond the gauge, this method also reloads the unit factor, saved totals and language on
        // every resume.
        scale_factor_speed = app.settingsService.getSpeedometerScaleFactor();
        savedMaxSpeed = app.settingsService.getMaxSpeed();
        max_speed = savedMaxSpeed;
        savedTripmeterVal = app.settingsService.getTripMeter();
        savedOdometerVal = app.settingsService.getOdometer();
        avgSpeedSum = app.settingsService.getAverageSpeedSum();
        avgSpeedCount = app.settingsService.getAverageSpeedCount();
        tripmeterDist = savedTripmeterVal;
        odometerDist = savedOdometerVal;

        String languageToLoad = app.settingsService.getLanguage();
        changeLang(languageToLoad);
    }

    private class LocationBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle data = intent.getExtras();
            // Fixes without a location extra are ignored and do not restart the no-GPS timer.
            Location newLoc = (Location) data.get("location");

            if (newLoc != null) {
                // Each valid fix restarts the countdown, which keeps the waiting-for-GPS banner
                // hidden while fixes keep arriving.
                noGPSTimer.restart();

                speed_ms = newLoc.getSpeed();
                speed = speed_ms * scale_factor_speed;

                if (app.settingsService.isPaused() == false) {
                    if (speed_ms > max_speed) {
                        max_speed = speed_ms;
                    }
                }

                // The previous fix time shifts into lastTime before the new time is taken, so
                // diffTime is the gap between consecutive fixes.
                lastTime = currentTime;
                currentTime = System.currentTimeMillis();

                diffTime = currentTime - lastTime;

                // lastTime is 0 only before the first fix, so the first fix sets the clock without
                // adding distance.
                if (lastTime != 0) {
                    // Gaps of a minute or more add nothing, so a long loss of signal is not
                    // counted as travel at the latest speed.
                    if (diffTime < 60000) {
                        if (app.settingsService.isPaused() == false) {
                            // Milliseconds times metres per second give millimetres; dividing by
                            // 100 gives tenths of a metre. Example: 1000 ms at 10 m/s gives 10000
                            // / 100 = 100 units, 10 m. The cast drops any fraction of a unit on
                            // each fix.
                            tripmeterDist = tripmeterDist + ((long) (diffTime * speed_ms / 100));
                            odometerDist = odometerDist + ((long) (diffTime * speed_ms / 100));
                            if (speed_ms != 0 || AccumulateAtZeroSpeed) {
                                // Stores the sample in tenths of m/s: 10 m/s adds 100 to the sum
                                // and 1 to the count.
                                avgSpeedSum = (long) (avgSpeedSum + speed_ms * 10);
                                avgSpeedCount = avgSpeedCount + 1;
                            }
                        }
                    }
                }
                UpdateSpeedViews();
                the_speed_view.update(newLoc);
            }

        }
    }

    public void UpdateSpeedViews() {
        // The unit is chosen by exact float equality: 3.6 shows km/h and m/s, 2.237 shows mph and
        // ft/s, and any other factor shows knots with the second speed text blank.
        if (scale_factor_speed == 3.6f) {
            txtView_kmh.setText(getResources().getString(R.string.speed_kmh, speed));
            txtView_mps.setText(getResources().getString(R.string.speed_mps, speed_ms));
            maxSpeedView.setText(getResources().getString(R.string.speed_kmh, max_speed * 3.6f));
            // Example: tripmeterDist 25000 tenths of a metre is 2500 m, shown as 2.5 km; the mile
            // and nautical-mile divisors 16093.44 and 18520 are the same metre lengths in tenths.
            tripMeterViewData.setText(getResources().getString(R.string.distance_km, (float) tripmeterDist / 10000));
            odometerViewData.setText(getResources().getString(R.string.distance_km, (float) odometerDist / 10000));
            // A zero count would divide by zero, so 0 is shown instead. Example: sum 250 and count
            // 2 give 250 / 20 = 12.5 m/s, times 3.6 is 45 km/h.
            if (avgSpeedCount != 0) {
                averageSpeedViewData.setText(getResources().getString(R.string.speed_kmh, (float) avgSpeedSum / (avgSpeedCount * 10) * 3.6f));
            } else {
                averageSpeedViewData.setText(getResources().getString(R.string.speed_kmh, 0.0f));
            }
        } else if (scale_factor_speed == 2.237f) {
            txtView_kmh.setText(getResources().getString(R.string.speed_mph, speed));
            txtView_mps.setText(getResources().getString(R.string.speed_fps, speed_ms * 3.281f));
            maxSpeedView.setText(getResources().getString(R.string.speed_mph, max_speed * 2.237f));
            tripMeterViewData.setText(getResources().getString(R.string.distance_mi, (float) tripmeterDist / 16093.44));
            odometerViewData.setText(getResources().getString(R.string.distance_mi, (float) odometerDist / 16093.44));

            if (avgSpeedCount != 0) {
                averageSpeedViewData.setText(getResources().getString(R.string.speed_mph, (float) avgSpeedSum / (avgSpeedCount * 10) * 2.237f));
            } else {
                averageSpeedViewData.setText(getResources().getString(R.string.speed_mph, 0.0f));
            }
        } else {
            txtView_kmh.setText(getResources().getString(R.string.speed_knots, speed));
            txtView_mps.setText("");
            maxSpeedView.setText(getResources().getString(R.string.speed_knots, max_speed * 1.944f));
            tripMeterViewData.setText(getResources().getString(R.string.distance_nm, tripmeterDist / 18520.0f));
            odometerViewData.setText(getResources().getString(R.string.distance_nm, odometerDist / 18520.0f));
            if (avgSpeedCount != 0) {
                averageSpeedViewData.setText(getResources().getString(R.string.speed_knots, (float) avgSpeedSum / (avgSpeedCount * 10) * 1.944f));
            } else {
                averageSpeedViewData.setText(getResources().getString(R.string.speed_knots, 0.0f));
            }
        }
    }

    /**
     * White marks running totals and dark grey marks paused ones; only the colour of the statistic
     * texts changes.
     */
    private void setMeterStatus(boolean active, int new_color) {
        maxSpeedView.setTextColor(new_color);
        maxSpeedViewLbl.setTextColor(new_color);
        tripMeterViewLbl.setTextColor(new_color);
        tripMeterViewData.setTextColor(new_color);
        averageSpeedViewLbl.setTextColor(new_color);
        averageSpeedViewData.setTextColor(new_color);
        odometerViewLbl.setTextColor(new_color);
        odometerViewData.setTextColor(new_color);
    }

    private void requestLocationPermission() {
        // Below Android M, permissions are granted at install, so nothing is requested here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The rationale is offered only when the system says the user refused before and may
            // still be asked.
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                new ConfirmationDialog().show(getSupportFragmentManager(), FRAGMENT_DIALOG);
            } else {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_FINE_LOCATION_PERMISSION);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_FINE_LOCATION_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(CLASS_NAME, "PERMISSION GRANTED!");
                    app.locationService.start();

                } else {
                    Log.d(CLASS_NAME, "PERMISSION DENIED!");
                    // If the system no longer allows a rationale after a denial, the user chose
                    // not to be asked again, and onResume stops asking.
                    locationPermissionDeniedForGood = !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // The paused flag lives in settingsService, so the state is shared with the receiver
            // and onResume rather than kept in this activity.
            app.settingsService.setIsPaused(!app.settingsService.isPaused());

            if (app.settingsService.isPaused() == false) {
                setMeterStatus(true, Color.WHITE);
            } else {
                setMeterStatus(false, Color.DKGRAY);
            }
            // Returning false reports the long click as not consumed.
            return false;
        }
    };

    /* Run the following when the countdown has run out without any new location updates. */
    @Override
    public void onCountDownTimerFinished() {
        if (waitingForGPSTextView != null) {
            // Slides the banner back to its resting position so it shows once fixes have stopped.
            waitingForGPSTextView.animate().translationY(0);
        }
    }

    /* Run the following when a new location has been retrieved. */
    @Override
    public void onCountDownTimerRestarted() {
        if (waitingForGPSTextView != null) {
            // Only a banner at rest is moved, so repeated fixes do not restart the slide; moving
            // it up by its own height takes it off its place.
            if (waitingForGPSTextView.getTranslationY() == 0) {
                waitingForGPSTextView.animate().translationY(-1 * waitingForGPSTextView.getHeight());
            }
        }
    }

    @Override
    public void onCountDownTimerUpdated() {
        // Do nothing.
    }
    
    /**
     * Explains why the location permission is needed and lets the user request it.
     */
    public static class ConfirmationDialog extends DialogFragment {

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The parent is taken before the builder so the Cancel listener can close the screen
            // later.
            final Activity parent = getActivity();
            return new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.request_location_permission)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The OK button asks for the permission with the same request code the
                            // activity uses.
                            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_FINE_LOCATION_PERMISSION);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel closes the speedometer screen, since it cannot work
                                    // without location access.
                                    if (parent != null) {
                                        parent.finish();
                                    }
                                }
                            })
                    .create();
        }
    }
}
