/*
 * Full-screen HUD view that passes the current speed and speed unit from the view model to a
 * DigitalHudDashboard. Observers are registered when the view is created, and speed updates are
 * started in onResume and stopped in onPause.
 */
package se.peltalia.hastighetsmatare.ui.hud;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import se.peltalia.hastighetsmatare.R;
import se.peltalia.hastighetsmatare.ui.analog.AnalogMeterViewModel;

public class HudFragment extends Fragment {
    private AnalogMeterViewModel analogMeterViewModel;
    private DigitalHudDashboard viewDigitalHudDashboard;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Passing this fragment scopes the view model to it, so it is kept across configuration
        // changes for as long as this fragment lives.
        analogMeterViewModel = new ViewModelProvider(this).get(AnalogMeterViewModel.class);
        View root = inflater.inflate(R.layout.fragment_hud, container, false);
        viewDigitalHudDashboard = root.findViewById(R.id.digital_hud_dashboard);
        setObservables();
        return root;
    }

    private void setObservables() {
        // Observing with the view lifecycle owner removes these observers when the view is
        // destroyed, so the dashboard reference is not used after that.
        analogMeterViewModel.getCurrentSpeed().observe(getViewLifecycleOwner(), new Observer<Float>() {
            @Override
            public void onChanged(@Nullable Float updatedSpeed) {
                viewDigitalHudDashboard.setSpeed(updatedSpeed);
            }
        });

        analogMeterViewModel.getSpeedUnit().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String unit) {
                viewDigitalHudDashboard.setUnit(unit);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Kept paired with the unsubscribe in onPause, so speed data flows only while the fragment
        // is in the resumed state.
        analogMeterViewModel.subscribeSpeedData();
    }

    @Override
    public void onPause() {
        analogMeterViewModel.unsubscribeSpeedData();
        super.onPause();
    }
}
