/*
 * Builds the app-wide helpers once when the process starts and keeps the speedometer service bound
 * while the app process is in the foreground. onCreate wires things in a set order: lifecycle
 * hooks, then settings, then billing and the repository, then mirroring of each product's purchase
 * state into the settings, then the remaining helpers, and the static context last. Process
 * foreground and background events bind and unbind the service. On connection the service is also
 * started, so by Android's rules it keeps running after unbinding until it stops itself. Activity
 * callbacks track the latest visible activity and release queued user messages.
 */
package se.peltalia.hastighetsmatare;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.preference.PreferenceManager;

import se.peltalia.hastighetsmatare.data.SpeedDataLogger;
import se.peltalia.hastighetsmatare.purchasing.BillingDataSource;
import se.peltalia.hastighetsmatare.purchasing.PurchaseHandler;
import se.peltalia.hastighetsmatare.settings.SettingsHelper;
import se.peltalia.hastighetsmatare.utils.ApplicationLifecycleObserver;
import se.peltalia.hastighetsmatare.utils.LocationService;
import se.peltalia.hastighetsmatare.utils.PermissionHelper;
import se.peltalia.hastighetsmatare.utils.SettingsService;
import se.peltalia.hastighetsmatare.utils.UserMessageHandler;

public class SpeedometerApplication
        extends Application
        implements ApplicationLifecycleObserver.OnLifecycleEventListener, Application.ActivityLifecycleCallbacks {
    private static final String TAG = SpeedometerApplication.class.getSimpleName();
    private static final String PACKAGE_NAME = "se.peltalia.hastighetsmatare";
    /**
     * Name of the private preferences file that both SettingsService and SettingsHelper open.
     */
    public static final String PREFERENCES =  PACKAGE_NAME + "_preferences";
    /**
     * Assigned only at the end of onCreate, so anything calling getSpeedometerApplicationContext
     * while the helpers above it are being built gets null.
     */
    private static Context applicationContext;
    private UserMessageHandler userMessageHandler;
    private final ApplicationLifecycleObserver applicationLifecycleObserver = new ApplicationLifecycleObserver();
    private final PermissionHelper permissionHelper = new PermissionHelper();
    /**
     * Keeps bind and unbind calls paired; set from bindService's result and again in the
     * connection callbacks.
     */
    private boolean speedometerServiceBound = false;
    private SpeedometerService speedometerService;
    private PurchaseHandler purchaseHandler;
    private SpeedometerRepository speedometerRepository;
    private BillingDataSource billingDataSource;
    private SpeedDataLogger speedDataLogger;
    private SettingsHelper settingsHelper;
    /**
     * Holds the last activity passed to onActivityStarted or onActivityResumed; the pause, stop
     * and destroy callbacks leave it unchanged.
     */
    private Activity currentActivity;
    /**
     * Settings and GPS of the legacy screen, HastighetsmatareActivity.
     */
    public SettingsService settingsService;
    public LocationService locationService;

    public UserMessageHandler getUserMessageHandler() {
        return this.userMessageHandler;
    }

    public PurchaseHandler getPurchaseHandler() {
        return this.purchaseHandler;
    }

    public BillingDataSource getBillingDataSource() {
        return this.billingDataSource;
    }

    public SpeedometerRepository getSpeedometerRepository() {
        return this.speedometerRepository;
    }

    public static Context getSpeedometerApplicationContext() {
        return applicationContext;
    }

    public Activity getCurrentActivity() {
        return this.currentActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "onCreate()");
        initApplicationLifecycleObserver();
        registerActivityLifecycleCallbacks(this);
        // Must run before the purchase observers below, because their lambda writes through
        // settingsHelper and observeForever can deliver a value immediately if the LiveData
        // already holds one.
        initSettings();
        this.billingDataSource = BillingDataSource.getInstance(this, SpeedometerRepository.INAPP_SKUS);
        this.speedometerRepository = new SpeedometerRepository(this.billingDataSource);
        // The gates read the purchase state from the settings.
        for (String sku : SpeedometerRepository.INAPP_SKUS) {
            // observeForever has no lifecycle owner, so each product's observer lasts for the
            // whole process and writes every change of that product's purchase state into the
            // settings.
            this.billingDataSource.isPurchased(sku).observeForever(purchased -> this.settingsHelper.savePurchasedItemState(sku, purchased));
        }
        // A plain instance, not the one Android runs; onServiceConnected replaces it with the
        // bound service, so calls made before connecting reach this object.
        this.speedometerService = new SpeedometerService();
        this.speedDataLogger = new SpeedDataLogger(this);
        this.userMessageHandler = new UserMessageHandler(this);
        this.settingsService = new SettingsService(getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE));
        this.locationService = new LocationService(this);
        this.purchaseHandler = new PurchaseHandler(this);
        applicationContext = this;
    }

    private void initSettings() {
        // With readAgain false, each file's defaults are written only the first time, so values
        // the user already changed are kept.
        PreferenceManager.setDefaultValues(this, R.xml.preference_dashboard, false);
        PreferenceManager.setDefaultValues(this, R.xml.preference_display, false);
        PreferenceManager.setDefaultValues(this, R.xml.preference_general, false);
        PreferenceManager.setDefaultValues(this, R.xml.preference_reset_set, false);
        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        final SharedPreferences sharedPreferences = this.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        this.settingsHelper = new SettingsHelper(defaultSharedPreferences, sharedPreferences, this);
    }

    public SettingsHelper getSettingsHelper() {
        return this.settingsHelper;
    }

    public SpeedDataLogger getSpeedDataLogger() {
        return this.speedDataLogger;
    }

    public PermissionHelper getPermissionHelper() {
        return this.permissionHelper;
    }

    private void initApplicationLifecycleObserver() {
        this.applicationLifecycleObserver.setLifecycleEventListener(this);
        // ProcessLifecycleOwner reports the whole process, so switching between the app's own
        // activities does not unbind the service.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this.applicationLifecycleObserver);
    }

    public void initSpeedometerServiceConnection() {
        Log.e(TAG, "initSpeedometerServiceConnection()");
        // Does nothing when already bound or when location permission is missing, so it has to be
        // called again once permission is granted.
        if (!this.speedometerServiceBound && this.permissionHelper.hasPermissionLocation(this.getApplicationContext())) {
            Log.e(TAG, "bindService()");
            final Intent intent = new Intent(this, SpeedometerService.class);
            // If bindService returns false the flag stays false, which lets a later call try
            // again.
            this.speedometerServiceBound = this.bindService(intent, this.speedometerServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public void requestLocationUpdates() {
        // Delegates to whichever instance speedometerService holds at the moment, plain or bound.
        this.speedometerService.requestLocationUpdates();
    }

    public void removeLocationUpdates() {
        this.speedometerService.removeLocationUpdates();
    }

    @Override
    public void OnLifecycleEventInForeground() {
        Log.e(TAG, "OnLifecycleEventInForeground()");
       this.initSpeedometerServiceConnection();
    }

    @Override
    public void OnLifecycleEventInBackground() {
        Log.e(TAG, "OnLifecycleEventInBackground()");
        // Only the binding is dropped; because onServiceConnected also started the service, it
        // keeps running in the background.
        unbindSpeedometerService();
    }

    public void unbindSpeedometerService() {
        // Unbinding a connection that is not bound throws IllegalArgumentException, so the flag
        // check comes first.
        if (this.speedometerServiceBound) {
            this.unbindService(this.speedometerServiceConnection);
            this.speedometerServiceBound = false;
        }
    }

    /**
     * speedometerServiceBound becomes true once bindService succeeds and false again on
     * disconnect or unbind.
     */
    private final ServiceConnection speedometerServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.e(TAG, "onServiceConnected()");
            // The cast relies on the service running in this process and returning its
            // LocalBinder.
            speedometerService = ((SpeedometerService.LocalBinder) service).getService();
            speedometerServiceBound = true;
            // Starting the service on top of binding it keeps it alive after
            // OnLifecycleEventInBackground unbinds.
            SpeedometerApplication.this.startService(new Intent(SpeedometerApplication.this.getApplicationContext(), SpeedometerService.class));
            superviseSpeedometerService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e(TAG, "onServiceDisconnected()");
            speedometerService = null;
            // Clearing the flag lets the next foreground event bind again.
            speedometerServiceBound = false;
        }

        private void superviseSpeedometerService() {
        }
    };

    /**
     * Does nothing before the first connection or after a disconnect.
     */
    public void setExitingAppForSpeedometerService() {
        if (this.speedometerService != null) {
            this.speedometerService.setExitingApp(true);
        }
    }

    public void stopSpeedometerService() {
        if (speedometerService != null) {
            this.speedometerService.stopSelf();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        this.currentActivity = activity;
        // Messages queued while no activity was visible are shown as soon as an activity starts.
        this.userMessageHandler.showQueuedMessage();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {}
    @Override
    public void onActivityStopped(Activity activity) {}
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    @Override
    public void onActivityDestroyed(Activity activity) {}
}
