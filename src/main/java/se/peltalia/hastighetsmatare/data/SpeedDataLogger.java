/*
 * Keeps running speed statistics and distance counters up to date from location readings, and
 * broadcasts every new state as a SpeedData snapshot through LocalBroadcastManager. The
 * constructor subscribes to a BroadcastHandler, which calls onLocationData. Each reading that has
 * a speed is smoothed by SpeedFilter and then updates the current, maximum and average speed, and
 * distance is added from the time elapsed since the previous reading. Totals are loaded and saved
 * through the application's settings helper. Loading overwrites the counters, so anything
 * accumulated before loadStoredSpeedometerData runs is replaced.
 */
package se.peltalia.hastighetsmatare.data;

import android.content.Intent;
import android.location.Location;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import se.peltalia.hastighetsmatare.SpeedometerApplication;
import se.peltalia.hastighetsmatare.utils.BroadcastHandler;
import se.peltalia.hastighetsmatare.utils.Constants;

public class SpeedDataLogger implements BroadcastHandler.ILocationData {

    private static final String CLASS_NAME = "se.peltalia.hastighetsmatare.data.speeddatalogger";
    private static final String TAG = SpeedDataLogger.class.getSimpleName();

    /**
     * Receivers filter on this action, and the snapshot travels under EXTRA_SPEED_DATA.
     */
    public static final String ACTION_BROADCAST = CLASS_NAME + ".broadcast";
    public static final String EXTRA_SPEED_DATA = "extra_speed_data";

    private final SpeedometerApplication app;

    private float speed;
    private float maxSpeed;
    /**
     * The average is kept as a sum of speeds scaled by ten plus a sample count, which lets it be
     * persisted as two longs.
     */
    private long averageSpeedSum = 0;
    private long averageSpeedCount = 0;
    private long tripMeter1Distance;
    private long tripMeter2Distance;
    private long odometerDistance;
    /**
     * Both timestamps start at zero. A zero lastTimeStamp marks that there is no earlier reading,
     * which stops distance from accumulating for the first sample.
     */
    public long lastTimeStamp = 0;
    public long newTimeStamp = 0;

    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss.SSS");
    Calendar calendar = Calendar.getInstance();
    private final SpeedFilter speedFilter;
    private final BroadcastHandler locationDataBroadcastHandler ;




    public SpeedDataLogger(SpeedometerApplication app) {
        this.app = app;
        speedFilter = new SpeedFilter();
        // Because the subscription happens in the constructor, location callbacks can arrive as
        // soon as the logger exists.
        locationDataBroadcastHandler = new BroadcastHandler(this.app, this);
        locationDataBroadcastHandler.subscribe();
    }

    public void loadStoredSpeedometerData() {
        maxSpeed = app.getSettingsHelper().loadMaxSpeed();
        tripMeter1Distance = app.getSettingsHelper().loadTripMeter1();
        tripMeter2Distance = app.getSettingsHelper().loadTripMeter2();
        odometerDistance = app.getSettingsHelper().loadOdometer();
        // Index 0 of the stored pair is the scaled sum and index 1 is the sample count.
        long[] avgSpeedParams = app.getSettingsHelper().loadAverageSpeed();
        averageSpeedSum = avgSpeedParams[0];
        averageSpeedCount = avgSpeedParams[1];

        Log.e(TAG, "Loading stored data, max: " + maxSpeed + ", avg: " + getAverageSpeed()
                + ", trip1: " + tripMeter1Distance + ", trip2: " + tripMeter2Distance
                + ", odo: " + odometerDistance);

        // Broadcasting immediately lets listeners show the restored values without waiting for a
        // location fix.
        broadcastSpeedData();
    }

    public void saveSpeedometerDataToPreferences() {
        Log.e(TAG, "saveSpeedometerDataToPreferences");
        app.getSettingsHelper().saveAllDataButMaxSpeed(tripMeter1Distance,
                tripMeter2Distance,
                odometerDistance,
                averageSpeedSum,
                averageSpeedCount);
        // Maximum speed is saved in its own call, separate from the other counters.
        app.getSettingsHelper().saveMaxSpeed(maxSpeed);
    }

    private void updateAllSpeedParameters(float newSpeed) {
        speed = newSpeed;
        updateMaxSpeed(newSpeed);
        updateAverageSpeed(newSpeed);
    }

    private void updateMaxSpeed(float newSpeed) {
        if (newSpeed > maxSpeed)
            maxSpeed = newSpeed;
    }

    public void updateAverageSpeed(float newSpeed) {
        // The compound assignment truncates the result to a long; for example, a speed of 13.37
        // adds 133, not 133.7.
        averageSpeedSum += newSpeed * 10f;   // Stored with 0.1 m/s precision
        averageSpeedCount++;
    }

    public float getAverageSpeed() {
        if (averageSpeedCount == 0)
            return 0.f;
        // Example: a sum of 250 over a count of 2 gives 250 / 20 = 12.5. A count of zero returns 0
        // instead of dividing.
        return (float)averageSpeedSum / (averageSpeedCount * 10);
    }

    private void updateAllDistanceParameters(long timeDelta, float newSpeed) {
        // If last time stamp is 0, this is probably old data being reloaded and no new
        // distance should be measured
        if ((lastTimeStamp != 0) && (timeDelta < 60000)) {
            // Milliseconds times the speed in metres per second gives millimetres, and dividing by
            // 100 gives decimetres; for example, 1000 ms at 10 m/s adds 100 dm. All three counters
            // receive the same truncated increment, and gaps of 60000 ms or more add nothing.
            tripMeter1Distance += (long) (timeDelta * newSpeed / 100f);
            tripMeter2Distance += (long) (timeDelta * newSpeed / 100f);
            odometerDistance += (long) (timeDelta * newSpeed / 100f);
        }
    }

    private void logSpeedAndTimeData(long lastTimeStamp, long newTimeStamp, long delta, Location location) {
        calendar.setTimeInMillis(lastTimeStamp);
        calendar.setTimeInMillis(newTimeStamp);
    }

    @Override
    public void onLocationData(Location location) {
        // Readings without a speed are ignored completely, so they neither advance the timestamps
        // nor touch the filter.
        if (location.hasSpeed()) {
            lastTimeStamp = newTimeStamp;
            newTimeStamp = location.getTime();
            // Example: a previous fix at 5000 ms and this fix at 6000 ms give a delta of 1000.
            long timeDelta = newTimeStamp - lastTimeStamp;
            logSpeedAndTimeData(lastTimeStamp, newTimeStamp, timeDelta, location);
            float filteredSpeed;

            // If there has been a > 20 s delay between two successive measurements,
            // reset the filter
            if (timeDelta > Constants.SPEED_TIME_OUT) {
                // After a long gap the raw speed is used directly and seeds every filter slot, so
                // it is not averaged with samples from before the gap.
                filteredSpeed = location.getSpeed();
                speedFilter.reset(filteredSpeed);
            }
            else {
                // If there is no activity (no speed), fill filter with 0s
                if (location.getSpeed() > Constants.SPEED_THRESHOLD) {
                    filteredSpeed = speedFilter.updateGetFilteredSpeed(location.getSpeed(),
                            app.getSettingsHelper().getSettingResponsiveness());
                } else {
                    filteredSpeed = speedFilter.updateGetFilteredSpeed(0.f,
                            app.getSettingsHelper().getSettingResponsiveness());
                }
            }
            // Statistics are updated before distance, and both use the filtered speed rather than
            // the raw reading.
            updateAllSpeedParameters(filteredSpeed);
            updateAllDistanceParameters(timeDelta, filteredSpeed);
            broadcastSpeedData();
        }
    }

    public void broadcastSpeedData() {
        Intent intent = new Intent(ACTION_BROADCAST);
        // Each broadcast carries a new snapshot, so receivers do not see changes made after it was
        // sent.
        intent.putExtra(EXTRA_SPEED_DATA, new SpeedData(speed, maxSpeed, getAverageSpeed(), tripMeter1Distance, tripMeter2Distance, odometerDistance));
        LocalBroadcastManager.getInstance(this.app.getApplicationContext()).sendBroadcast(intent);
    }

    public SpeedData getSpeedData() {
        return new SpeedData(speed, maxSpeed, getAverageSpeed(), tripMeter1Distance, tripMeter2Distance, odometerDistance);
    }

    /**
     * The reset methods change only the field, without broadcasting or saving; listeners see the
     * change at the next broadcast, and every reset returns true.
     */
    public boolean resetMaxSpeed() {
        maxSpeed = 0.f;
        return true;
    }

    public boolean resetAverageSpeed() {
        averageSpeedSum = 0;
        averageSpeedCount = 0;
        return true;
    }

    public boolean resetTripMeter1() {
        tripMeter1Distance = 0;
        return true;
    }

    public boolean resetTripMeter2() {
        tripMeter2Distance = 0;
        return true;
    }

    public boolean resetOdometer() {
        odometerDistance = 0;
        return true;
    }

    public boolean setOdometer(long odometer) {
        odometerDistance = odometer;
        // Unlike the reset methods, this broadcasts the new value immediately.
        broadcastSpeedData();
        return true;
    }

    public void addLegacyOdometer(long odometer) {
        // The value is added to the current total rather than replacing it, in the same decimetre
        // unit as the other distances.
        odometerDistance += odometer;
        broadcastSpeedData();
    }
}
