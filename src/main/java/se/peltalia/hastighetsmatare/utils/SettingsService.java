/*
 * Wraps the app's SharedPreferences and gives typed access to display settings and to the saved
 * meter values. Only the pause flag is also held in a field; the other getters read preferences on
 * every call. List settings are stored as strings and are parsed when read.
 */
package se.peltalia.hastighetsmatare.utils;

import android.content.SharedPreferences;

public class SettingsService {

    /**
     * Starts false on each new instance; setIsPaused writes it to preferences, but this class
     * never reads "updateMeters" back.
     */
    private boolean isPaused;
    private SharedPreferences appPrefs;

    public SettingsService(SharedPreferences preferences) {
        appPrefs = preferences;
    }

    public void setIsPaused(boolean isResumed) {
        // The argument is stored and saved unchanged.
        isPaused = isResumed;

        // Save to preferences
        savePauseMode(isResumed);
    }

    public boolean isPaused() {
        return isPaused;
    }

    private void savePauseMode(boolean b) {
        SharedPreferences.Editor prefEditor = appPrefs.edit();
        prefEditor.putBoolean("updateMeters" , b);
        prefEditor.apply();
    }

    public void saveAllDataButMaxSpeed(long tripMeter, long odoMeter, long sum, long count) {
        // All four values go through one editor, so apply writes them as a single batch: memory is
        // updated at once and the disk write happens in the background.
        SharedPreferences.Editor prefEditor = appPrefs.edit();
        prefEditor.putLong("customPref_tripmeter" , tripMeter );
        prefEditor.putLong("customPref_odometer" , odoMeter );
        prefEditor.putLong("customPref_avgSpeedSum" , sum );
        prefEditor.putLong("customPref_avgSpeedCount" , count);
        prefEditor.apply();
    }

    public void saveMaxSpeed(float maxSpeed) {
        SharedPreferences.Editor prefEditor = appPrefs.edit();
        prefEditor.putFloat("customPref_maxSpeed", maxSpeed );
        prefEditor.apply();
    }

    public String getScreenOrientation() {
        return appPrefs.getString("Pref_screenOrientation", "0");
    }

    public boolean getKeepScreenOn() {
        return appPrefs.getBoolean("checkboxPref_screen", false);
    }

    public int getSpeedometerResolution() {
        // The value is stored as a string, so it is parsed: the default "80" gives 80, and a
        // non-numeric string makes parseInt throw NumberFormatException.
        String resolution = appPrefs.getString("listPref", "80");
        return Integer.parseInt(resolution);
    }

    public float getSpeedometerScaleFactor() {
        // The default 3.6 converts metres per second to km/h: 10 m/s × 3.6 = 36. A non-numeric
        // value makes parseFloat throw NumberFormatException.
        String speedUnitString = appPrefs.getString ("listPref_speedUnit", "3.6");
        return Float.parseFloat(speedUnitString);
    }

    public long getTripMeter() {
        return appPrefs.getLong("customPref_tripmeter", 0 );
    }

    public long getOdometer() {
        return appPrefs.getLong("customPref_odometer", 0);
    }

    public long getAverageSpeedSum() {
        return appPrefs.getLong("customPref_avgSpeedSum", 0);
    }

    public long getAverageSpeedCount() {
        return appPrefs.getLong("customPref_avgSpeedCount", 0);
    }

    public float getMaxSpeed() {
        // Returns 0 until saveMaxSpeed has stored a value.
        return appPrefs.getFloat("customPref_maxSpeed", 0 );
    }

    public String getLanguage() {
        return appPrefs.getString ("listPref_language", "en");
    }
}
