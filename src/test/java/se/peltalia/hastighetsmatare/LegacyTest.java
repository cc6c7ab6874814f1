/*
 * Drives the legacy speedometer screen under Robolectric, with a Host doing the system's part. The
 * drive helper opens the screen, lets the host grant permissions and bind the service, then feeds
 * three fixes. Each test then reads the labels, the saved settings or the legacy preference
 * screen. Tests that change a setting pause the screen first and check the labels after resuming
 * it, and AppTest sets the process-wide state back after each test.
 */
package se.peltalia.hastighetsmatare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

public class LegacyTest extends AppTest {

    /**
     * Made with each test instance, so the startup provider and the service binder are in place
     * before the screen binds.
     */
    private final Host host = new Host();
    private final SpeedometerApplication app = (SpeedometerApplication) host.app;

    private HastighetsmatareActivity drive(ActivityController<HastighetsmatareActivity> controller) {
        HastighetsmatareActivity activity = controller.setup().get();
        // Answers the permission request the screen makes on start and binds the service before
        // the first fix.
        host.system(activity);
        // Fixes at 0, 1 and 2 s at 10, 20 and 30 m/s; the first only sets the time base, so the
        // drive is 20 + 30 = 50 m with a top speed of 30 m/s.
        host.fix(activity, 0, 10);
        host.fix(activity, 1000, 20);
        host.fix(activity, 2000, 30);
        return activity;
    }

    private static String text(HastighetsmatareActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static PreferenceFragment legacySettings() {
        HastighetsmatarePreferenceActivity settings = Robolectric.buildActivity(HastighetsmatarePreferenceActivity.class).setup().get();
        // The legacy settings screen puts its PreferenceFragment in the content view, which is
        // where it is looked up.
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void showsTheDriveInKmh() {
        HastighetsmatareActivity activity = drive(Robolectric.buildActivity(HastighetsmatareActivity.class));
        // The first fix sets the time base: 1 s at 20 m/s and 1 s at 30 m/s, average of 20 and 30.
        List<String> shown = Texts.shown(activity);
        assertTrue(shown.containsAll(Arrays.asList("108 km/h", "30.0 m/s", "0.05 km", "90 km/h")));
        // 30 m/s × 3.6 = 108 km/h, and the 50 m driven shows as 0.05 km.
        assertEquals("108 km/h", text(activity, R.id.lblMax_kmh));
        assertEquals("0.05 km", text(activity, R.id.lbl_OdometerData));
    }

    @Test
    public void theUnitOfTheLegacySettingsShowsMphAndKnots() {
        ActivityController<HastighetsmatareActivity> controller = Robolectric.buildActivity(HastighetsmatareActivity.class);
        HastighetsmatareActivity activity = drive(controller);
        controller.pause();
        ListPreference unit = (ListPreference) legacySettings().findPreference("listPref_speedUnit");
        // The labels become the m/s values times this factor: 30 × 2.237 ≈ 67 mph top, 25 × 2.237
        // ≈ 56 mph average, and 50 m × 2.237 / 3600 ≈ 0.03 mi.
        unit.setValue("2.237");
        controller.resume();
        assertEquals("67 mph", text(activity, R.id.lblMax_kmh));
        assertEquals("0.03 mi", text(activity, R.id.lbl_TripmeterData));
        assertEquals("56 mph", text(activity, R.id.lbl_AvgSpeedData));

        controller.pause();
        // 30 × 1.944 ≈ 58 kn and 50 × 1.944 / 3600 ≈ 0.03 nm; the m/s label is then empty.
        unit.setValue("1.944");
        controller.resume();
        assertEquals("58 kn", text(activity, R.id.lblMax_kmh));
        assertEquals("0.03 nm", text(activity, R.id.lbl_TripmeterData));
        assertEquals("", text(activity, R.id.lblSpeed_mps));
    }

    @Test
    public void aLocationPermissionDeniedForGoodIsNotAskedForAgainOnResume() {
        ActivityController<HastighetsmatareActivity> controller = Robolectric.buildActivity(HastighetsmatareActivity.class).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        controller.pause().resume();
        // The test answers the request itself; after pause and resume the same request object must
        // still be the last one, so no new request was made.
        assertSame(request, shadowOf(controller.get()).getLastRequestedPermission());
    }

    @Test
    public void aLongPressPausesTheMetersAndAnotherResumesThem() {
        HastighetsmatareActivity activity = drive(Robolectric.buildActivity(HastighetsmatareActivity.class));
        TextView trip = activity.findViewById(R.id.lbl_TripmeterData);
        // The long press pauses the meters and greys the label; the next fix leaves the trip at
        // 0.05 km while the current speed still shows 30 m/s as 108 km/h.
        trip.performLongClick();
        assertEquals(Color.DKGRAY, trip.getCurrentTextColor());
        host.fix(activity, 3000, 30);
        assertEquals("0.05 km", trip.getText().toString());
        assertEquals("108 km/h", text(activity, R.id.lblSpeed_kmh));

        trip.performLongClick();
        assertEquals(Color.WHITE, trip.getCurrentTextColor());
        // Counting again: one more second at 30 m/s adds 30 m, taking 0.05 to 0.08 km.
        host.fix(activity, 4000, 30);
        assertEquals("0.08 km", trip.getText().toString());
    }

    @Test
    public void theWaitingBannerComesBackAfterThreeSecondsWithoutFixes() {
        HastighetsmatareActivity activity = drive(Robolectric.buildActivity(HastighetsmatareActivity.class));
        View banner = activity.findViewById(R.id.waitingForGPSTextView);
        // A negative offset means the banner has slid away while fixes arrive; after four seconds
        // with none it must be back at 0.
        assertTrue(banner.getTranslationY() < 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0f, banner.getTranslationY(), 0f);
    }

    @Test
    public void theValuesAreSavedOnPauseAndKeptOnRotation() {
        ActivityController<HastighetsmatareActivity> controller = Robolectric.buildActivity(HastighetsmatareActivity.class);
        drive(controller);
        // Recreating runs pause, where the values are saved, and builds a new activity that must
        // show them again.
        controller.recreate();
        HastighetsmatareActivity activity = controller.get();
        // 1 s at 20 m/s and 1 s at 30 m/s. Robolectric moves its clock a frame (15 ms) when the
        // first fix starts the banner's animation, so that fix's time base comes late.
        assertEquals(500, app.settingsService.getTripMeter(), 5);
        assertEquals(30f, app.settingsService.getMaxSpeed(), 0f);
        assertEquals("0.05 km", text(activity, R.id.lbl_TripmeterData));
        assertEquals("108 km/h", text(activity, R.id.lblMax_kmh));
    }

    @Test
    public void theSettingsButtonOpensTheLegacySettingsWhichResetTheTripMeter() {
        ActivityController<HastighetsmatareActivity> controller = Robolectric.buildActivity(HastighetsmatareActivity.class);
        HastighetsmatareActivity activity = drive(controller);
        // The intent is resolved through the package manager to check which activity it names.
        activity.findViewById(R.id.settingsButton).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HastighetsmatarePreferenceActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // Paused before the reset so that the resume below shows the cleared trip.
        controller.pause();

        PreferenceFragment settings = legacySettings();
        Preference tripMeter = settings.findPreference("customPref_tripmeter");
        tripMeter.getOnPreferenceClickListener().onPreferenceClick(tripMeter);
        assertEquals(app.getString(R.string.pref_tripmeter_reset), ShadowToast.getTextOfLatestToast());
        controller.resume();
        // Only the trip meter is reset; the odometer keeps the 50 m.
        assertEquals("0.00 km", text(activity, R.id.lbl_TripmeterData));
        assertEquals("0.05 km", text(activity, R.id.lbl_OdometerData));
    }

    @Test
    public void theLegacySettingsResetSpeedsFollowTheOrientationAndReloadForTheLanguage() {
        app.settingsService.saveMaxSpeed(30);
        app.settingsService.saveAllDataButMaxSpeed(500, 500, 500, 2);
        PreferenceFragment settings = legacySettings();
        for (String key : new String[]{"customPref_maxSpeed", "customPref_AvgSpeed"}) {
            Preference preference = settings.findPreference(key);
            preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        }
        assertEquals(0f, app.settingsService.getMaxSpeed(), 0f);
        assertEquals(0, app.settingsService.getAverageSpeedCount());
        assertEquals(app.getString(R.string.pref_avgspd_reset), ShadowToast.getTextOfLatestToast());

        ((ListPreference) settings.findPreference("Pref_screenOrientation")).setValue("1");
        // Choosing "1" gives the portrait summary, and the meter screen opened below must then ask
        // for portrait.
        assertEquals(app.getString(R.string.pref_screenOrientation_summary_portrait),
                settings.findPreference("Pref_screenOrientation").getSummary());
        ((android.preference.CheckBoxPreference) settings.findPreference("checkboxPref_screen")).setChecked(true);

        ((ListPreference) settings.findPreference("listPref_language")).setValue("");
        // Changing the language finishes the settings screen and starts it again, which shows as
        // its next started activity.
        assertTrue(settings.getActivity().isFinishing());
        assertEquals(HastighetsmatarePreferenceActivity.class.getName(),
                shadowOf(settings.getActivity()).getNextStartedActivity().getComponent().getClassName());

        // A meter screen opened after these settings keeps the screen on and asks for portrait.
        HastighetsmatareActivity activity = Robolectric.buildActivity(HastighetsmatareActivity.class).setup().get();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }
}
