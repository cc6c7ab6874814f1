package se.peltalia.hastighetsmatare;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import se.peltalia.hastighetsmatare.utils.Constants;

// Foreground service
// If the user removes the UI then the service may keep running and receive location updates,
// which are broadcast to the MainActivity when it is shown again

public class SpeedometerService extends Service {
    private static final String TAG = SpeedometerService.class.getSimpleName();

    private static final String PACKAGE_NAME =
            "se.peltalia.hastighetsmatare.speedometerservice";

    public static final String ACTION_BROADCAST = PACKAGE_NAME +
            ".broadcast";

    public static final String EXTRA_NEW_LOCATION = "extra_new_location";
    public static final String EXTRA_LAUNCH_APP_FROM_NOTIFICATION = PACKAGE_NAME +
            ".launch_app";

    private static final String EXTRA_STARTED_FROM_NOTIFICATION = PACKAGE_NAME +
            ".started_from_notification";

    // The desired interval for location updates. Inexact. Updates may be more or less frequent.
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 1000;

    // The fastest rate for active location updates. Updates will never be more frequent
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    // The identifier for the channel for use for Android O and above
    private static final String CHANNEL_ID = "speed_channel_01";

    // The identifier for the notification displayed for this foreground service
    private static final int NOTIFICATION_ID = 1357901;

    /**
     * Guards against registering the listener twice. It is set only after the request succeeds and
     * cleared in removeLocationUpdates.
     */
    private boolean isRequestingLocation = false;

    // Track if MainActivity is in the process of changing configuration
    private boolean changingConfiguration = false;

    // True if the user decided to exit the app
    private boolean exitingApp = false;
    /**
     * This must be set before the client unbinds, because onUnbind reads it to decide whether to
     * clean up and stop.
     */
    public void setExitingApp(boolean exitingApp) { this.exitingApp = exitingApp; }

    private NotificationManager notificationManager;

    // Provides the GPS location updates
    private LocationManager locationManager;
    private LocationListener locationCallback;

    private Handler serviceHandler;
    private final IBinder binder = new LocalBinder();
    private boolean isBound;


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.e(TAG, "onConfigurationChanged()");
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG, "onBind()");

        changingConfiguration = false;
        // isBound must be set before the notify below, because getNotification picks the
        // speed-only variant from it.
        isBound = true;

        notificationManager.notify(NOTIFICATION_ID, getNotification());
        return binder;
    }


    @Override
    public void onRebind(Intent intent) {
        Log.e(TAG, "onRebind()");

        changingConfiguration = false;
        isBound = true;

        // Called when MainActivity returns to foreground and now binds to this service.
        notificationManager.notify(NOTIFICATION_ID, getNotification());

        super.onRebind(intent);
    }


    /**
     * Returning true makes the system call onRebind when a client binds again, which restores the
     * speed-only notification.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        Log.e(TAG, "onUnbind(): exitingApp = " + exitingApp);

        // Called when the last client (MainActivity) unbinds from this service

        // Check if the user has disabled the active in background setting in the options. This case
        // we do need to remove the location manager and stop the service completely
        if (changingConfiguration || exitingApp) {
            // Configuration change so don't do anything
            // When MainActivity is exiting, clean up and save the speedometer data
            if (exitingApp) {
                onExitingApp();
            }
        }
        else {
            Log.e(TAG, "Check setting Active in background");
            SpeedometerApplication application = (SpeedometerApplication) getApplication();
            boolean activeInBackGround = application.getSettingsHelper().isSettingActiveInBackground();
            // With the setting off, the service stops itself instead of continuing without a
            // client. Returning false means onRebind will not follow.
            if (!activeInBackGround) {
                Log.e(TAG, "Active in background DISABLED.");
                onExitingApp();
                return false;
            }
        }

        // isBound is cleared before notify so getNotification builds the background variant with
        // its launch and stop actions.
        isBound = false;
        // Only update notification if the app is not exiting
        if (!exitingApp) {
            notificationManager.notify(NOTIFICATION_ID, getNotification());
        }
        return true;
    }


    /**
     * Stops GPS updates, saves the speed data, then stops the service. onDestroy saves the data
     * again.
     */
    private void onExitingApp() {
        // Need to do the clean up here
        removeLocationUpdates();

        SpeedometerApplication application = (SpeedometerApplication) getApplication();
        application.getSpeedDataLogger().saveSpeedometerDataToPreferences();

        stopSelf();
    }


    @Override
    public void onCreate() {
        Log.e(TAG, "onCreate()");
        super.onCreate();

        // Assigned before any path can reach requestLocationUpdates or removeLocationUpdates.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        createServiceHandler();
        createNotificationManager();
        createLocationRequest();

        SpeedometerApplication application = (SpeedometerApplication) getApplication();
        // Settings and stored speed data are loaded before startForeground below, because the
        // notification title reads the speed unit and current speed.
        application.getSettingsHelper().loadSettings();
        application.getSpeedDataLogger().loadStoredSpeedometerData();

        // The listener is created in onCreate, which runs before onStartCommand, so it exists when
        // requestLocationUpdates registers it.
        locationCallback = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {

                // Location speed is in m/s, and 3.6 converts it to km/h, e.g. 10 m/s = 36 km/h.
                Log.e(TAG, "onLocationResult: Speed: " + location.getSpeed()
                        + " m/s (" + (location.getSpeed() * Constants.SCALE_FACTOR_SPEED_KILOMETERS_PER_HOUR) + " km/h), provider: "
                        + location.getProvider());

                // Each fix is sent as a Parcelable extra under EXTRA_NEW_LOCATION and stays within
                // this process.
                Intent intent = new Intent(ACTION_BROADCAST);
                intent.putExtra(EXTRA_NEW_LOCATION, location);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

                // Skipped while exiting, so a late fix does not post the notification again after
                // cleanup has begun.
                if (serviceIsRunningInForeground(SpeedometerApplication.getSpeedometerApplicationContext())
                        && !exitingApp) {

                    updateNotification();
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };

        Log.e(TAG, "Starting foreground service");
        // isBound is still false here, so the first foreground notification is the background
        // variant.
        startForeground(NOTIFICATION_ID, getNotification());
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy()");
        super.onDestroy();

        SpeedometerApplication application = (SpeedometerApplication) getApplication();
        application.getUserMessageHandler().stopNoGpsTimer();
        application.getSpeedDataLogger().saveSpeedometerDataToPreferences();

        // Drops anything still queued on the service handler thread, then ends that thread.
        serviceHandler.removeCallbacksAndMessages(null);
        serviceHandler.getLooper().quitSafely();
    }


    private void createServiceHandler() {
        Log.e(TAG, "createServiceHandler()");

        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        serviceHandler = new Handler(handlerThread.getLooper());
    }

    private void createNotificationManager() {
        Log.e(TAG, "createNotificationManager()");

        notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        // Android O requires a Notification Channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            // Create the channel for the notification
            NotificationChannel mChannel =
                    new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);

            // Set the Notification Channel for the Notification Manager.
            notificationManager.createNotificationChannel(mChannel);
        }
    }


    private void createLocationRequest() {
        Log.e(TAG, "createLocationRequest()");
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStartCommand()");

        // Only the stop action in the background notification sets this extra. Every other start
        // request begins location updates.
        boolean startedFromNotification = intent.getBooleanExtra(
                EXTRA_STARTED_FROM_NOTIFICATION, false);

        if (startedFromNotification) {
            // If the user pressed exit in the notification
            Log.e(TAG, "onStartCommand(): User decided to close the application from the notification");
            // Stop it here
            removeLocationUpdates();
            stopSelf();
        }
        else {
            if (!isRequestingLocation) {
                Log.e(TAG, "onStartCommand(): requestLocationUpdates");
                requestLocationUpdates();
            }
        }

        Log.e(TAG, "onStartCommand(): completed");

        // Tells the system to not try to recreate the service after it has been killed.
        return START_NOT_STICKY;
    }


    /**
     * Requests GPS location updates from the LocationManager. Note: we don't call this unless location
     * runtime permission has been granted.
     */
    public void requestLocationUpdates() {
        Log.e(TAG, "requestLocationUpdates()");

        if (isRequestingLocation) {
            Log.e(TAG, "requestLocationUpdates(): Already requesting, do nothing");
            return;
        }

        try {
            String provider = LocationManager.GPS_PROVIDER;
            // Updates arrive at about 1000 ms with a minimum distance of 0, so fixes keep coming
            // while stationary and a speed of 0 is shown. No Looper is passed, so the calling
            // thread must have one, and callbacks are delivered on it.
            locationManager.requestLocationUpdates(provider,
                    UPDATE_INTERVAL_IN_MILLISECONDS, 0,
                    locationCallback);

            // Set only after the call returns, so a failed request leaves it false and a later
            // start command retries.
            isRequestingLocation = true;
            Log.e(TAG, "requestLocationUpdates(): OK, started");
        } catch (SecurityException unlikely) {
            Log.e(TAG, "Lost location permission. Could not request updates. " + unlikely);
        }
        catch (Exception e) {
            Log.e(TAG, "requestLocationUpdates(): Exception: " + e.getLocalizedMessage());
        }
    }


    /**
     * Removes location updates from the LocationManager.
     */
    public void removeLocationUpdates() {
        Log.e(TAG, "removeLocationUpdates()");
        try {
            // If locationManager is null, the flag is left as it is.
            if (locationManager != null) {
                locationManager.removeUpdates(locationCallback);
                isRequestingLocation = false;
            }
        } catch (SecurityException unlikely) {
            Log.e(TAG, "Lost location permission. Could not remove updates. " + unlikely);
        }
    }


    /**
     * Matches running services by this class's name and reports true only when that entry is
     * marked foreground.
     */
    public boolean serviceIsRunningInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(
                Integer.MAX_VALUE)) {
            if (getClass().getName().equals(service.service.getClassName())) {
                if (service.foreground) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * The variant follows isBound: speed only while a client is bound, and launch and stop actions
     * when none is.
     */
    private Notification getNotification() {
        Notification notification;

        if (isBound) {
            // When the UI is in the foreground only the current speed is shown
            notification = getNotificationWhenInForeGround();
        }
        else {
            // Message telling that the app is running in background
            notification = getNotificationWhenInBackground();
        }
        return notification;
    }

    private Notification getNotificationWhenInForeGround() {

        CharSequence notificationTitle = getNotificationTitle();

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentTitle(notificationTitle)
                    .setOngoing(true)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setSilent(true)
                    .setTicker(notificationTitle)
                    .setWhen(System.currentTimeMillis());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ID);
        }
        return builder.build();
    }


    private Notification getNotificationWhenInBackground() {
        // Create an intent that only will be called once the PendingIntent fires
        Intent stopServiceIntent = new Intent(this, SpeedometerService.class)

                // set the flag, which is what we look for when the intent comes back to the
                // service; allows us to know who started the call and handle it appropriately.
                .putExtra(EXTRA_STARTED_FROM_NOTIFICATION, true);

        CharSequence notificationTitle = getNotificationTitle();

        String notificationMessage = getString(R.string.speedometer_service_text);

        // FLAG_IMMUTABLE is only available from API level 23
        PendingIntent servicePendingIntent;
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // each time the notification is rebuilt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            servicePendingIntent = PendingIntent.getService(this, 0, stopServiceIntent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        else {
            servicePendingIntent = PendingIntent.getService(this, 0, stopServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // Intent that starts the Activity.
        Intent launcherIntent = new Intent(this, MainActivity.class);
        launcherIntent.putExtra(EXTRA_LAUNCH_APP_FROM_NOTIFICATION, true);

        // Make the Intent unique
        launcherIntent.setAction(Long.toString(System.currentTimeMillis()));

        Intent mainIntent = new Intent(this, MainActivity.class);
        // ACTION_MAIN with CATEGORY_LAUNCHER matches what the launcher icon sends.
        mainIntent.setAction(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        PendingIntent activityPendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activityPendingIntent = PendingIntent.getActivity(this, 0, mainIntent,
                    PendingIntent.FLAG_IMMUTABLE);
        }
        else {
            activityPendingIntent = PendingIntent.getActivity(this, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .addAction(se.peltalia.stylelibrary.R.drawable.button_frame, getString(R.string.speedometer_service_launch_activity),
                        activityPendingIntent)
                .addAction(se.peltalia.stylelibrary.R.drawable.button_frame, getString(R.string.speedometer_service_stop_service),
                        servicePendingIntent)
                .setContentText(notificationMessage)
                .setContentTitle(notificationTitle)
                .setOngoing(true)
                .setPriority(Notification.PRIORITY_HIGH)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setSilent(true)
                .setTicker(notificationTitle)
                .setWhen(System.currentTimeMillis());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ID);
        }

        return builder.build();
    }

    private CharSequence getNotificationTitle() {
        SpeedometerApplication application = (SpeedometerApplication) getApplication();
        // The speed is scaled by the selected unit's factor and formatted with that unit's
        // abbreviation.
        Float currentSpeed = application.getSpeedDataLogger().getSpeedData()
                .getSpeed(application.getSettingsHelper().getSettingSpeedUnit().getSpeedScaleFactor());
        return getString(R.string.speedometer_service_title,
                currentSpeed, application.getSettingsHelper().getSpeedAbbreviation(application.getSettingsHelper().getSettingSpeedUnit()));
    }


    private void updateNotification() {
        notificationManager.notify(NOTIFICATION_ID, getNotification());
    }


    // Logs the location request state every second, starting after 20 seconds
    private void isLocationOnHandler() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "isRequestingLocation:" + isRequestingLocation);
                handler.postDelayed(this, 1000);
            }
        }, 20000);
    }


    public void startForeground() {
        startForeground(NOTIFICATION_ID, getNotification());
    }


    /**
     * Class used for the client Binder.
     */
    public class LocalBinder extends Binder {
        /**
         * Bound clients in the same process get the running instance and call its methods
         * directly.
         */
        public SpeedometerService getService() {
            return SpeedometerService.this;
        }
    }
}
