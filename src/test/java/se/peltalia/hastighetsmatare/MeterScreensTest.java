/*
 * Checks that each dashboard screen reacts to fixes: the analog max indicator, the digital digit
 * count, the hybrid's four values, the HUD's mirrored unit, and the digital and HUD views built in
 * code. open() grants a product through the test Store and sets responsiveness to "0" so each fix
 * shows unfiltered. It then navigates to the screen's menu item and lets the host process the
 * change.
 */
package se.peltalia.hastighetsmatare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.android.billingclient.api.Store;

import org.junit.Test;

import java.util.Arrays;

import se.peltalia.hastighetsmatare.ui.digital.DigitalDashboard;
import se.peltalia.hastighetsmatare.ui.hud.DigitalHudDashboard;

public class MeterScreensTest extends AppTest {

    private final Host host = new Host();
    private final SpeedometerApplication app = (SpeedometerApplication) host.app;

    /**
     * Ownership and responsiveness are set before opening, so both are in place when the activity
     * starts.
     */
    private MainActivity open(String sku, int item) {
        Store.own(sku);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.preference_key_responsiveness), "0").commit();
        MainActivity activity = host.open(MainActivity.class);
        MainWindowTest.select(activity, item);
        host.system(activity);
        return activity;
    }

    @Test
    public void theAnalogMeterShowsTheMaxIndicatorOverItsMax() {
        MainActivity activity = host.open(MainActivity.class);
        View indicator = activity.findViewById(R.id.maxIndicatorContainer);
        // The dial learns its max when it is drawn: a frame, which Robolectric does not draw.
        StyleTest.draw(activity.findViewById(R.id.analog_dashboard), 600, 600);
        // 60 m/s is 216 km/h, inside the 0-240 dial.
        host.fix(activity, 0, 60);
        assertEquals(View.INVISIBLE, indicator.getVisibility());
        // 70 m/s is 252 km/h, over the default dial of 0-240.
        host.fix(activity, 30000, 70);
        assertEquals(View.VISIBLE, indicator.getVisibility());
    }

    @Test
    public void theDigitalMeterShowsAsManyDigitsAsTheSpeedNeeds() {
        MainActivity activity = open(SpeedometerRepository.SKU_DIGITAL_METER, R.id.nav_digital);
        // 5 m/s is 18.0 km/h, which needs no hundreds digit.
        host.fix(activity, 0, 5);
        assertEquals(View.GONE, activity.findViewById(R.id.digitViewHundreds).getVisibility());
        assertTrue(Texts.shown(activity).containsAll(Arrays.asList("km/h", "18.0", "0.00")));
        // 300 m/s is 1080 km/h, so both the hundreds and the thousands digits show.
        host.fix(activity, 1000, 300);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.digitViewHundreds).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.digitViewThousand).getVisibility());
    }

    @Test
    public void theHybridMeterShowsTheFourValues() {
        MainActivity activity = open(SpeedometerRepository.SKU_HYBRID_METER, R.id.nav_hybrid);
        host.fix(activity, 0, 10);
        host.fix(activity, 1000, 10);
        // Two fixes 1 s apart at 10 m/s give 36.0 km/h and 10 m, shown as 0.01 km.
        assertTrue(Texts.shown(activity).containsAll(Arrays.asList(activity.getString(R.string.average_speed),
                activity.getString(R.string.odometer), "36.0", "0.01", "km")));
    }

    @Test
    public void theHudMirrorsItsUnit() {
        MainActivity activity = open(SpeedometerRepository.SKU_HUD, R.id.nav_hud);
        host.fix(activity, 0, 50);
        View unit = activity.findViewById(R.id.textViewUnit);
        // A scaleY of -1 flips the unit text vertically.
        assertEquals(-1f, unit.getScaleY(), 0f);
        assertTrue(Texts.shown(activity).contains("km/h"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.digitViewHundreds).getVisibility());
    }

    @Test
    public void theDigitalAndHudMetersMadeInCodeShowTheSpeed() {
        // These views are built from their constructors rather than inflated with a screen, yet
        // they must still find their own child views. 123.4 needs the hundreds digit.
        View[] meters = {new DigitalDashboard(app), new DigitalHudDashboard(app)};
        ((DigitalDashboard) meters[0]).setUnit("km/h");
        ((DigitalDashboard) meters[0]).setSpeed(123.4f);
        ((DigitalHudDashboard) meters[1]).setUnit("km/h");
        ((DigitalHudDashboard) meters[1]).setSpeed(123.4f);
        for (View meter : meters) {
            assertEquals("km/h", ((TextView) meter.findViewById(R.id.textViewUnit)).getText().toString());
            assertEquals(View.VISIBLE, meter.findViewById(R.id.digitViewHundreds).getVisibility());
        }
    }
}
