package se.peltalia.hastighetsmatare.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import se.peltalia.hastighetsmatare.SpeedometerApplication;
import se.peltalia.hastighetsmatare.SpeedometerService;
import se.peltalia.hastighetsmatare.data.SpeedData;
import se.peltalia.hastighetsmatare.data.SpeedDataLogger;

/**
 * Wraps one local broadcast receiver for one kind of data. The constructor used decides which
 * receiver exists. The other stays null, and subscribe and unsubscribe skip it.
 */
public class BroadcastHandler {

    public interface ISpeedData {
        void onSpeedData(SpeedData speedData);
    }

    public interface ILocationData {
        void onLocationData(Location location);
    }

    private ISpeedData speedDataListener;
    private ILocationData locationDataListener;
    private SpeedometerApplication app;

    private SpeedDataReceiver speedDataReceiver;
    private LocationDataReceiver locationDataReceiver;

    /**
     * Constructor to setup up a SPEED DATA receiver for the listener.
     * The listener is expected to implement the ISpeedData interface.
     */
    public BroadcastHandler(SpeedometerApplication application, ISpeedData listener) {
        this.speedDataListener = listener;
        this.app = application;

        speedDataReceiver = new SpeedDataReceiver();
    }

    /**
     * Constructor to setup up a LOCATION DATA receiver for the listener.
     * The listener is expected to implement the ILocationData interface.
     */
    public BroadcastHandler(SpeedometerApplication application, ILocationData listener) {
        this.locationDataListener = listener;
        this.app = application;

        locationDataReceiver = new LocationDataReceiver();
    }

    /** Registers the receiver that was set up by the constructor.
     */
    public void subscribe() {
        // Pair each subscribe with unsubscribe, because LocalBroadcastManager holds the receiver
        // until it is unregistered.
        if (speedDataReceiver != null) {
            LocalBroadcastManager.getInstance(app.getApplicationContext()).registerReceiver(
                    speedDataReceiver, new IntentFilter(SpeedDataLogger.ACTION_BROADCAST));
        }

        if (locationDataReceiver != null) {
            LocalBroadcastManager.getInstance(app.getApplicationContext()).registerReceiver(
                    locationDataReceiver, new IntentFilter(SpeedometerService.ACTION_BROADCAST));
        }
    }

    /** Unregisters the receiver that was set up by the constructor.
     */
    public void unsubscribe() {
        if (speedDataReceiver != null) {
            LocalBroadcastManager.getInstance(app.getApplicationContext()).unregisterReceiver(speedDataReceiver);
        }

        if (locationDataReceiver != null) {
            LocalBroadcastManager.getInstance(app.getApplicationContext()).unregisterReceiver(locationDataReceiver);
        }
    }

    /**
     * Local broadcasts are delivered on the main thread, so the listeners run there.
     */
    private class SpeedDataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context receiverContext, Intent intent) {

            if(intent.hasExtra(SpeedDataLogger.EXTRA_SPEED_DATA)) {
                SpeedData speedData = intent.getParcelableExtra(SpeedDataLogger.EXTRA_SPEED_DATA);
                // Intents without the extra, or with a null SpeedData, are ignored.
                if(speedData != null) {
                    speedDataListener.onSpeedData(speedData);
                }
            }
        }
    }


    private class LocationDataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context receiverContext, Intent intent) {

            if(intent.hasExtra(SpeedometerService.EXTRA_NEW_LOCATION) && intent.getExtras() != null) {
                // The location can still be null if the extra was put with a null value, and the
                // listener receives it as is.
                Location location = intent.getExtras().getParcelable(SpeedometerService.EXTRA_NEW_LOCATION);
                locationDataListener.onLocationData(location);
            }
        }
    }
}
