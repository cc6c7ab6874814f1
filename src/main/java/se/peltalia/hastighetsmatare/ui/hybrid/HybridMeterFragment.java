/*
 * Combines an analog dashboard with four labelled readouts: average speed, max speed, trip
 * distance and odometer. Titles are set once when the view is created, and each readout and the
 * dashboard are then kept up to date by an observer on the matching view model LiveData. A max
 * indicator is shown or hidden after every speed update. Speed data starts in onResume and stops
 * in onPause, the same way as in the HUD screen.
 */
package se.peltalia.hastighetsmatare.ui.hybrid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import se.peltalia.hastighetsmatare.R;
import se.peltalia.hastighetsmatare.ui.SpeedDataPresenterCompoundView;
import se.peltalia.hastighetsmatare.ui.analog.AnalogDashboard;
import se.peltalia.hastighetsmatare.ui.analog.AnalogMeterViewModel;

public class HybridMeterFragment extends Fragment {
    private AnalogMeterViewModel analogMeterViewModel;
    private AnalogDashboard viewAnalogDashboard;
    private LinearLayout maxIndicatorContainer;
    private SpeedDataPresenterCompoundView dataPresenterViewAverageSpeed;
    private SpeedDataPresenterCompoundView dataPresenterViewMaxSpeed;
    private SpeedDataPresenterCompoundView dataPresenterViewTripMeter1;
    private SpeedDataPresenterCompoundView dataPresenterViewOdometer;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        analogMeterViewModel = new ViewModelProvider(this).get(AnalogMeterViewModel.class);
        View root = inflater.inflate(R.layout.fragment_hybrid_meter, container, false);
        viewAnalogDashboard = root.findViewById(R.id.analog_dashboard);
        maxIndicatorContainer = root.findViewById(R.id.maxIndicatorContainer);

        // Titles come from string resources and are set only here; the values and units arrive
        // later through the observers.
        dataPresenterViewAverageSpeed = root.findViewById(R.id.speedDataPresenterViewAverageSpeed);
        dataPresenterViewAverageSpeed.setTitle(getString(R.string.average_speed));
        dataPresenterViewMaxSpeed = root.findViewById(R.id.speedDataPresenterViewMaxSpeed);
        dataPresenterViewMaxSpeed.setTitle(getString(R.string.max_speed));
        dataPresenterViewTripMeter1 = root.findViewById(R.id.speedDataPresenterViewTripMeter1);
        dataPresenterViewTripMeter1.setTitle(getString(R.string.trip_meter));
        dataPresenterViewOdometer = root.findViewById(R.id.speedDataPresenterViewOdometer);
        dataPresenterViewOdometer.setTitle(getString(R.string.odometer));

        setObservables();
        return root;
    }

    private void setObservables() {
        // All observers use the view lifecycle owner, so they are removed together with the view
        // and never touch views from a destroyed layout.
        analogMeterViewModel.getCurrentSpeed().observe(getViewLifecycleOwner(), new Observer<Float>() {
            @Override
            public void onChanged(@Nullable Float updatedSpeed) {
                viewAnalogDashboard.setSpeed(updatedSpeed);
                // isMax is read after setSpeed, so it reflects the speed just applied. INVISIBLE
                // keeps the indicator's space, so the layout does not shift when it toggles.
                if (viewAnalogDashboard.isMax())
                    maxIndicatorContainer.setVisibility(View.VISIBLE);
                else
                    maxIndicatorContainer.setVisibility(View.INVISIBLE);
            }
        });

        analogMeterViewModel.getAverageSpeed().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String updatedAverageSpeed) {
                dataPresenterViewAverageSpeed.setValue(updatedAverageSpeed);
            }
        });

        analogMeterViewModel.getMaxSpeed().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String updatedMaxSpeed) {
                dataPresenterViewMaxSpeed.setValue(updatedMaxSpeed);
            }
        });

        analogMeterViewModel.getTrip1Distance().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String updatedTrip1Distance) {
                dataPresenterViewTripMeter1.setValue(updatedTrip1Distance);
            }
        });

        // A single distance unit feeds both the trip meter and the odometer, so the two always
        // show the same unit.
        analogMeterViewModel.getDistanceUnit().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String unit) {
                dataPresenterViewTripMeter1.setUnit(unit);
                dataPresenterViewOdometer.setUnit(unit);
            }
        });

        // The speed unit is shared in the same way by the average and max speed readouts.
        analogMeterViewModel.getSpeedUnit().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String unit) {
                dataPresenterViewAverageSpeed.setUnit(unit);
                dataPresenterViewMaxSpeed.setUnit(unit);
            }
        });


        analogMeterViewModel.getOdometer().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String updatedOdometer) {
                dataPresenterViewOdometer.setValue(updatedOdometer);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts speed data while resumed; the matching unsubscribe in onPause runs before the
        // superclass call.
        analogMeterViewModel.subscribeSpeedData();
    }

    @Override
    public void onPause() {
        analogMeterViewModel.unsubscribeSpeedData();
        super.onPause();
    }
}
