/*
 * Stores the app's settings, trip counters, maximum speed and purchase flags in SharedPreferences.
 * Values chosen on the settings screen are read under keys taken from string resources. Counters
 * and internal state use private constant keys, and one older odometer value lives in a separate
 * legacy store. Speed unit and responsiveness are cached in fields: the constructor sets defaults,
 * loadSettings replaces them with stored values, and the setters change only the cache. Every
 * write goes through its own editor and apply(), so memory updates at once and disk writes happen
 * in the background.
 */
package se.peltalia.hastighetsmatare.settings;

import android.content.SharedPreferences;
import android.util.Log;

import se.peltalia.hastighetsmatare.R;
import se.peltalia.hastighetsmatare.SpeedometerApplication;
import se.peltalia.hastighetsmatare.utils.Constants;

public class SettingsHelper {
    private final SpeedometerApplication app;
    private final SharedPreferences sharedPreferences;
    private final SharedPreferences legacySharedPreferences;

    private static final String preferenceTripMeter1 = "preferenceTripMeter1";
    private static final String preferenceTripMeter2 = "preferenceTripMeter2";
    private static final String preferenceOdometer = "preferenceOdometer";
    private static final String preferenceAverageSpeedSum = "preferenceAverageSpeedSum";
    private static final String preferenceAverageSpeedCount = "preferenceAverageSpeedCount";
    private static final String preferenceStartFragment = "preferenceStartFragment";
    private static final String preferenceMaxSpeed = "preferenceMaxSpeed";
    private static final String preferenceLegacyOdometer = "customPref_odometer";
    private static final String preferenceAskForLegacyPreferenceOdometer = "preferenceAskForLegacyPreferenceOdometer";

    public static final boolean DEBUG_USE_CONSTANT_SPEED = false;
    public static final float DEBUG_SPEED = 28.63889f;

    // Purchases
    private final boolean purchasingDebug = false;

    private final boolean DEBUG_HAS_SKU_ACTIVE_IN_BACKGROUND = purchasingDebug;
    private final boolean DEBUG_HAS_SKU_ODOMETER_RESET_SET = purchasingDebug;
    private final boolean DEBUG_HAS_SKU_ANALOG_EXTENSION = purchasingDebug;
    private final boolean DEBUG_HAS_SKU_DIGITAL_METER = purchasingDebug;
    private final boolean DEBUG_HAS_SKU_HUD = purchasingDebug;
    private final boolean DEBUG_HAS_SKU_HYBRID_METER = purchasingDebug;
    private final boolean DEBUG_HAS_SKU_MILEAGE_COST = purchasingDebug;

    // Enums
    public enum SpeedUnit {
        KILOMETERS_PER_HOUR("KILOMETERS_PER_HOUR", Constants.SCALE_FACTOR_SPEED_KILOMETERS_PER_HOUR, Constants.SCALE_FACTOR_DISTANCE_KILOMETERS),
        MILES_PER_HOUR("MILES_PER_HOUR", Constants.SCALE_FACTOR_SPEED_MILES_PER_HOUR, Constants.SCALE_FACTOR_DISTANCE_MILES),
        KNOTS("KNOTS", Constants.SCALE_FACTOR_SPEED_KNOTS, Constants.SCALE_FACTOR_DISTANCE_NAUTICAL_MILES);

        private float speedScaleFactor;
        private float distanceScaleFactor;
        private String stringValue;

        SpeedUnit(String stringValue, float speedScaleFactor, float distanceScaleFactor) {
            this.stringValue = stringValue;
            this.speedScaleFactor = speedScaleFactor;
            this.distanceScaleFactor = distanceScaleFactor;
        }

        public float getSpeedScaleFactor() {
            return speedScaleFactor;
        }

        public float getDistanceScaleFactor() {
            return distanceScaleFactor;
        }
    }

    /**
     * These cached values hold the constructor defaults (km/h and 1) until loadSettings runs. They
     * are not written back by the setters.
     */
    private SpeedUnit settingSpeedUnit;
    private int settingResponsiveness;

    // Constructor
    public SettingsHelper(SharedPreferences sharedPreferences, SharedPreferences legacySharedPreferences, SpeedometerApplication app) {
        settingSpeedUnit = SpeedUnit.KILOMETERS_PER_HOUR;
        settingResponsiveness = 1;

        this.sharedPreferences = sharedPreferences;
        this.legacySharedPreferences = legacySharedPreferences;
        this.app = app;
    }

    // region Init
    public void loadSettings() {
        // Call this after construction, and again after the preferences change, because the
        // getters return only these cached values.
        settingSpeedUnit = loadSpeedUnit();
        settingResponsiveness = loadResponsiveness();
        Log.e("****", "loadSettings, settingSpeedUnit: " + settingSpeedUnit.name());
        Log.e("****", "loadSettings, settingSpeedUnit scaleFactor: " + settingSpeedUnit.getSpeedScaleFactor());
        Log.e("****", "loadSettings, settingResponsiveness: " + settingResponsiveness);
    }
    // endregion

    // region Getters and setters
    public SpeedUnit getSettingSpeedUnit() {
        return settingSpeedUnit;
    }

    /**
     * A null unit gives an empty string. KILOMETERS_PER_HOUR has no case of its own and takes the
     * default branch, as would any future unit.
     */
    public String getSpeedAbbreviation(SpeedUnit unit) {
        String abbreviation = "";

        if (unit == null) {
            return "";
        }

        switch (unit) {
            case MILES_PER_HOUR:
                abbreviation = app.getResources().getString(R.string.miles_per_hour_abbreviation);
                break;
            case KNOTS:
                abbreviation = app.getResources().getString(R.string.knots);
                break;
            default:
                abbreviation = app.getResources().getString(R.string.kilometer_per_hour_abbreviation);
                break;
        }

        return abbreviation;
    }

    /**
     * The unit must not be null, because a switch on a null enum throws a NullPointerException.
     * KILOMETERS_PER_HOUR again falls to the default branch.
     */
    public String getDistanceAbbreviation(SpeedUnit unit) {
        String abbreviation = "";
        switch (unit) {
            case MILES_PER_HOUR:
                abbreviation = app.getResources().getString(R.string.mile_abbreviation);
                break;
            case KNOTS:
                abbreviation = app.getResources().getString(R.string.nautical_mile_abbreviation);
                break;
            default:
                abbreviation = app.getResources().getString(R.string.kilometer_abbreviation);
                break;
        }

        return abbreviation;
    }

    /**
     * One editor carries all five values, so they are applied together. Maximum speed has its own
     * save method and is left untouched here.
     */
    public void saveAllDataButMaxSpeed(long tripMeter1, long tripMeter2, long odometer, long averageSpeedSum, long averageSpeedCount) {
        SharedPreferences.Editor sharedPreferenceEditor = sharedPreferences.edit();
        sharedPreferenceEditor.putLong(preferenceTripMeter1, tripMeter1);
        sharedPreferenceEditor.putLong(preferenceTripMeter2, tripMeter2);
        sharedPreferenceEditor.putLong(preferenceOdometer, odometer);
        sharedPreferenceEditor.putLong(preferenceAverageSpeedSum, averageSpeedSum);
        sharedPreferenceEditor.putLong(preferenceAverageSpeedCount, averageSpeedCount);
        sharedPreferenceEditor.apply();
    }

    public void saveMaxSpeed(float maxSpeed) {
        SharedPreferences.Editor sharedPreferenceEditor = sharedPreferences.edit();
        sharedPreferenceEditor.putFloat(preferenceMaxSpeed, maxSpeed);
        sharedPreferenceEditor.apply();
    }

    public float loadMaxSpeed() {
        return sharedPreferences.getFloat(preferenceMaxSpeed, 0);
    }

    public void resetMaxSpeed() {
        SharedPreferences.Editor sharedPreferenceEditor = sharedPreferences.edit();
        sharedPreferenceEditor.putFloat(preferenceMaxSpeed, 0);
        sharedPreferenceEditor.apply();
    }

    public void resetAverageSpeed() {
        SharedPreferences.Editor sharedPreferenceEditor = sharedPreferences.edit();
        sharedPreferenceEditor.putLong(preferenceAverageSpeedSum, 0);
        sharedPreferenceEditor.putLong(preferenceAverageSpeedCount, 0);
        sharedPreferenceEditor.apply();
    }

    /**
     * Index 0 holds the sum and index 1 the count. Both are 0 when nothing has been saved, so any
     * caller dividing sum by count must handle a zero count.
     */
    public long[] loadAverageSpeed() {
        long[] returnValue = new long[2];
        returnValue[0] = sharedPreferences.getLong(preferenceAverageSpeedSum, 0);
        returnValue[1] = sharedPreferences.getLong(preferenceAverageSpeedCount, 0);

        return returnValue;
    }

    public void resetTripMeter1() {
        SharedPreferences.Editor sharedPreferenceEditor = sharedPreferences.edit();
        sharedPreferenceEditor.putLong(preferenceTripMeter1, 0);
        sharedPreferenceEditor.apply();
    }

    public long loadTripMeter1() {
        return sharedPreferences.getLong(preferenceTripMeter1, 0);
    }

    public void resetTripMeter2() {
        SharedPreferences.Editor sharedPreferenceEditor = sharedPreferences.edit();
        sharedPreferenceEditor.putLong(preferenceTripMeter2, 0);
        sharedPreferenceEditor.apply();
    }

    public long loadTripMeter2() {
        return sharedPreferences.getLong(preferenceTripMeter2, 0);
    }

    public void resetOdometer() {
        SharedPreferences.Editor sharedPreferenceEditor = sharedPreferences.edit();
        sharedPreferenceEditor.putLong(preferenceOdometer, 0);
        sharedPreferenceEditor.apply();
    }

    public void setOdometer(long odometer) {
        SharedPreferences.Editor sharedPreferenceEditor = sharedPreferences.edit();
        sharedPreferenceEditor.putLong(preferenceOdometer, odometer);
        sharedPreferenceEditor.apply();
    }

    public long loadOdometer() {
        return sharedPreferences.getLong(preferenceOdometer, 0);
    }

    /**
     * Maps the stored list index to a maximum value. For example, a stored "3" returns 120, while
     * an unknown string returns 240, the same as "4". If no value is stored, the default string
     * from resources goes through the same switch.
     */
    public int getSettingDashboardAnalogResolutionMax() {
        int returnValue;
        String valueString = sharedPreferences.getString(app.getResources().getString(R.string.preference_key_analogue_speedometer_resolution), app.getResources().getString(R.string.preference_default_value_analogue_speedometer_resolution));
        switch (valueString) {
            case "0":
                returnValue = 15;
                break;
            case "1":
                returnValue = 30;
                break;
            case "2":
                returnValue = 60;
                break;
            case "3":
                returnValue = 120;
                break;
            case "4":
                returnValue = 240;
                break;
            case "5":
                returnValue = 600;
                break;
            case "6":
                returnValue = 1200;
                break;
            default:
                returnValue = 240;
                break;
        }
        return returnValue;
    }

    /**
     * Returns the stored string as is. Interpreting it is left to the caller.
     */
    public String getSettingDisplayOrientation() {
        return sharedPreferences.getString(app.getResources().getString(R.string.preference_key_display_orientation), app.getResources().getString(R.string.preference_default_value_display_orientation));
    }

    public boolean isSettingKeepDisplayOn() {
        return sharedPreferences.getBoolean(app.getResources().getString(R.string.preference_key_keep_display_on), false);
    }

    public boolean isSettingActiveInBackground() {
        return sharedPreferences.getBoolean(app.getResources().getString(R.string.preference_key_active_in_background), false);
    }

    /**
     * A stored or default value of "0" or null gives km/h, "1" gives mph and "2" gives knots. Any
     * other string also falls back to km/h.
     */
    public SpeedUnit loadSpeedUnit() {
        String speedUnitValue = sharedPreferences.getString(app.getResources().getString(R.string.preference_key_speed_unit), app.getResources().getString(R.string.preference_default_value_speed_unit));
        if (speedUnitValue == null || speedUnitValue.equals("0")) {
            return SpeedUnit.KILOMETERS_PER_HOUR;
        } else if (speedUnitValue.equals("1")) {
            return SpeedUnit.MILES_PER_HOUR;
        } else if (speedUnitValue.equals("2")) {
            return SpeedUnit.KNOTS;
        } else {
            return SpeedUnit.KILOMETERS_PER_HOUR;
        }
    }

    /**
     * Only the cached value changes, nothing is persisted. The next loadSettings overwrites it
     * with whatever the preference holds.
     */
    public void setSettingSpeedUnit(SpeedUnit settingSpeedUnit) {
        this.settingSpeedUnit = settingSpeedUnit;
        Log.e("****", "setSpeedUnit, settingSpeedUnit: " + this.settingSpeedUnit.name());
    }

    /**
     * Unlike the speed unit, the default here is the literal "1", not a resource. Values outside
     * "0" to "2" also become 1.
     */
    public int loadResponsiveness() {
        String responsivenessValue = sharedPreferences.getString(app.getResources().getString(R.string.preference_key_responsiveness), "1");
        if (responsivenessValue == null || responsivenessValue.equals("0")) {
            return 0;
        } else if (responsivenessValue.equals("1")) {
            return 1;
        } else if (responsivenessValue.equals("2")) {
            return 2;
        } else {
            return 1;
        }
    }

    public void setSettingResponsiveness(int settingResponsiveness) {
        this.settingResponsiveness = settingResponsiveness;
        Log.e("****", "setSettingResponsiveness, settingResponsiveness: " + this.settingResponsiveness);
    }

    public int getSettingResponsiveness() {
        return settingResponsiveness;
    }

    /**
     * Reads the same key with the same default as loadTripMeter1, so the two always agree. The
     * same holds for the other get/load pairs below.
     */
    public long getTripMeter1() {
        return sharedPreferences.getLong(preferenceTripMeter1, 0);
    }

    public long getTripMeter2() {
        return sharedPreferences.getLong(preferenceTripMeter2, 0);
    }

    public long getOdometer() {
        return sharedPreferences.getLong(preferenceOdometer, 0);
    }

    public long getAverageSpeedSum() {
        return sharedPreferences.getLong(preferenceAverageSpeedSum, 0);
    }

    public long getAverageSpeedCount() {
        return sharedPreferences.getLong(preferenceAverageSpeedCount, 0);
    }

    public void saveStartFragment(String fragmentName) {
        SharedPreferences.Editor sharedPreferenceEditor = sharedPreferences.edit();
        sharedPreferenceEditor.putString(preferenceStartFragment, fragmentName);
        sharedPreferenceEditor.apply();
    }
    /**
     * Returns "analogMeter" until saveStartFragment has stored a name.
     */
    public String getStartFragment() {
        return sharedPreferences.getString(preferenceStartFragment, "analogMeter");
    }

    public float getMaxSpeed() {
        return sharedPreferences.getFloat(preferenceMaxSpeed, 0);
    }

    /**
     * Reads from the legacy store rather than the main one. It returns 0 when that key is absent.
     */
    public long getLegacyOdometer() {
        return legacySharedPreferences.getLong(preferenceLegacyOdometer, 0);
    }

    /**
     * Defaults to true, so the question counts as pending until setAskForLegacyOdometer(false) has
     * been stored.
     */
    public boolean getAskForLegacyOdometer() {
        return sharedPreferences.getBoolean(preferenceAskForLegacyPreferenceOdometer, true);
    }

    public void setAskForLegacyOdometer(boolean askForLegacyOdometer) {
        SharedPreferences.Editor sharedPreferenceEditor = sharedPreferences.edit();
        sharedPreferenceEditor.putBoolean(preferenceAskForLegacyPreferenceOdometer, askForLegacyOdometer);
        sharedPreferenceEditor.apply();
    }

    /**
     * Writes 0 instead of removing the key. Afterwards getLegacyOdometer returns 0, exactly as if
     * nothing had been stored.
     */
    public void clearLegacyOdometer() {
        SharedPreferences.Editor sharedPreferenceEditor = legacySharedPreferences.edit();
        sharedPreferenceEditor.putLong(preferenceLegacyOdometer, 0L);
        sharedPreferenceEditor.apply();
    }

    /**
     * The product ID itself is the preference key, in the same store as every other value here.
     * The getters below read these keys.
     */
    public void savePurchasedItemState(String sku, boolean state) {
        SharedPreferences.Editor sharedPreferenceEditor = sharedPreferences.edit();
        sharedPreferenceEditor.putBoolean(sku, state);
        sharedPreferenceEditor.apply();
    }

    /**
     * A stored value always wins, and the debug flag is only the default when nothing is stored
     * for that product ID.
     */
    public boolean getHasPurchasedActiveInBackground() {
        return sharedPreferences.getBoolean("hast001", DEBUG_HAS_SKU_ACTIVE_IN_BACKGROUND);
    }
    public boolean getHasPurchasedSetResetOdometer() {
        return sharedPreferences.getBoolean("hast002", DEBUG_HAS_SKU_ODOMETER_RESET_SET);
    }
    public boolean getHasPurchasedAnalogExtension() {
        return sharedPreferences.getBoolean("hast003", DEBUG_HAS_SKU_ANALOG_EXTENSION);
    }
    public boolean getHasPurchasedDigitalMeter() {
        return sharedPreferences.getBoolean("hast004", DEBUG_HAS_SKU_DIGITAL_METER);
    }
    /**
     * The key order does not follow the getter order: the HUD getter reads "hast006" and the
     * hybrid getter reads "hast005".
     */
    public boolean getHasPurchasedHudMeter() {
        return sharedPreferences.getBoolean("hast006", DEBUG_HAS_SKU_HUD);
    }
    public boolean getHasPurchasedHybridMeter() {
        return sharedPreferences.getBoolean("hast005", DEBUG_HAS_SKU_HYBRID_METER);
    }
    /**
     * Returns false without reading preferences, so neither a stored value nor
     * DEBUG_HAS_SKU_MILEAGE_COST affects the result.
     */
    public boolean getHasPurchasedMileageCost() {
        return false;
    }
    // endregion
}
