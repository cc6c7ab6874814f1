/*
 * Drives the app with simulated location fixes from a test Host and checks what the measuring path
 * makes of them. It covers the speed filter the responsiveness preference picks, the
 * standing-still threshold, what long gaps do to the filter and the distance, the waiting-for-GPS
 * message, the notification and when the measuring service stops. Each test opens MainActivity
 * before sending fixes, because every fix goes to an activity. The shared app instance supplies
 * the logger, settings and message handler that the assertions read.
 */
package se.peltalia.hastighetsmatare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import se.peltalia.hastighetsmatare.data.SpeedData;
import se.peltalia.hastighetsmatare.utils.UserMessageHandler;

public class MeasuringTest extends AppTest {

    /**
     * Field initializers run in textual order, so host must be declared before app, which is read
     * from it.
     */
    private final Host host = new Host();
    private final SpeedometerApplication app = (SpeedometerApplication) host.app;

    /**
     * Sends the fixes in order, pairing times[i] in milliseconds with speeds[i] in m/s. It returns
     * the logger's data after the last fix, and speeds must be at least as long as times.
     */
    private SpeedData drive(MainActivity activity, long[] times, float[] speeds) {
        for (int i = 0; i < times.length; i++) {
            host.fix(activity, times[i], speeds[i]);
        }
        return app.getSpeedDataLogger().getSpeedData();
    }

    /**
     * The responsiveness is stored as a string because it backs a list preference. It uses commit,
     * not apply, so the value is written before the activity or filter reads it.
     */
    private void responsiveness(String value) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.preference_key_responsiveness), value).commit();
    }

    @Test
    public void responsivenessChoosesTheFilter() {
        // Set before opening so the activity starts with "0", which the first assertion shows is
        // unfiltered.
        responsiveness("0");
        MainActivity activity = host.open(MainActivity.class);
        // Unfiltered: the max is the top speed.
        assertEquals(30f, drive(activity, new long[]{0, 1000, 2000}, new float[]{10, 20, 30}).getMaxSpeed(1f), 0f);

        // Slow: the 5-sample buffer 20 30 40 10 10 (from the reset at 10) less its highest and lowest;
        // the medium one would give 30.
        app.getSettingsHelper().setSettingResponsiveness(2);
        // Sorted, the buffer is 10 10 20 30 40. Dropping one 10 and the 40 leaves 10, 20 and 30,
        // which average 20. The setter takes effect without reopening the activity.
        assertEquals(20f, drive(activity, new long[]{3000}, new float[]{40}).getSpeed(1f), 0f);
    }

    @Test
    public void slowSpeedsCountAsStandingStill() {
        responsiveness("0");
        MainActivity activity = host.open(MainActivity.class);
        // 0.2 m/s reads as 0 but 0.3 m/s passes through, so the threshold lies between them.
        assertEquals(0f, drive(activity, new long[]{0, 1000}, new float[]{10, 0.2f}).getSpeed(1f), 0f);
        assertEquals(0.3f, drive(activity, new long[]{2000}, new float[]{0.3f}).getSpeed(1f), 0f);
    }

    @Test
    public void aGapOfMoreThan20SecondsResetsTheFilterAndOf60SecondsAddsNoDistance() {
        // No responsiveness is written here, so the default filter is in use.
        MainActivity activity = host.open(MainActivity.class);
        // Medium filter from 10 10 10: a fix of 40 gives the median 10, unless the filter is reset.
        SpeedData data = drive(activity, new long[]{0, 1000, 22000}, new float[]{10, 40, 40});
        // 22000 is 21 s after the fix at 1000, which is over 20 s, so the filter restarts at 40
        // instead of returning the median 10.
        assertEquals(40f, data.getSpeed(1f), 0f);
        // 1 s at 10 m/s and 21 s at 40 m/s
        assertEquals(100 + 8400, data.getTripMeter1Distance(1f), 0f);
        // The fix at 82000 comes 60 s after the one at 22000, and trip meter 2 stays at 8500, so a
        // 60-second gap adds nothing.
        assertEquals(8500f, drive(activity, new long[]{82000}, new float[]{40}).getTripMeter2Distance(1f), 0f);
    }

    @Test
    public void waitingForGpsShowsAfterThreeSecondsWithoutDataAndGoesWhenDataFlows() {
        MainActivity activity = host.open(MainActivity.class);
        String waiting = activity.getString(R.string.user_msg_waiting_for_gps);
        host.fix(activity, 0, 10);
        // Fixes 2 s apart keep data flowing, so the message is not shown yet.
        host.fix(activity, 2000, 10);
        assertFalse(Texts.shown(activity).contains(waiting));
        // Four seconds of main-looper time with no fix passes the three-second limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(Texts.shown(activity).contains(waiting));
        // A temporary message goes before it, and it shows again when that one expires.
        app.getUserMessageHandler().showTemporaryMessage(UserMessageHandler.UserMessage.PURCHASABLE_ITEM);
        // idle() runs the posted message update, so the temporary message has replaced the waiting
        // one.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Texts.shown(activity).contains(waiting));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(Texts.shown(activity).contains(waiting));
        // One fresh fix followed by a second of looper time is enough to clear the message.
        host.fix(activity, 11000, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(Texts.shown(activity).contains(waiting));
    }

    /**
     * Returns the first posted notification. It throws if none has been posted, so call it only
     * after the service is running.
     */
    private Notification notification() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void theNotificationShowsTheSpeedAndUnit() {
        MainActivity activity = host.open(MainActivity.class);
        host.fix(activity, 0, 10);
        host.fix(activity, 1000, 10);
        // 10 m/s times 3.6 gives 36 km/h, shown without decimals.
        assertEquals("36 km/h", notification().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void leavingTheForegroundStopsTheServiceUnlessActiveInBackground() {
        // The controller is kept so the test can later pause and stop the activity, taking it out
        // of the foreground.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        host.system(controller.get());
        host.fix(controller.get(), 0, 10);
        host.fix(controller.get(), 1000, 10);
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        host.system(null);
        assertTrue(shadowOf(host.service.get()).isStoppedBySelf());
        // Distances here come out in tenths of a metre: 1 s at 10 m/s is 10 m, stored as 100.
        // Stopping has saved trip meter 1.
        assertEquals(100, app.getSettingsHelper().loadTripMeter1());
    }

    @Test
    public void activeInBackgroundKeepsMeasuringAndTheNotificationsStopEndsTheService() {
        // Writes the preference directly, which bypasses the purchase lock that the settings
        // switch enforces.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.preference_key_active_in_background), true).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        host.system(controller.get());
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        host.system(null);
        // Unlike the previous test, the service is still running after the activity stops.
        assertFalse(shadowOf(host.service.get()).isStoppedBySelf());

        Notification notification = notification();
        // The first action opens MainActivity and the second stops the service.
        assertEquals(2, notification.actions.length);
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.actions[0].actionIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(app.getString(R.string.speedometer_service_stop_service), notification.actions[1].title.toString());
        // PendingIntent.send throws a checked CanceledException, which is wrapped so that it fails
        // the test.
        try {
            notification.actions[1].actionIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        host.system(null);
        assertTrue(shadowOf(host.service.get()).isStoppedBySelf());
        assertNotNull(host.service.get());
    }
}
