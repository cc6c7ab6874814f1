/*
 * Exercises the settings screens through Robolectric: header navigation, and list and switch
 * preferences with their effect on SettingsHelper and on the main screen. It also covers the
 * purchase locks, the live reset/set screen, the odometer dialog and its input filter, and the
 * legacy odometer prompt. The helpers idle the main looper before reading the UI, because fragment
 * transactions and dialogs are posted rather than shown at once. open() clicks a header by title
 * and returns the new screen; pick() does what a list dialog does on a choice.
 */
package se.peltalia.hastighetsmatare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.SwitchPreference;

import com.android.billingclient.api.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import se.peltalia.hastighetsmatare.settings.SettingsActivity;
import se.peltalia.hastighetsmatare.utils.MinMaxInputFilter;

public class SettingsTest extends AppTest {

    private final Host host = new Host();
    private final SpeedometerApplication app = (SpeedometerApplication) host.app;

    /**
     * Idles first so a pending fragment replacement is committed. The cast throws if the container
     * does not hold a preference fragment.
     */
    private static PreferenceFragmentCompat shown(SettingsActivity activity) {
        ShadowLooper.idleMainLooper();
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /**
     * Depth-first search of nested groups for the first preference whose title matches; returns
     * null if there is none. contentEquals is needed because getTitle returns a CharSequence.
     */
    private static Preference titled(PreferenceGroup group, String title) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            if (title.contentEquals(preference.getTitle())) {
                return preference;
            }
            if (preference instanceof PreferenceGroup && titled((PreferenceGroup) preference, title) != null) {
                return titled((PreferenceGroup) preference, title);
            }
        }
        return null;
    }

    /** Opens the header of the given title and returns its screen. */
    private static PreferenceFragmentCompat open(SettingsActivity activity, int title) {
        // Throws a NullPointerException if no header has this title.
        titled(shown(activity).getPreferenceScreen(), activity.getString(title)).performClick();
        return shown(activity);
    }

    /**
     * The cast to T is unchecked, so a wrong type fails where the result is assigned.
     */
    private static <T extends Preference> T preference(PreferenceFragmentCompat screen, int key) {
        return screen.findPreference(screen.getString(key));
    }

    /** What the list dialog does when an entry is picked. */
    private static void pick(ListPreference list, String value) {
        // If the change listener refuses the value, it is left unchanged, just as the real dialog
        // does.
        if (list.callChangeListener(value)) {
            list.setValue(value);
        }
    }

    private static AlertDialog dialog() {
        ShadowLooper.idleMainLooper();
        // Returns the most recently created dialog, or null if none has been created.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idles so the button's handlers, and any dialog they open, have run.
        ShadowLooper.idleMainLooper();
    }

    private static boolean purchasableMessageShown(SettingsActivity activity) {
        ShadowLooper.idleMainLooper();
        return Texts.shown(activity).contains(activity.getString(R.string.purchasable_item_buy_it_in_the_shop));
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // Searches children depth-first and returns the first EditText found, or null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void headersOpenTheirScreensMileageCostStaysLockedAndTheMenuOpensAbout() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        int[] headers = {R.string.preference_header_general, R.string.preference_header_display,
                R.string.preference_header_dashboard, R.string.preference_header_reset_set};
        Class<?>[] screens = {SettingsActivity.GeneralPreferenceFragment.class, SettingsActivity.DisplayPreferenceFragment.class,
                SettingsActivity.DashboardPreferenceFragment.class, SettingsActivity.ResetSetPreferenceFragment.class};
        for (int i = 0; i < headers.length; i++) {
            assertEquals(screens[i], open(activity, headers[i]).getClass());
            // Pops back to the header list so the next header can be clicked.
            activity.getSupportFragmentManager().popBackStackImmediate();
        }

        // The mileage cost header opens the root screen, not a screen of its own, and shows the
        // shop message, so it stays locked.
        Fragment root = open(activity, R.string.preference_header_mileage_cost);
        assertEquals(SettingsActivity.RootPreferenceFragment.class, root.getClass());
        assertTrue(purchasableMessageShown(activity));

        shadowOf(activity).clickMenuItem(R.id.action_about_app);
        // Robolectric does not launch the started activity, so the About screen is built from the
        // recorded intent.
        AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(Texts.shown(about).contains("Version 1.0"));
    }

    @Test
    public void theSpeedUnitTurnsTheMeterScreenToMphAtOnce() {
        MainActivity main = host.open(MainActivity.class);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // "1" selects mph. The main screen, opened earlier, switches its units without being
        // reopened.
        pick(preference(open(settings, R.string.preference_header_dashboard), R.string.preference_key_speed_unit), "1");
        host.fix(main, 0, 10);
        assertTrue(Texts.shown(main).containsAll(Arrays.asList("mph", "mi")));
        assertFalse(Texts.shown(main).contains("km/h"));
    }

    @Test
    public void generalAndDisplaySettingsApplyAtOnceAndTheBackgroundSwitchIsLocked() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragmentCompat general = open(activity, R.string.preference_header_general);
        pick(preference(general, R.string.preference_key_responsiveness), "2");
        // The string "2" is read back as the int 2.
        assertEquals(2, app.getSettingsHelper().getSettingResponsiveness());

        SwitchPreference background = preference(general, R.string.preference_key_active_in_background);
        // Without the purchase, the click is refused: the switch stays off, the setting stays
        // false and the shop message shows.
        background.performClick();
        assertFalse(background.isChecked());
        assertFalse(app.getSettingsHelper().isSettingActiveInBackground());
        assertTrue(purchasableMessageShown(activity));

        activity.getSupportFragmentManager().popBackStackImmediate();
        PreferenceFragmentCompat display = open(activity, R.string.preference_header_display);
        pick(preference(display, R.string.preference_key_display_orientation), "1");
        // "1" maps to portrait and turns the settings activity itself.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        ((SwitchPreference) preference(display, R.string.preference_key_keep_display_on)).performClick();
        // A MainActivity built after the changes shows that it applies keep-screen-on and
        // orientation when it starts.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
    }

    @Test
    public void theExtendedAnalogResolutionsComeWithTheAnalogExtension() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListPreference resolution = preference(open(activity, R.string.preference_header_dashboard),
                R.string.preference_key_analogue_speedometer_resolution);
        // Without the extension, the resolution list has 3 entries.
        assertEquals(3, resolution.getEntryValues().length);

        Store.own(SpeedometerRepository.SKU_ANALOG_EXTENSION);
        // Purchases are refreshed and the screen is reopened, so the list gets the extension's
        // entries.
        app.getSpeedometerRepository().refreshPurchases();
        activity.getSupportFragmentManager().popBackStackImmediate();
        resolution = preference(open(activity, R.string.preference_header_dashboard),
                R.string.preference_key_analogue_speedometer_resolution);
        assertEquals(7, resolution.getEntryValues().length);
        pick(resolution, "6");
        // Entry "6" gives a maximum of 1200.
        assertEquals(1200, app.getSettingsHelper().getSettingDashboardAnalogResolutionMax());
    }

    @Test
    public void resetSetShowsTheLiveValuesAndResetsTripMeter2() {
        MainActivity main = host.open(MainActivity.class);
        host.fix(main, 0, 10);
        host.fix(main, 1000, 10);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragmentCompat screen = open(activity, R.string.preference_header_reset_set);
        Preference tripMeter2 = preference(screen, R.string.preference_key_reset_trip_meter_2);
        // Two fixes 1 s apart at 10 m/s give 10 m, shown as 0.01 km, and a maximum of 36.0 km/h.
        assertEquals("0.01 km", tripMeter2.getSummary());
        assertEquals("36.0 km/h", preference(screen, R.string.preference_key_reset_max_speed).getSummary().toString());
        host.fix(main, 2000, 10);
        // A third fix updates the open screen's summary to 20 m, shown as 0.02 km.
        assertEquals("0.02 km", tripMeter2.getSummary());

        tripMeter2.performClick();
        assertEquals(0f, app.getSpeedDataLogger().getSpeedData().getTripMeter2Distance(1f), 0f);
        assertEquals(0, app.getSettingsHelper().loadTripMeter2());
        // Trip meter 1 keeps its 20 m (200 tenths of a metre); only trip meter 2 is reset.
        assertEquals(200f, app.getSpeedDataLogger().getSpeedData().getTripMeter1Distance(1f), 0f);
        assertEquals("0.00 km", tripMeter2.getSummary());
    }

    @Test
    public void settingTheOdometerNeedsItsPurchase() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Preference set = preference(open(activity, R.string.preference_header_reset_set), R.string.preference_key_set_odometer);
        set.performClick();
        // Without the purchase, no dialog opens and the shop message shows instead.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(purchasableMessageShown(activity));

        Store.own(SpeedometerRepository.SKU_ODOMETER_RESET_SET);
        app.getSpeedometerRepository().refreshPurchases();
        // Idles so the refreshed purchase has reached the settings before the click.
        ShadowLooper.idleMainLooper();
        set.performClick();
        AlertDialog dialog = dialog();
        editText(dialog.getWindow().getDecorView()).setText("123");
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // 123 km is 123,000 m, stored as 1,230,000 tenths of a metre.
        assertEquals(1230000f, app.getSpeedDataLogger().getSpeedData().getOdometerDistance(1f), 0f);
        assertEquals(1230000, app.getSettingsHelper().loadOdometer());

        // Over 5,000,000 the field takes nothing; an empty field changes nothing.
        set.performClick();
        dialog = dialog();
        EditText field = editText(dialog.getWindow().getDecorView());
        field.setText("5000001");
        // The filter rejects a whole value over 5,000,000, so the field stays empty and OK leaves
        // the odometer unchanged.
        assertEquals("", field.getText().toString());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1230000, app.getSettingsHelper().loadOdometer());
    }

    @Test
    public void aFilterWithATwoDigitMinimumTakesItsFirstDigit() {
        EditText field = new EditText(app);
        field.setFilters(new InputFilter[]{new MinMaxInputFilter(10, 50)});
        // "4" is below the minimum of 10 but is accepted as the start of a value in range; a third
        // digit would make 421, which is over 50, so it is refused.
        field.append("4");
        field.append("2");
        field.append("1");
        assertEquals("42", field.getText().toString());
    }

    private void legacyOdometer(long value) {
        // The legacy value sits in the app's own named preferences file, not in the default
        // preferences.
        app.getSharedPreferences(SpeedometerApplication.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putLong("customPref_odometer", value).commit();
    }

    @Test
    public void aLegacyOdometerIsOfferedAndYesAddsIt() {
        // 123450 tenths of a metre is 12.345 km, shown rounded as 12.35 km.
        legacyOdometer(123450);
        // Starting the settings activity is enough to raise the prompt.
        Robolectric.buildActivity(SettingsActivity.class).setup();
        AlertDialog dialog = dialog();
        assertTrue(message(dialog).contains("12.35 km"));
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(123450f, app.getSpeedDataLogger().getSpeedData().getOdometerDistance(1f), 0f);
        assertFalse(app.getSettingsHelper().getAskForLegacyOdometer());
    }

    @Test
    public void decideLaterAsksAgainAndNoAsksIfSure() {
        legacyOdometer(123450);
        Robolectric.buildActivity(SettingsActivity.class).setup();
        // The neutral "decide later" keeps the flag set, so the next start asks again.
        press(dialog(), AlertDialog.BUTTON_NEUTRAL);
        assertTrue(app.getSettingsHelper().getAskForLegacyOdometer());

        Robolectric.buildActivity(SettingsActivity.class).setup();
        // The negative button opens an are-you-sure dialog. Confirming it clears the flag without
        // adding any distance.
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        AlertDialog sure = dialog();
        assertEquals(app.getString(R.string.are_you_sure_message), message(sure));
        press(sure, AlertDialog.BUTTON_POSITIVE);
        assertFalse(app.getSettingsHelper().getAskForLegacyOdometer());
        assertEquals(0f, app.getSpeedDataLogger().getSpeedData().getOdometerDistance(1f), 0f);
    }
}
