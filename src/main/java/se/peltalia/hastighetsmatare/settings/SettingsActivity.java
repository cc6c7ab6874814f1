/*
 * Hosts the app's settings screen. The activity first applies the stored orientation and
 * keep-screen-on choice, then shows a root list of headers. Each header opens one of the nested
 * preference fragments in the same container and adds a back-stack entry. All fragments read and
 * write through the application object's settings helper, and several apply a change at once for
 * live preview instead of waiting for the stored value. Purchase flags decide whether some items
 * work or only show a purchasable message. The reset/set fragment refreshes its summaries from
 * speed-data broadcasts, but pauses those refreshes briefly after each click so its own results
 * stay visible.
 */
package se.peltalia.hastighetsmatare.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import java.text.NumberFormat;

import se.peltalia.hastighetsmatare.AboutAppActivity;
import se.peltalia.hastighetsmatare.R;
import se.peltalia.hastighetsmatare.SpeedometerApplication;
import se.peltalia.hastighetsmatare.data.SpeedData;
import se.peltalia.hastighetsmatare.utils.BroadcastHandler;
import se.peltalia.hastighetsmatare.utils.Constants;
import se.peltalia.hastighetsmatare.utils.FractionDigitFormatter;
import se.peltalia.hastighetsmatare.utils.MinMaxInputFilter;
import se.peltalia.hastighetsmatare.utils.UserMessageHandler;

/**
 * Acts as the preference library's callback for headers that name a fragment, swapping what
 * R.id.fragmentContainer shows instead of starting a new activity.
 */
public class SettingsActivity extends AppCompatActivity implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback, FragmentManager.OnBackStackChangedListener {

    private static final String TAG = "SettingsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // Runs before setContentView so the window starts in the stored orientation and keep-on
        // state; passing null makes setDisplaySettings read the stored orientation itself.
        setDisplaySettings(null); // Update from settings on startup

        setContentView(R.layout.activity_settings);

        // After a recreation the fragment manager restores the existing fragment stack on its own,
        // so adding the root again would put a second root fragment over the restored one.
        if (savedInstanceState == null) // Only add the fragment when the activity is created for the first time
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new RootPreferenceFragment()).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {    // Create the standard menu, which is shown in the Action Bar
        // Returning true afterwards makes the inflated menu, including the about item, visible in
        // the action bar.
        getMenuInflater().inflate(R.menu.settings, menu);
        return true;
    }

    @Override
    public void onBackStackChanged() {
        // Just so we can track this in logs
        Log.e(TAG, "Fragment backstack changed");
    }

    /**
     * Maps the orientation string to a requested orientation: "0" gives sensor, "1" gives
     * portrait, and any other string, including an unexpected one, gives landscape. The argument
     * only overrides the orientation. The keep-screen-on flag is always read from the stored
     * setting. DisplayPreferenceFragment passes a fresh value because its change listener runs
     * before the list preference has stored the new choice.
     */
    private void setDisplaySettings(@Nullable String displayOrientationValue) {
        SpeedometerApplication app = (SpeedometerApplication) SpeedometerApplication.getSpeedometerApplicationContext();

        if (displayOrientationValue == null) // Use the stored setting unless a new value is given
            displayOrientationValue = app.getSettingsHelper().getSettingDisplayOrientation();

        if (displayOrientationValue.equals("0")) {
            Log.e(TAG, "Set Orientation: Sensor");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else if (displayOrientationValue.equals("1")) {
            Log.e(TAG, "Set Orientation: Portrait");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            Log.e(TAG, "Set Orientation: Landscape");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Toggle the keep screen on flag
        if (app.getSettingsHelper().isSettingKeepDisplayOn())
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {   // action bar items
        switch (item.getItemId()) {
            // onBackPressed pops the entry added by onPreferenceStartFragment, or finishes the
            // activity from the root list, and the following call replaces only the exit
            // animation.
            case android.R.id.home:
                onBackPressed();
                overridePendingTransition(0, se.peltalia.stylelibrary.R.anim.slide_out_left);    // Let's slide to the left
                return true;
            case R.id.action_about_app:
                // This case breaks instead of returning, so the result comes from the superclass
                // after the about screen has been started.
                startActivity(new Intent(this, AboutAppActivity.class));
                overridePendingTransition(se.peltalia.stylelibrary.R.anim.fade_in, se.peltalia.stylelibrary.R.anim.fade_out); // Fade transition
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {    // Replace the entire screen with an instance of the Fragment named in the preference "fragment" attribute
        Log.e(TAG, "onPreferenceStartFragment");

        // Instantiate the new Fragment
        Bundle args = pref.getExtras();
        // pref.getFragment() is the class name from the preference's fragment attribute, and the
        // factory creates that class through the activity's class loader; the preference's extras
        // become its arguments.
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), pref.getFragment());
        fragment.setArguments(args);
        // Links the new fragment back to the list that opened it, with request code 0.
        fragment.setTargetFragment(caller, 0);

        // Replace the existing Fragment with the new Fragment
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).addToBackStack(pref.getKey()).commit();
        // Returning true tells the preference library the navigation is handled, so it does not
        // open the fragment a second time; the back-stack entry is named by the preference key,
        // and back returns to the caller list.
        return true;
    }


    /**
     * This fragment shows the settings headers (categories).
     */
    public static class RootPreferenceFragment extends PreferenceFragmentCompat {

        /**
         * Resolved once when the fragment object is constructed; the cast expects the application
         * context to be a SpeedometerApplication.
         */
        final SpeedometerApplication app = (SpeedometerApplication) SpeedometerApplication.getSpeedometerApplicationContext();

        Preference preferenceHeaderMileageCost;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preference_headers, rootKey);

            // Show that this section is "purchasable" if we have not already purchased it
            preferenceHeaderMileageCost = getPreferenceManager().findPreference(getResources().getString(R.string.preference_key_header_mileage_cost));
            // The lookup returns null if the header is absent from preference_headers, and then
            // the header is left as the XML defines it.
            if (preferenceHeaderMileageCost != null) {
                // When purchased, the header keeps its XML summary and gets no listener, so
                // clicking it goes on to the library and opens its fragment.
                if (!app.getSettingsHelper().getHasPurchasedMileageCost()) {
                    preferenceHeaderMileageCost.setSummary(getResources().getString(R.string.purchasable_item));
                    preferenceHeaderMileageCost.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            if (preference.getKey().equals(getResources().getString(R.string.preference_key_header_mileage_cost)))
                                app.getUserMessageHandler().showTemporaryMessage(UserMessageHandler.UserMessage.PURCHASABLE_ITEM);
                            // Returning true marks the click as handled, so the header's fragment
                            // is not opened while the item is unpurchased.
                            return true;
                        }
                    });
                }
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            Log.e(TAG, "RootPreferenceFragment, onCreate");
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onResume() {
            super.onResume();
            Log.e(TAG, "onResume()");

            // onResume runs each time this list comes back to the front, so the import prompt
            // keeps reappearing until one of the dialogs clears the ask flag.
            checkForLegacyOdometerSetting();
        }

        /**
         * Uses the stored ask flag as a one-way switch: once it is cleared, no further checks or
         * dialogs happen. The raw stored value is read before any dialog can change app state.
         */
        private void checkForLegacyOdometerSetting() {
            // Check whether we should ask about importing a legacy odometer value
            if (!app.getSettingsHelper().getAskForLegacyOdometer())
                return;

            // Get the odometer value before making any changes to app state...
            long legacyOdometer = app.getSettingsHelper().getLegacyOdometer();
            // Zero or a negative value means there is nothing to import, so the else branch turns
            // the check off for good.
            if (legacyOdometer > 0) {
                FractionDigitFormatter fractionDigitFormatter = new FractionDigitFormatter();
                // Each unit's text is produced by the formatter FractionDigitFormatter picks for
                // that converted value, so the number of fraction digits can differ between the
                // three units.
                String legacyOdometerKilometers = fractionDigitFormatter.getFractionDigitFormatter(legacyOdometer / Constants.SCALE_FACTOR_DISTANCE_KILOMETERS).format(legacyOdometer / Constants.SCALE_FACTOR_DISTANCE_KILOMETERS);
                String legacyOdometerMiles = fractionDigitFormatter.getFractionDigitFormatter(legacyOdometer / Constants.SCALE_FACTOR_DISTANCE_MILES).format(legacyOdometer / Constants.SCALE_FACTOR_DISTANCE_MILES);
                String legacyOdometerNauticalMiles = fractionDigitFormatter.getFractionDigitFormatter(legacyOdometer / Constants.SCALE_FACTOR_DISTANCE_NAUTICAL_MILES).format(legacyOdometer / Constants.SCALE_FACTOR_DISTANCE_NAUTICAL_MILES);

                // The unconverted stored value is passed along, so an import adds exactly what was
                // stored, not a rounded display string.
                showOdometerImportDialog(app, legacyOdometer, legacyOdometerKilometers, legacyOdometerMiles, legacyOdometerNauticalMiles);
            } else {
                // No legacy odometer value exists on the device, so no need to perform any checks again after this
                app.getSettingsHelper().setAskForLegacyOdometer(false);
            }
        }

        /**
         * getContext() is null while the fragment is detached; then no dialog is shown and the ask
         * flag stays set, so the prompt returns on a later resume.
         */
        private void showOdometerImportDialog(SpeedometerApplication app, long legacyOdometer, String legacyOdometerKilometers, String legacyOdometerMiles, String legacyOdometerNauticalMiles) {
            if (getContext() != null) {
                final String legacyOdometerDialogMessage = String.format(getContext().getString(R.string.odometer_import_available_message), legacyOdometerKilometers, legacyOdometerMiles, legacyOdometerNauticalMiles);

                // Ask whether the legacy odometer value should be imported
                final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                AlertDialog alertDialog;
                builder.setTitle(getContext().getString(R.string.odometer_import_available_title)).setMessage(legacyOdometerDialogMessage);

                // Yes imports the value into the speed data logger and only then clears the ask
                // flag, so no later resume can import it twice.
                builder.setPositiveButton(getContext().getString(R.string.yes), (dialog, which) -> {
                    app.getSpeedDataLogger().addLegacyOdometer(legacyOdometer);
                    app.getSettingsHelper().setAskForLegacyOdometer(false);
                    dialog.dismiss();
                });

                // No does not clear the flag itself; it hands the decision to the confirmation
                // dialog, and the flag is cleared only if the user confirms there.
                builder.setNegativeButton(getContext().getString(R.string.no), (DialogInterface dialog, int id) -> {
                    dialog.dismiss();
                    showAreYouSureDialog(app);
                });

                // Decide later only closes the dialog and leaves the ask flag set, so
                // checkForLegacyOdometerSetting offers the import again at the next onResume.
                builder.setNeutralButton(getContext().getString(R.string.decide_later), (DialogInterface dialog, int id) -> {
                    dialog.dismiss();
                });

                alertDialog = builder.create();
                alertDialog.show();
            }
        }

        /**
         * Second step after the user declines. Confirming clears the ask flag without importing
         * anything, which drops the legacy value for good. Decide later leaves the flag set, and
         * the whole question returns on the next resume.
         */
        private void showAreYouSureDialog(SpeedometerApplication app) {
            if (getContext() != null) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                AlertDialog alertDialog;
                builder.setTitle(getContext().getString(R.string.are_you_sure_title))
                        .setMessage(getContext().getString(R.string.are_you_sure_message));

                builder.setPositiveButton(getContext().getString(R.string.are_you_sure_confirm), (dialog, id) -> {
                    app.getSettingsHelper().setAskForLegacyOdometer(false);
                    dialog.dismiss();
                });

                builder.setNegativeButton(getContext().getString(R.string.decide_later), (DialogInterface dialog, int id) -> {
                    dialog.dismiss();
                });

                alertDialog = builder.create();
                alertDialog.show();
            }
        }
    }

    /**
     * The fragments that represent the settings headers.
     */
    public static class GeneralPreferenceFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

        final SpeedometerApplication app = (SpeedometerApplication) SpeedometerApplication.getSpeedometerApplicationContext();

        SwitchPreference switchPreferenceActiveInBackground;
        ListPreference listPreferenceResponsiveness;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preference_general, rootKey);

            switchPreferenceActiveInBackground = getPreferenceManager().findPreference(getResources().getString(R.string.preference_key_active_in_background));
            if (switchPreferenceActiveInBackground != null) {
                // Only when unpurchased is the summary extended and the click listener attached; a
                // purchased switch toggles and stores normally.
                if (!app.getSettingsHelper().getHasPurchasedActiveInBackground()) {
                    switchPreferenceActiveInBackground.setSummary(getResources().getString(R.string.preference_summary_active_in_background) + " " + getResources().getString(R.string.purchasable_item));
                    switchPreferenceActiveInBackground.setOnPreferenceClickListener(this);
                }
            }

            listPreferenceResponsiveness = getPreferenceManager().findPreference(getResources().getString(R.string.preference_key_responsiveness));
            if (listPreferenceResponsiveness != null) {
                listPreferenceResponsiveness.setOnPreferenceChangeListener(this);
            }
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // The switch has already toggled when this listener runs, so setChecked(false) turns
            // it back off and keeps the unpurchased feature disabled. Returning false lets the
            // library continue its usual click handling.
            if (preference.getKey().equals(getResources().getString(R.string.preference_key_active_in_background))) {
                ((SwitchPreference) preference).setChecked(false);
                app.getUserMessageHandler().showTemporaryMessage(UserMessageHandler.UserMessage.PURCHASABLE_ITEM);
            }
            return false;
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Only the responsiveness list registers this listener, so comparing its key is enough
            // to recognize the change.
            if (preference.getKey().equals(listPreferenceResponsiveness.getKey())) {
                // The live update is applied only while a SettingsActivity is the current
                // activity.
                if (app.getCurrentActivity() != null && (app.getCurrentActivity() instanceof SettingsActivity)) {
                    if (newValue instanceof String) {
                        // Expects numeric list entry values, e.g. "2" becomes 2; the library still
                        // stores the string itself because the method returns true.
                        app.getSettingsHelper().setSettingResponsiveness(Integer.parseInt((String) newValue)); // Apply the new setting instantly to enable live-preview
                    }
                }
            }
            return true;
        }
    }

    /**
     * Display settings: changes to the orientation list are applied to the running settings
     * activity at once, before the library stores them.
     */
    public static class DisplayPreferenceFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {

        final SpeedometerApplication app = (SpeedometerApplication) SpeedometerApplication.getSpeedometerApplicationContext();


        ListPreference listPreferenceDisplayOrientation;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preference_display, rootKey);

            listPreferenceDisplayOrientation = getPreferenceManager().findPreference(getResources().getString(R.string.preference_key_display_orientation));
            if (listPreferenceDisplayOrientation != null) {
                listPreferenceDisplayOrientation.setOnPreferenceChangeListener(this);
            }
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            if (preference.getKey().equals(listPreferenceDisplayOrientation.getKey())) {
                if (app.getCurrentActivity() != null && (app.getCurrentActivity() instanceof SettingsActivity)) {
                    ((SettingsActivity) app.getCurrentActivity()).setDisplaySettings(String.valueOf(newValue)); // Apply the new setting instantly to enable live-preview
                }
            }
            return true;
        }
    }

    /**
     * Mileage-cost settings: loads that screen, logs the stored currency, and restricts the input
     * of the cost value.
     */
    public static class MileageCostPreference extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {

        final SpeedometerApplication app = (SpeedometerApplication) SpeedometerApplication.getSpeedometerApplicationContext();

        ListPreference listPreferenceMileageCostCurrency;
        EditTextPreference editTextPreferenceMileageCostValue;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preference_mileage_cost, rootKey);

            listPreferenceMileageCostCurrency = getPreferenceManager().findPreference(getResources().getString(R.string.preference_key_mileage_cost_currency));
            if (listPreferenceMileageCostCurrency != null) {
                Log.e("****", "value is now: " + listPreferenceMileageCostCurrency.getValue());
                // Only logs a missing currency; nothing is assigned, so the list stays without a
                // value until the user picks one.
                if (listPreferenceMileageCostCurrency.getValue() == null) {
                    Log.e("****", "It is a good idea to set default value now...");
                }
            }

            editTextPreferenceMileageCostValue = getPreferenceManager().findPreference(getResources().getString(R.string.preference_key_mileage_cost_value));
            if (editTextPreferenceMileageCostValue != null) {
                // The listener runs each time the preference dialog binds its EditText, so the
                // input type and filter are applied on every opening, not just once.
                editTextPreferenceMileageCostValue.setOnBindEditTextListener(editText -> {     // Configure the EditText of the preference
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);  // Signed decimal number input
                    // LengthFilter counts every character, including the sign and decimal
                    // separator, so "-12.50" uses all six.
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)}); // Allow at most 6 characters
                });
            }
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            return true;
        }
    }

    /**
     * Dashboard settings: applies speed-unit changes immediately and chooses the analogue
     * resolution options according to the analog extension purchase.
     */
    public static class DashboardPreferenceFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {

        final SpeedometerApplication app = (SpeedometerApplication) SpeedometerApplication.getSpeedometerApplicationContext();

        ListPreference listPreferenceSpeedUnit;
        ListPreference listPreferenceAnalogResolution;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preference_dashboard, rootKey);

            listPreferenceSpeedUnit = getPreferenceManager().findPreference(getResources().getString(R.string.preference_key_speed_unit));
            if (listPreferenceSpeedUnit != null) {
                Log.e("****", "value is now: " + listPreferenceSpeedUnit.getValue());
                listPreferenceSpeedUnit.setOnPreferenceChangeListener(this);
            }

            listPreferenceAnalogResolution = getPreferenceManager().findPreference(getResources().getString(R.string.preference_key_analogue_speedometer_resolution));
            if (listPreferenceAnalogResolution != null) {
                // Titles and values are always swapped together from matching arrays, so each
                // displayed title stays paired with the value at the same index.
                if (app.getSettingsHelper().getHasPurchasedAnalogExtension()) { // Offer the extended resolutions only when purchased
                    listPreferenceAnalogResolution.setEntries(getResources().getTextArray(R.array.preference_list_titles_analogue_speedometer_resolution_extended));
                    listPreferenceAnalogResolution.setEntryValues(getResources().getTextArray(R.array.preference_list_values_analogue_speedometer_resolution_extended));
                } else {
                    listPreferenceAnalogResolution.setEntries(getResources().getTextArray(R.array.preference_list_titles_analogue_speedometer_resolution_default));
                    listPreferenceAnalogResolution.setEntryValues(getResources().getTextArray(R.array.preference_list_values_analogue_speedometer_resolution_default));
                }
            }
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Only the speed-unit list registers this listener. The values "0", "1" and "2" select
            // km/h, mph and knots; any other string changes no unit but is still stored, because
            // the method returns true.
            if (preference.getKey().equals(listPreferenceSpeedUnit.getKey())) {
                Log.e("****" , "value is: " + listPreferenceSpeedUnit.getValue() + ", new: " + newValue);
                if (((String) newValue).equals("0")) {
                    app.getSettingsHelper().setSettingSpeedUnit(SettingsHelper.SpeedUnit.KILOMETERS_PER_HOUR); // Apply the new setting instantly to enable live-preview.
                } else if (((String) newValue).equals("1")) {
                    app.getSettingsHelper().setSettingSpeedUnit(SettingsHelper.SpeedUnit.MILES_PER_HOUR); // Apply the new setting instantly to enable live-preview.
                } else if (((String) newValue).equals("2")) {
                    app.getSettingsHelper().setSettingSpeedUnit(SettingsHelper.SpeedUnit.KNOTS); // Apply the new setting instantly to enable live-preview.
                }
            }
            return true;
        }
    }

    /**
     * Shows current speed and distance counters as summaries and lets the user reset them or set
     * the odometer. Subscribing in onCreatePreferences and unsubscribing in onDestroyView bounds
     * how long broadcast updates arrive.
     */
    public static class ResetSetPreferenceFragment extends PreferenceFragmentCompat implements BroadcastHandler.ISpeedData, Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

        final SpeedometerApplication app = (SpeedometerApplication) SpeedometerApplication.getSpeedometerApplicationContext();
        /**
         * Created with this fragment as the ISpeedData receiver, so every broadcast the handler
         * passes on ends in onSpeedData.
         */
        BroadcastHandler broadcastHandler = new BroadcastHandler(app, this);

        Preference preferenceResetMaxSpeed;
        Preference preferenceResetAverageSpeed;
        Preference preferenceResetTripMeter1;
        Preference preferenceResetTripMeter2;
        Preference preferenceResetOdometer;

        Preference preferenceSetOdometer;

        /**
         * Three locale-aware formatters share one instance each for all summaries. They are reused
         * on the UI thread, not created per update.
         */
        NumberFormat noDigitFormatter = NumberFormat.getNumberInstance();
        NumberFormat oneDigitFormatter = NumberFormat.getNumberInstance();
        NumberFormat twoDigitFormatter = NumberFormat.getNumberInstance();

        private boolean delayUiUpdate = false;  // Pauses the summary updates for a while after a preference click
        /**
         * An unstarted placeholder, so the first isAlive check in delayUiUpdate is false and there
         * is nothing to interrupt.
         */
        private Thread delayUiUpdateThread = new Thread();
        /**
         * Sleeps 2000 ms and then clears the pause flag. An interrupted run returns without
         * clearing it, leaving that to the thread that replaced it.
         */
        private Runnable delayUiUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    delayUiUpdate = false;
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt(); // Good practice
                }
            }
        };

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preference_reset_set, rootKey);

            preferenceResetMaxSpeed = getPreferenceManager().findPreference(getResources().getString(R.string.preference_key_reset_max_speed));
            preferenceResetAverageSpeed = getPreferenceManager().findPreference(getResources().getString(R.string.preference_key_reset_average_speed));
            preferenceResetTripMeter1 = getPreferenceManager().findPreference(getResources().getString(R.string.preference_key_reset_trip_meter_1));
            preferenceResetTripMeter2 = getPreferenceManager().findPreference(getResources().getString(R.string.preference_key_reset_trip_meter_2));
            preferenceResetOdometer = getPreferenceManager().findPreference(getResources().getString(R.string.preference_key_reset_odometer));

            preferenceSetOdometer = getPreferenceManager().findPreference(getResources().getString(R.string.preference_key_set_odometer));

            // The formatters must be configured before the first summary update below. They follow
            // the device locale, and all but noDigitFormatter its grouping separator: that one
            // fills the set-odometer field, which takes and parses plain digits.
            noDigitFormatter.setMinimumFractionDigits(0);
            noDigitFormatter.setMaximumFractionDigits(0);
            noDigitFormatter.setGroupingUsed(false);
            oneDigitFormatter.setMinimumFractionDigits(1);
            oneDigitFormatter.setMaximumFractionDigits(1);
            twoDigitFormatter.setMinimumFractionDigits(2);
            twoDigitFormatter.setMaximumFractionDigits(2);

            // Show the current values in the summaries
            updateAllPreferenceSummary(app.getSpeedDataLogger().getSpeedData());

            // Subscribes only after the formatters are set and the summaries are filled, so the
            // first broadcast finds them ready.
            broadcastHandler.subscribe();

            // Each listener is attached only when its preference exists in preference_reset_set.
            if (preferenceResetMaxSpeed != null) {
                preferenceResetMaxSpeed.setOnPreferenceClickListener(this);
            }
            if (preferenceResetAverageSpeed != null) {
                preferenceResetAverageSpeed.setOnPreferenceClickListener(this);
            }
            if (preferenceResetTripMeter1 != null) {
                preferenceResetTripMeter1.setOnPreferenceClickListener(this);
            }
            if (preferenceResetTripMeter2 != null) {
                preferenceResetTripMeter2.setOnPreferenceClickListener(this);
            }
            if (preferenceResetOdometer != null) {
                preferenceResetOdometer.setOnPreferenceClickListener(this);
            }

            if (preferenceSetOdometer != null) {
                // The title embeds the distance abbreviation of the unit selected when the screen
                // was built, e.g. a km-based unit yields a title containing that abbreviation.
                preferenceSetOdometer.setTitle(String.format(getString(R.string.preference_title_set_odometer), app.getSettingsHelper().getDistanceAbbreviation(app.getSettingsHelper().getSettingSpeedUnit())));
                preferenceSetOdometer.setOnPreferenceClickListener(this);
            }
        }

        /**
         * Restarts the 2-second window on each call. For example, clicks at 0 s and 1.5 s keep the
         * flag set until about 3.5 s, because the first timer is interrupted before it can clear
         * the flag.
         */
        private void delayUiUpdate() {
            delayUiUpdate = true;
            if (delayUiUpdateThread.isAlive())
                delayUiUpdateThread.interrupt();

            delayUiUpdateThread = new Thread(delayUiUpdateRunnable);
            delayUiUpdateThread.start();
        }

        @Override
        public boolean onPreferenceClick(final Preference preference) {
            delayUiUpdate();    // Keep the broadcast updates from overwriting the summaries set below for a while

            // The click is matched by comparing keys against each stored preference in turn.
            if (preference.getKey().equals(preferenceResetMaxSpeed.getKey())) {
                // The settings helper is reset before the speed data logger, and the summary is
                // then read back from the logger, so it shows the value after the reset rather
                // than a broadcast value.
                app.getSettingsHelper().resetMaxSpeed();
                app.getSpeedDataLogger().resetMaxSpeed();
                preferenceResetMaxSpeed.setSummary(oneDigitFormatter.format(app.getSpeedDataLogger().getSpeedData().getMaxSpeed(app.getSettingsHelper().getSettingSpeedUnit().getSpeedScaleFactor())) + " " + app.getSettingsHelper().getSpeedAbbreviation(app.getSettingsHelper().getSettingSpeedUnit()));
            } else if (preference.getKey().equals(preferenceResetAverageSpeed.getKey())) {
                app.getSettingsHelper().resetAverageSpeed();
                app.getSpeedDataLogger().resetAverageSpeed();
                preferenceResetAverageSpeed.setSummary(oneDigitFormatter.format(app.getSpeedDataLogger().getSpeedData().getAverageSpeed(app.getSettingsHelper().getSettingSpeedUnit().getSpeedScaleFactor())) + " " + app.getSettingsHelper().getSpeedAbbreviation(app.getSettingsHelper().getSettingSpeedUnit()));
            } else if (preference.getKey().equals(preferenceResetTripMeter1.getKey())) {
                app.getSettingsHelper().resetTripMeter1();
                app.getSpeedDataLogger().resetTripMeter1();
                preferenceResetTripMeter1.setSummary(twoDigitFormatter.format(app.getSpeedDataLogger().getSpeedData().getTripMeter1Distance(app.getSettingsHelper().getSettingSpeedUnit().getDistanceScaleFactor())) + " " + app.getSettingsHelper().getDistanceAbbreviation(app.getSettingsHelper().getSettingSpeedUnit()));
            } else if (preference.getKey().equals(preferenceResetTripMeter2.getKey())) {
                app.getSettingsHelper().resetTripMeter2();
                app.getSpeedDataLogger().resetTripMeter2();
                preferenceResetTripMeter2.setSummary(twoDigitFormatter.format(app.getSpeedDataLogger().getSpeedData().getTripMeter2Distance(app.getSettingsHelper().getSettingSpeedUnit().getDistanceScaleFactor())) + " " + app.getSettingsHelper().getDistanceAbbreviation(app.getSettingsHelper().getSettingSpeedUnit()));
            } else if (preference.getKey().equals(preferenceResetOdometer.getKey())) {
                // Resetting and setting the odometer both require the purchase. Returning true
                // ends handling with only the purchasable message shown.
                if (!app.getSettingsHelper().getHasPurchasedSetResetOdometer()) {
                    app.getUserMessageHandler().showTemporaryMessage(UserMessageHandler.UserMessage.PURCHASABLE_ITEM);
                    return true;
                }
                app.getSettingsHelper().resetOdometer();
                app.getSpeedDataLogger().resetOdometer();
                preferenceResetOdometer.setSummary(twoDigitFormatter.format(app.getSpeedDataLogger().getSpeedData().getOdometerDistance(app.getSettingsHelper().getSettingSpeedUnit().getDistanceScaleFactor())) + " " + app.getSettingsHelper().getDistanceAbbreviation(app.getSettingsHelper().getSettingSpeedUnit()));
                // The set-odometer summary shows the same value as the odometer, so it is
                // refreshed here too.
                preferenceSetOdometer.setSummary(twoDigitFormatter.format(app.getSpeedDataLogger().getSpeedData().getOdometerDistance(app.getSettingsHelper().getSettingSpeedUnit().getDistanceScaleFactor())) + " " + app.getSettingsHelper().getDistanceAbbreviation(app.getSettingsHelper().getSettingSpeedUnit()));
            } else if (preference.getKey().equals(preferenceSetOdometer.getKey())) {
                if (!app.getSettingsHelper().getHasPurchasedSetResetOdometer()) {
                    app.getUserMessageHandler().showTemporaryMessage(UserMessageHandler.UserMessage.PURCHASABLE_ITEM);
                    return true;
                }

                final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                AlertDialog alertDialog;

                final EditText dialogEditText = new EditText(getContext());
                // Prefilled as a whole number without grouping, matching the digits-only input
                // type. With an English locale, for example, 12345.7 shows as "12346".
                dialogEditText.setText(noDigitFormatter.format(app.getSpeedDataLogger().getSpeedData().getOdometerDistance(app.getSettingsHelper().getSettingSpeedUnit().getDistanceScaleFactor())));
                dialogEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                dialogEditText.setFocusable(true);
                dialogEditText.setSelectAllOnFocus(true);
                // The filter bounds what can be typed to the range 0 through 5000000 display
                // units.
                InputFilter inputFilter = new MinMaxInputFilter(String.valueOf(0), String.valueOf((int) 5e6));    // Allowed odometer range: 0 to 5 million
                dialogEditText.setFilters(new InputFilter[]{inputFilter});
                builder.setView(dialogEditText);

                builder.setTitle(String.format(getString(R.string.preference_title_set_odometer), app.getSettingsHelper().getDistanceAbbreviation(app.getSettingsHelper().getSettingSpeedUnit())));
                builder.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // Converts the typed whole number in display units into stored units
                            // by multiplying by the distance scale factor and truncating to long.
                            // For example, "250" stores (long) (250 × factor) in both the settings
                            // helper and the logger. Empty text throws here and leaves the
                            // odometer unchanged.
                            long newOdometer = (long) (Long.parseLong(dialogEditText.getText().toString()) * app.getSettingsHelper().getSettingSpeedUnit().getDistanceScaleFactor());
                            app.getSettingsHelper().setOdometer(newOdometer);
                            app.getSpeedDataLogger().setOdometer(newOdometer);
                        } catch (Exception e) {
                            // Invalid input is ignored
                        }
                    }
                });
                builder.setNegativeButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                alertDialog = builder.create();
                // Focus is requested and the soft input mode is set before show(), so the dialog
                // opens with the keyboard up and the prefilled text selected.
                dialogEditText.requestFocus();
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                alertDialog.show();
            }
            // Reached after a reset or after opening the dialog; false lets the library continue
            // its default click handling.
            return false;
        }

        @Override
        public boolean onPreferenceChange(final Preference preference, Object newValue) {
            if (preference.getKey().equals(preferenceSetOdometer.getKey())) {
                Log.e(TAG, "preferenceSetOdometer: " + newValue);
                float metersPerUnit = app.getSettingsHelper().getSettingSpeedUnit().getDistanceScaleFactor();
                app.getSettingsHelper().setOdometer((long) (Integer.parseInt((String) newValue) * metersPerUnit));
                app.getSpeedDataLogger().setOdometer((long) (Integer.parseInt((String) newValue) * metersPerUnit));
            }
            return true;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Pairs with the subscribe call in onCreatePreferences, so broadcasts stop reaching
            // this fragment once its view is gone.
            broadcastHandler.unsubscribe();
        }

        @Override
        public void onSpeedData(SpeedData speedData) {
            // Broadcasts arriving during the pause are dropped, not queued; the next broadcast
            // after the window ends refreshes every summary.
            if (!delayUiUpdate)
                updateAllPreferenceSummary(speedData);
        }

        /**
         * Rebuilds every summary from one SpeedData using the unit selected at call time, so a
         * unit change shows on the next update. Speeds get one fraction digit. Distances get two
         * below 100 units and one from 100 up: 42.318 shows as "42.32", 123.46 as "123.5"
         * (separators per locale).
         */
        private void updateAllPreferenceSummary(SpeedData speedData) {
            if (preferenceResetMaxSpeed != null) {
                String summary = oneDigitFormatter.format(speedData.getMaxSpeed(app.getSettingsHelper().getSettingSpeedUnit().getSpeedScaleFactor())) + " " + app.getSettingsHelper().getSpeedAbbreviation(app.getSettingsHelper().getSettingSpeedUnit());
                preferenceResetMaxSpeed.setSummary(summary);
            }
            if (preferenceResetAverageSpeed != null) {
                String summary = oneDigitFormatter.format(speedData.getAverageSpeed(app.getSettingsHelper().getSettingSpeedUnit().getSpeedScaleFactor())) + " " + app.getSettingsHelper().getSpeedAbbreviation(app.getSettingsHelper().getSettingSpeedUnit());
                preferenceResetAverageSpeed.setSummary(summary);
            }
            if (preferenceResetTripMeter1 != null) {
                // Takes the same trip-meter reading three times, once for the threshold test and
                // once for each formatting branch.
                String summary = (speedData.getTripMeter1Distance(app.getSettingsHelper().getSettingSpeedUnit().getDistanceScaleFactor()) < 100 ? twoDigitFormatter.format(speedData.getTripMeter1Distance(app.getSettingsHelper().getSettingSpeedUnit().getDistanceScaleFactor())) : oneDigitFormatter.format(speedData.getTripMeter1Distance(app.getSettingsHelper().getSettingSpeedUnit().getDistanceScaleFactor()))) + " " + app.getSettingsHelper().getDistanceAbbreviation(app.getSettingsHelper().getSettingSpeedUnit());
                preferenceResetTripMeter1.setSummary(summary);
            }
            if (preferenceResetTripMeter2 != null) {
                String summary = (speedData.getTripMeter2Distance(app.getSettingsHelper().getSettingSpeedUnit().getDistanceScaleFactor()) < 100 ? twoDigitFormatter.format(speedData.getTripMeter2Distance(app.getSettingsHelper().getSettingSpeedUnit().getDistanceScaleFactor())) : oneDigitFormatter.format(speedData.getTripMeter2Distance(app.getSettingsHelper().getSettingSpeedUnit().getDistanceScaleFactor()))) + " " + app.getSettingsHelper().getDistanceAbbreviation(app.getSettingsHelper().getSettingSpeedUnit());
                preferenceResetTripMeter2.setSummary(summary);
            }
            if (preferenceResetOdometer != null) {
                // Both odometer preferences get the same text, so resetting and setting always
                // show a matching value.
                preferenceResetOdometer.setSummary(getOdometerString(speedData));
            }
            if (preferenceSetOdometer != null) {
                preferenceSetOdometer.setSummary(getOdometerString(speedData));
            }
        }

        /**
         * Uses the same 100-unit threshold as the trip meters, e.g. 99.5 shows as "99.50" and
         * 1234.56 as "1,234.6" with an English locale, followed by the distance abbreviation.
         */
        private String getOdometerString(SpeedData speedData) {
            return (speedData.getOdometerDistance(app.getSettingsHelper().getSettingSpeedUnit().getDistanceScaleFactor()) < 100 ? twoDigitFormatter.format(speedData.getOdometerDistance(app.getSettingsHelper().getSettingSpeedUnit().getDistanceScaleFactor())) : oneDigitFormatter.format(speedData.getOdometerDistance(app.getSettingsHelper().getSettingSpeedUnit().getDistanceScaleFactor()))) + " " + app.getSettingsHelper().getDistanceAbbreviation(app.getSettingsHelper().getSettingSpeedUnit());
        }
    }
}
