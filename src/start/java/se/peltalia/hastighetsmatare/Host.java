package se.peltalia.hastighetsmatare;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import androidx.startup.InitializationProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The system's part of running the app under Robolectric, for the start command and the tests: it
 * sets up the app's startup provider, answers the app's permission requests as a user who allows
 * them, creates SpeedometerService when the app binds or starts it, hands its binder to the app,
 * unbinds and destroys it as the system would, and delivers GPS fixes at their times.
 */
public class Host {

    public final Application app = RuntimeEnvironment.getApplication();
    public final ServiceController<SpeedometerService> service = Robolectric.buildService(SpeedometerService.class);
    private boolean serviceCreated;
    private boolean serviceDestroyed;
    private boolean rebind;
    private int boundConnections;
    private int unboundConnections;
    private int startId;
    private ShadowActivity.PermissionsRequest answeredRequest;
    /** A fix carries the UTC time of the GPS; the clock of the host moves on to it. */
    private long utcStart;
    private long start = -1;

    public Host() {
        // The device's clock shows the date, as a phone's does.
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        Robolectric.setupContentProvider(InitializationProvider.class, "se.peltalia.hastighetsmatare.androidx-startup");
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SpeedometerService.class), service.get().new LocalBinder());
    }

    public <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        system(activity);
        return activity;
    }

    /**
     * Delivers a fix of the given speed at the given milliseconds from the first fix.
     */
    public void fix(Activity activity, long at, float speed) {
        if (start < 0) {
            start = SystemClock.uptimeMillis() - at;
            utcStart = System.currentTimeMillis() - at;
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, start + at - SystemClock.uptimeMillis())));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setTime(utcStart + at);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        location.setSpeed(speed);
        location.setAccuracy(5);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
        system(activity);
    }

    /**
     * Runs what is due on the main thread, then does what the system does for the app's requests
     * until there is none left.
     */
    public void system(Activity activity) {
        boolean acted = true;
        while (acted) {
            shadowOf(getMainLooper()).idle();
            acted = false;
            ShadowActivity.PermissionsRequest request = activity == null ? null : shadowOf(activity).getLastRequestedPermission();
            if (request != null && request != answeredRequest) {
                answeredRequest = request;
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                acted = true;
            }
            if (shadowOf(app).getBoundServiceConnections().size() > boundConnections) {
                boundConnections = shadowOf(app).getBoundServiceConnections().size();
                createService();
                Intent intent = new Intent(app, SpeedometerService.class);
                if (rebind) {
                    service.get().onRebind(intent);
                } else {
                    service.get().onBind(intent);
                }
                // Robolectric lists each bindService among the started services too.
                shadowOf(app).getNextStartedService();
                acted = true;
            }
            if (shadowOf(app).getUnboundServiceConnections().size() > unboundConnections) {
                unboundConnections = shadowOf(app).getUnboundServiceConnections().size();
                rebind = service.get().onUnbind(new Intent(app, SpeedometerService.class));
                acted = true;
            }
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null) {
                createService();
                service.withIntent(started).startCommand(0, ++startId);
                acted = true;
            }
            boolean bound = boundConnections > unboundConnections;
            if (serviceCreated && !serviceDestroyed && !bound && shadowOf(service.get()).isStoppedBySelf()) {
                serviceDestroyed = true;
                service.destroy();
                acted = true;
            }
            runningServices();
        }
    }

    /** What the ActivityManager tells of the running service. */
    private void runningServices() {
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        if (serviceCreated && !serviceDestroyed) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, SpeedometerService.class);
            info.foreground = shadowOf(service.get()).getLastForegroundNotification() != null
                    && !shadowOf(service.get()).isForegroundStopped();
            running.add(info);
        }
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(running);
    }

    /** Called on the service itself: its controller would run the main looper in between. */
    private void createService() {
        if (!serviceCreated) {
            service.get().onCreate();
            serviceCreated = true;
        }
    }
}
