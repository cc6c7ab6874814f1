/*
 * Keeps the most recent GPS fix in latestLocation for other code to read. start asks
 * LocationManager for GPS updates twice, once with this object as the listener and once through a
 * broadcast PendingIntent, and registers LocationReceiver for that broadcast. The listener
 * callbacks are empty, so only the broadcast route updates the location. Call start before stop,
 * because stop removes both requests and unregisters the receiver.
 */
package se.peltalia.hastighetsmatare.utils;

import android.Manifest;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import se.peltalia.hastighetsmatare.SpeedometerApplication;

public class LocationService implements LocationListener {

    private Context context;
    private LocationManager locationManager;
    private LocationReceiver locationReceiver;
    private SpeedometerApplication app;

    /**
     * Written only by LocationReceiver, and null until the first fix arrives; a broadcast without
     * a fix leaves the previous value in place.
     */
    public Location latestLocation;

    private boolean isStarted;

    private PendingIntent pendingIntent;

    public LocationService(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        locationReceiver = new LocationReceiver();
        app = (SpeedometerApplication) context;
        isStarted = false;
    }

    public void start() {
        // Without fine location permission, start returns silently and registers nothing.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED)
            return;

        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);

        // The provider found here is only checked for null; both requests below name GPS_PROVIDER
        // directly. Passing false lets disabled providers count as a match.
        String provider = locationManager.getBestProvider(criteria, false);

        if (provider != null) {
            // Asks for updates at most every 1000 ms with a minimum distance of 0 metres, so a fix
            // arrives even when the device stands still.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
            registerPendingIntentLocationListener(locationManager);
            IntentFilter filter = new IntentFilter("se.peltalia.hastighetsmatare.LOCATION_UPDATE_RECEIVED");
            // From API 33 the receiver is registered as not exported, so other apps cannot send it
            // this action.
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(locationReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(locationReceiver, filter);
            }
        }
    }

    /**
     * Undoes all three registrations made by start; unregisterReceiver throws
     * IllegalArgumentException if the receiver was never registered.
     */
    public void stop() {

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED)
            return;

        locationManager.removeUpdates(this);
        locationManager.removeUpdates(pendingIntent);
        context.unregisterReceiver(locationReceiver);
    }

    private void registerPendingIntentLocationListener(LocationManager locationManager) {
        Intent intent = new Intent("se.peltalia.hastighetsmatare.LOCATION_UPDATE_RECEIVED");
        // setPackage limits the broadcast to this app, so it can reach the receiver even though
        // the receiver is not exported.
        intent.setPackage(context.getPackageName());
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls. From API
        // level 31 it must be marked mutable, so that LocationManager can add the location extra.
        pendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED)
            return;

        // Location updates are delivered as broadcasts to the LocationReceiver
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, pendingIntent);
    }

    @Override
    public void onLocationChanged(Location location) {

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

    private class LocationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // "location" is the extra key LocationManager uses for the new fix in PendingIntent
            // broadcasts; other intents on this action are ignored.
            if (intent.hasExtra("location")) {
                Location location = (Location) intent.getExtras().get("location");
                if (location != null) {
                    latestLocation = location;
                }
            }
        }
    }


}
