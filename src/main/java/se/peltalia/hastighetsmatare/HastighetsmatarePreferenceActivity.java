/*
 * Hosts a settings screen that loads the preference XML into a fragment and reacts to edits of the
 * shared preference file. The activity adds the fragment only on first creation, opens the private
 * preference file into the static appPrefs and applies the stored language to the base context.
 * The fragment listens for changes between resume and pause, keeps the orientation summary and
 * requested orientation in step with the stored value, zeroes stored speed and trip values when
 * their entries are tapped, and restarts the activity after a language change. appPrefs is
 * assigned in the activity's onCreate, which runs before the fragment's onResume reads it.
 */
package se.peltalia.hastighetsmatare;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.util.Log;
import android.widget.Toast;

import java.util.Locale;

public class HastighetsmatarePreferenceActivity extends PreferenceActivity {

	/**
	 * Static so the nested static fragment can read the orientation from it in onResume.
	 */
	static SharedPreferences appPrefs;
	/**
	 * Last locale applied; written both by changeLang and by the fragment's language listener.
	 */
	private static Locale myLocale;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	Log.d("PrefsActivity: onCreate", "Beginning of onCreate");
    	
    	// With saved state the fragment manager restores the existing fragment, so replacing here
    	// would create a second instance.
    	if (savedInstanceState == null)
    	{
    		Log.d("PrefsActivity: onCreate", "saveInstanceState=null");
    		getFragmentManager().beginTransaction().replace(android.R.id.content, new PrefsFragment()).commit();
    	}
    	else
    	{
    		Log.d("PrefsActivity: onCreate", "saveInstanceState not null");
    	}
    	
    	// This file name must match the one the fragment and its click handlers open, or resets
    	// and reads would hit a different file.
    	appPrefs = getSharedPreferences("se.peltalia.hastighetsmatare_preferences",
    									MODE_PRIVATE);
    	// Falls back to "en" when no language has been stored yet.
    	changeLang(appPrefs.getString("listPref_language", "en"));
    }
    
   
    /* Load selected language if one is set */
    public void changeLang(String lang) {
        // An empty code keeps the current locale; otherwise, for example "sv" becomes the JVM
        // default and is pushed into the base context resources so later string lookups use it.
        if(lang.equalsIgnoreCase(""))
            return;
        myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        Log.d("changelang", "setting lang = " + lang);
    }
    
    public static class PrefsFragment extends PreferenceFragment
    	implements SharedPreferences.OnSharedPreferenceChangeListener {
	    	    	
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			Log.d("PrefsFragment: onCreate", "Beginning of onCreate");
		
			
			// The fragment survives activity recreation, so this setup runs once per fragment
			// rather than on every rotation.
			setRetainInstance(true);
			
			addPreferencesFromResource(R.xml.hastighetsmatarepreferences);
			// Also registered in onResume and removed in onPause, so changes are handled only
			// while the screen is in the foreground.
			getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
			
			SharedPreferences prefs = getActivity().getSharedPreferences("se.peltalia.hastighetsmatare_preferences", Context.MODE_PRIVATE);

			Preference orientationPref = findPreference("Pref_screenOrientation");
			// Stored values: "0" follows the sensor, "1" is portrait, anything else landscape; the
			// summary uses the same mapping as onResume.
			String orientation = prefs.getString("Pref_screenOrientation", "0");

			// Set initial summary of the screen orientation preference
			if (orientation.equals("0"))
				orientationPref.setSummary(getResources().getString(R.string.pref_screenOrientation_summary_rotate));
			else if (orientation.equals("1"))
				orientationPref.setSummary(getResources().getString(R.string.pref_screenOrientation_summary_portrait));
			else
				orientationPref.setSummary(getResources().getString(R.string.pref_screenOrientation_summary_landscape));
			
			
			Preference pref = findPreference("customPref_maxSpeed");
			
			pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{
	            @Override
	            public boolean onPreferenceClick(Preference preference) 
	            {
	            	// These entries act as buttons: tapping writes zero straight into the file,
	            	// and commit writes synchronously before the handler returns true to consume
	            	// the click.
	            	Toast.makeText(getActivity(), R.string.pref_maxspd_reset, Toast.LENGTH_SHORT).show();
	            	SharedPreferences.Editor editor = getActivity().getSharedPreferences("se.peltalia.hastighetsmatare_preferences", Context.MODE_PRIVATE).edit();
	            	editor.putFloat("customPref_maxSpeed", 0);
	            	editor.commit();
	                return true;
	            }
			});
			
			pref = findPreference("customPref_AvgSpeed");
			
			pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{
	            @Override
	            public boolean onPreferenceClick(Preference preference) 
	            {
	            	Toast.makeText(getActivity(), R.string.pref_avgspd_reset, Toast.LENGTH_SHORT).show();
	            	SharedPreferences.Editor editor = getActivity().getSharedPreferences("se.peltalia.hastighetsmatare_preferences", Context.MODE_PRIVATE).edit();
	            	// The average is kept as a sum and a count, so both are zeroed together to
	            	// restart it.
	            	editor.putLong("customPref_avgSpeedSum", 0);
	            	editor.putLong("customPref_avgSpeedCount", 0);
	            	editor.commit();
	                return true;
	            }
			});
			
			pref = findPreference("customPref_tripmeter");

			pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{
	            @Override
	            public boolean onPreferenceClick(Preference preference)
	            {
	            	Toast.makeText(getActivity(), R.string.pref_tripmeter_reset, Toast.LENGTH_SHORT).show();
	            	SharedPreferences.Editor editor = getActivity().getSharedPreferences("se.peltalia.hastighetsmatare_preferences", Context.MODE_PRIVATE).edit();
	            	editor.putLong("customPref_tripmeter", 0);
	            	editor.commit();
	                return true;
	            }
			});
			
			
		}
		
	    @Override
	    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	    	
	    	// After reapplying the locale the activity is finished and restarted with its own
	    	// intent so every view reloads its strings; if updating the configuration throws, the
	    	// method returns and no restart happens.
	    	if (key.equals("listPref_language")) {
	    		
	        	String lang = sharedPreferences.getString("listPref_language", "en");
	            myLocale = new Locale(lang);
	            Locale.setDefault(myLocale);
	            Configuration config = new Configuration();
	            config.locale = myLocale;
	            // Change locale settings in the app.
	            try {
	            	getActivity().getBaseContext().getResources().updateConfiguration(config, getActivity().getBaseContext().getResources().getDisplayMetrics());
				} catch (Exception e) {
					return;
				}
	            
	            // Reload activity
	            Intent intent = getActivity().getIntent();
	            getActivity().finish();
	            getActivity().startActivity(intent);
	            // Zero animations make the restart look like an in-place refresh.
	            getActivity().overridePendingTransition(0, 0);
	            
	    	}
	    	
	    	// Only the summary is updated here; the requested orientation is applied on the next
	    	// onResume.
	    	if (key.equals("Pref_screenOrientation")) {
	    		String orientation = sharedPreferences.getString("Pref_screenOrientation", "0");
	    		Preference orientationPref = findPreference("Pref_screenOrientation");

	    		// Set summary
	    		if (orientation.equals("0"))
					orientationPref.setSummary(getResources().getString(R.string.pref_screenOrientation_summary_rotate));
				else if (orientation.equals("1"))
					orientationPref.setSummary(getResources().getString(R.string.pref_screenOrientation_summary_portrait));
				else
					orientationPref.setSummary(getResources().getString(R.string.pref_screenOrientation_summary_landscape));
	    	}
	    }
	    
	    @Override
	    public void onPause() {
	        super.onPause();
	        
	        Log.d("PrefsFragment: onPause", "Beginning of onPause");
   
	        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	        
	    }
	    
	    @Override
	    public void onResume() {
	        super.onResume();
	        
	        Log.d("PrefsFragment: onResume", "Beginning of onResume");
	        
	        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	        
	        // Uses the same value mapping as the summary: "0" to sensor rotation, "1" to portrait,
	        // otherwise landscape.
	        String orientation = appPrefs.getString("Pref_screenOrientation", "0");
	        if (orientation.equals("0"))
	        	getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	        else if (orientation.equals("1"))
	        	getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        else
	        	getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    }

   }
    
}
