package se.peltalia.hastighetsmatare;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

/**
 * Starts the app under Robolectric, its host, and does the system's part: it sets up the app's
 * startup provider, answers the app's permission requests as a user who allows them, creates
 * SpeedometerService when the app binds or starts it and hands its binder to the app, and delivers
 * the GPS fixes of a file (one a line: milliseconds from the start and speed in m/s) at their times.
 * Then it prints the text the open screen shows. Run as the README says:
 * mvn -q test -Dtest=StartApp -Dfixes=FILE [-Dscreen=legacy]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ServiceController<SpeedometerService> service = Robolectric.buildService(SpeedometerService.class);
    private boolean serviceCreated;
    private int boundConnections;
    private int startId;
    private ShadowActivity.PermissionsRequest answeredRequest;

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(InitializationProvider.class, "se.peltalia.hastighetsmatare.androidx-startup");
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SpeedometerService.class), service.get().new LocalBinder());

        Class<? extends Activity> screen = "legacy".equals(System.getProperty("screen"))
                ? HastighetsmatareActivity.class : MainActivity.class;
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        system(activity);

        LocationManager locationManager = app.getSystemService(LocationManager.class);
        // A fix carries the UTC time of the GPS, the clock of the host moves on to it.
        long utcStart = System.currentTimeMillis();
        long start = -1;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("fixes")))) {
            String[] fix = line.trim().split("\\s+");
            if (fix.length < 2 || fix[0].startsWith("#")) {
                continue;
            }
            long at = Long.parseLong(fix[0]);
            if (start < 0) {
                start = SystemClock.uptimeMillis() - at;
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, start + at - SystemClock.uptimeMillis())));
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setTime(utcStart + at);
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            location.setSpeed(Float.parseFloat(fix[1]));
            location.setAccuracy(5);
            shadowOf(locationManager).simulateLocation(location);
            system(activity);
        }

        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    /**
     * Runs what is due on the main thread, then does what the system does for the app's requests
     * until there is none left.
     */
    private void system(Activity activity) {
        boolean acted = true;
        while (acted) {
            shadowOf(getMainLooper()).idle();
            acted = false;
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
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
                service.get().onBind(new Intent(app, SpeedometerService.class));
                // Robolectric lists each bindService among the started services too.
                shadowOf(app).getNextStartedService();
                acted = true;
            }
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null) {
                createService();
                service.withIntent(started).startCommand(0, ++startId);
                acted = true;
            }
        }
    }

    /** Called on the service itself: its controller would run the main looper in between. */
    private void createService() {
        if (!serviceCreated) {
            service.get().onCreate();
            serviceCreated = true;
        }
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())
                && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
