/*
 * Builds the analog speedometer screen: it inflates the layout, finds the dashboard, the
 * max-indicator container and four labelled value panels, and gives each panel its title. It then
 * observes the ViewModel's LiveData, so that every speed update moves the dashboard and shows or
 * hides the max indicator, and the formatted averages, distances and units flow into the panels.
 * Speed data only arrives while the fragment is resumed, because onResume subscribes the ViewModel
 * to broadcasts and onPause unsubscribes it.
 */
package se.peltalia.hastighetsmatare.ui.analog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import se.peltalia.hastighetsmatare.R;
import se.peltalia.hastighetsmatare.ui.SpeedDataPresenterCompoundView;

public class AnalogMeterFragment extends Fragment {

    private AnalogMeterViewModel analogMeterViewModel;

    private AnalogDashboard viewAnalogDashboard;
    private LinearLayout maxIndicatorContainer;

    private SpeedDataPresenterCompoundView dataPresenterViewAverageSpeed;
    private SpeedDataPresenterCompoundView dataPresenterViewMaxSpeed;
    private SpeedDataPresenterCompoundView dataPresenterViewTripMeter1;
    private SpeedDataPresenterCompoundView dataPresenterViewOdometer;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ViewModelProvider(this) scopes the model to this fragment, so the same instance is
        // returned when the view is recreated after a configuration change.
        analogMeterViewModel = new ViewModelProvider(this).get(AnalogMeterViewModel.class);
        View rootView = inflater.inflate(R.layout.fragment_analog_meter, container, false);
        viewAnalogDashboard = rootView.findViewById(R.id.analog_dashboard);
        maxIndicatorContainer = rootView.findViewById(R.id.maxIndicatorContainer);

        dataPresenterViewAverageSpeed = rootView.findViewById(R.id.speedDataPresenterViewAverageSpeed);
        // Only the titles are fixed here; each panel's value and unit arrive later through the
        // observers set up below.
        dataPresenterViewAverageSpeed.setTitle(getString(R.string.average_speed));
        dataPresenterViewMaxSpeed = rootView.findViewById(R.id.speedDataPresenterViewMaxSpeed);
        dataPresenterViewMaxSpeed.setTitle(getString(R.string.max_speed));
        dataPresenterViewTripMeter1 = rootView.findViewById(R.id.speedDataPresenterViewTripMeter1);
        dataPresenterViewTripMeter1.setTitle(getString(R.string.trip_meter));
        dataPresenterViewOdometer = rootView.findViewById(R.id.speedDataPresenterViewOdometer);
        dataPresenterViewOdometer.setTitle(getString(R.string.odometer));

        // Observers are bound to the view lifecycle owner, so they are removed when the view is
        // destroyed and registered again the next time onCreateView runs.
        setObservables();
        return rootView;
    }

    private void setObservables() {
        analogMeterViewModel.getCurrentSpeed().observe(getViewLifecycleOwner(), speed -> {
            // The speed must reach the dashboard before isMax is queried, so the indicator
            // reflects the dashboard's state after this update; INVISIBLE rather than GONE keeps
            // the container's layout space, so nothing shifts when it toggles.
            viewAnalogDashboard.setSpeed(speed);
            if (viewAnalogDashboard.isMax())
                maxIndicatorContainer.setVisibility(View.VISIBLE);
            else
                maxIndicatorContainer.setVisibility(View.INVISIBLE);
        });
        analogMeterViewModel.getAverageSpeed().observe(getViewLifecycleOwner(), s -> dataPresenterViewAverageSpeed.setValue(s));
        analogMeterViewModel.getMaxSpeed().observe(getViewLifecycleOwner(), s -> dataPresenterViewMaxSpeed.setValue(s));
        analogMeterViewModel.getTrip1Distance().observe(getViewLifecycleOwner(), s -> dataPresenterViewTripMeter1.setValue(s));
        // A single distance unit drives both the trip meter and the odometer, and a single speed
        // unit drives both the average and max panels.
        analogMeterViewModel.getDistanceUnit().observe(getViewLifecycleOwner(), s -> {
            dataPresenterViewTripMeter1.setUnit(s);
            dataPresenterViewOdometer.setUnit(s);
        });
        analogMeterViewModel.getSpeedUnit().observe(getViewLifecycleOwner(), s -> {
            dataPresenterViewAverageSpeed.setUnit(s);
            dataPresenterViewMaxSpeed.setUnit(s);
        });
        analogMeterViewModel.getOdometer().observe(getViewLifecycleOwner(), s -> dataPresenterViewOdometer.setValue(s));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Broadcast updates are limited to the time the fragment is resumed; onPause unsubscribes
        // before calling super, which mirrors this order.
        analogMeterViewModel.subscribeSpeedData();
    }

    @Override
    public void onPause() {
        analogMeterViewModel.unsubscribeSpeedData();
        super.onPause();
    }

}
