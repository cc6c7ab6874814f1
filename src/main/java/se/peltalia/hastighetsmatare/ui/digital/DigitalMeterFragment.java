/*
 * Shows the current speed on a DigitalDashboard, with labelled readouts for average speed, max
 * speed, trip distance and odometer, all fed from an AnalogMeterViewModel. onCreateView inflates
 * the layout, looks up and titles the views, and registers LiveData observers that copy each new
 * value or unit into its view. The view model's speed-data subscription is started in onResume and
 * stopped in onPause, so it is active only while the fragment is resumed.
 */
package se.peltalia.hastighetsmatare.ui.digital;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import se.peltalia.hastighetsmatare.R;
import se.peltalia.hastighetsmatare.ui.SpeedDataPresenterCompoundView;
import se.peltalia.hastighetsmatare.ui.analog.AnalogMeterViewModel;

public class DigitalMeterFragment extends Fragment {
    private AnalogMeterViewModel analogMeterViewModel;

    private DigitalDashboard viewDigitalDashboard;
    private SpeedDataPresenterCompoundView dataPresenterViewOdometer;
    private SpeedDataPresenterCompoundView dataPresenterViewTripMeter1;
    private SpeedDataPresenterCompoundView dataPresenterViewAverageSpeed;
    private SpeedDataPresenterCompoundView dataPresenterViewMaxSpeed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // ViewModelProvider(this) scopes the view model to this fragment. It survives this
        // fragment's configuration changes but is a separate instance from any the activity or
        // other fragments obtain.
        analogMeterViewModel = new ViewModelProvider(this).get(AnalogMeterViewModel.class);
        
        View root = inflater.inflate(R.layout.fragment_digital_meter, container, false);

        viewDigitalDashboard = root.findViewById(R.id.digital_dashboard);
        dataPresenterViewAverageSpeed = root.findViewById(R.id.speedDataPresenterViewAverageSpeed);
        dataPresenterViewAverageSpeed.setTitle(getString(R.string.average_speed));
        dataPresenterViewMaxSpeed = root.findViewById(R.id.speedDataPresenterViewMaxSpeed);
        dataPresenterViewMaxSpeed.setTitle(getString(R.string.max_speed));
        dataPresenterViewTripMeter1 = root.findViewById(R.id.speedDataPresenterViewTripMeter1);
        dataPresenterViewTripMeter1.setTitle(getString(R.string.trip_meter));
        dataPresenterViewOdometer = root.findViewById(R.id.speedDataPresenterViewOdometer);
        dataPresenterViewOdometer.setTitle(getString(R.string.odometer));

        // This must run after the findViewById calls, because each observer writes straight into
        // these fields.
        setObservables();

        return root;
    }

    private void setObservables(){
        // The observers are bound to the view lifecycle. LiveData delivers values only while the
        // view is at least started and removes the observers when the view is destroyed. A null
        // speed would fail when it is unboxed for setSpeed.
        analogMeterViewModel.getCurrentSpeed().observe(getViewLifecycleOwner(), new Observer<Float>() {
            @Override
            public void onChanged(Float speed) {
                viewDigitalDashboard.setSpeed(speed);
            }
        });

        analogMeterViewModel.getAverageSpeed().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String value) {
                dataPresenterViewAverageSpeed.setValue(value);
            }
        });

        analogMeterViewModel.getMaxSpeed().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String value) {
                dataPresenterViewMaxSpeed.setValue(value);
            }
        });

        analogMeterViewModel.getTrip1Distance().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String value) {
                dataPresenterViewTripMeter1.setValue(value);
            }
        });

        // One distance unit labels both the trip meter and the odometer.
        analogMeterViewModel.getDistanceUnit().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String unit) {
                dataPresenterViewTripMeter1.setUnit(unit);
                dataPresenterViewOdometer.setUnit(unit);
            }
        });

        // One speed unit labels the dashboard and the average and max readouts.
        analogMeterViewModel.getSpeedUnit().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String unit) {
                viewDigitalDashboard.setUnit(unit);
                dataPresenterViewAverageSpeed.setUnit(unit);
                dataPresenterViewMaxSpeed.setUnit(unit);
            }
        });

        analogMeterViewModel.getOdometer().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String value) {
                dataPresenterViewOdometer.setValue(value);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        analogMeterViewModel.subscribeSpeedData();
    }

    @Override
    public void onPause() {
        // Unsubscribes before super.onPause, matching onResume, which subscribes after
        // super.onResume.
        analogMeterViewModel.unsubscribeSpeedData();
        super.onPause();
    }
}
