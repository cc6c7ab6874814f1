/*
 * Hosts one screen at a time in meters_container and switches it from the navigation drawer.
 * onCreate wires the binding, the billing lifecycle observer, the repository's snackbar messages
 * and the purchase observers, then shows the stored start meter or falls back to analog. The four
 * meter names link the drawer items, the purchase flags in SettingsHelper and the fragment
 * classes. Permission results chain the location request to the notification request. Back asks
 * before stopping the speedometer service and finishing.
 */
package se.peltalia.hastighetsmatare;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.snackbar.Snackbar;

import se.peltalia.hastighetsmatare.databinding.ActivityMainBinding;
import se.peltalia.hastighetsmatare.settings.SettingsActivity;
import se.peltalia.hastighetsmatare.settings.SettingsHelper;
import se.peltalia.hastighetsmatare.ui.analog.AnalogMeterFragment;
import se.peltalia.hastighetsmatare.ui.digital.DigitalMeterFragment;
import se.peltalia.hastighetsmatare.ui.hud.HudFragment;
import se.peltalia.hastighetsmatare.ui.hybrid.HybridMeterFragment;
import se.peltalia.hastighetsmatare.ui.shop.MakePurchaseFragment;
import se.peltalia.hastighetsmatare.utils.BaseActivity;
import se.peltalia.hastighetsmatare.utils.PermissionHelper;
import se.peltalia.hastighetsmatare.utils.UserMessageHandler;

/**
 * The main window: the meter screens, chosen in the navigation drawer, and the shop. The chosen
 * meter is stored and opens the next time. The digital, hybrid and HUD meters open only when
 * purchased.
 */
public class MainActivity extends BaseActivity {

    /**
     * These names are stored as the start fragment and matched in isOpen and showMeter. In both,
     * any other stored name falls through to the analog branch, which needs no purchase.
     */
    private static final String ANALOG_METER = "analogMeter";
    private static final String DIGITAL_METER = "digitalMeter";
    private static final String HYBRID_METER = "hybridMeter";
    private static final String HUD_METER = "hudMeter";

    private SpeedometerApplication app;
    private ActivityMainBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (SpeedometerApplication) getApplication();

        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        // ViewModelProvider(this) scopes the view model to this activity, so the same instance
        // comes back after a configuration change.
        binding.setVm(new ViewModelProvider(this).get(MainActivityViewModel.class));
        binding.navView.setNavigationItemSelectedListener(this::onNavigationItemSelected);
        findViewById(R.id.imageButtonMenu).setOnClickListener(view -> binding.drawerLayout.openDrawer(GravityCompat.START));

        SpeedometerRepository repository = app.getSpeedometerRepository();
        // From here on, the repository's billing observer receives this activity's lifecycle
        // events.
        getLifecycle().addObserver(repository.getBillingLifecycleObserver());
        // Each message id is shown as a long snackbar over the whole layout, but only while this
        // activity is at least started.
        repository.getMessages().observe(this, messageId -> Snackbar.make(binding.getRoot(), messageId, Snackbar.LENGTH_LONG).show());
        String[] meterSkus = {SpeedometerRepository.SKU_DIGITAL_METER, SpeedometerRepository.SKU_HYBRID_METER, SpeedometerRepository.SKU_HUD};
        for (String sku : meterSkus) {
            // Any change in the purchase state of the three paid meters recolours the drawer. A
            // LiveData that already holds a value also delivers it at once, so this can run
            // several times during setup.
            repository.isPurchased(sku).observe(this, purchased -> updateNavigationMenu());
        }
        // Called directly too, so the items are coloured even before any purchase state arrives.
        updateNavigationMenu();

        // The fragment manager restores the shown screen when the activity is created again.
        if (savedInstanceState == null && !showMeter(app.getSettingsHelper().getStartFragment())) {
            // Reached when the stored meter is no longer open. Analog is open without a purchase,
            // so this call succeeds, but analog is not saved as the new start meter.
            showMeter(ANALOG_METER);
        }
        // The results for PermissionHelper's request codes are handled in
        // onRequestPermissionsResult below.
        app.getPermissionHelper().requestPermissions(this);
    }

    /**
     * Closes the drawer in every case. Returning false leaves a locked item unselected. Only a
     * meter that actually opened is saved as the start screen, so settings and the shop never
     * become it.
     */
    private boolean onNavigationItemSelected(@NonNull MenuItem item) {
        binding.drawerLayout.closeDrawer(GravityCompat.START);
        int id = item.getItemId();
        if (id == R.id.nav_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (id == R.id.nav_shop) {
            showFragment(new MakePurchaseFragment());
        } else {
            // Any id other than settings and shop maps to a meter name; an unknown id gives the
            // analog meter.
            String meter = meterName(id);
            if (!showMeter(meter)) {
                app.getUserMessageHandler().showTemporaryMessage(UserMessageHandler.UserMessage.PURCHASABLE_ITEM);
                return false;
            }
            app.getSettingsHelper().saveStartFragment(meter);
        }
        return true;
    }

    /**
     * Used both for navigation and for colouring the items in updateNavigationMenu.
     */
    private static String meterName(int menuItemId) {
        if (menuItemId == R.id.nav_digital) return DIGITAL_METER;
        if (menuItemId == R.id.nav_hybrid) return HYBRID_METER;
        if (menuItemId == R.id.nav_hud) return HUD_METER;
        return ANALOG_METER;
    }

    /**
     * Reads the purchase flags stored in SettingsHelper, not the repository's LiveData, so the
     * answer is whatever SettingsHelper holds at call time.
     */
    private boolean isOpen(String meter) {
        SettingsHelper settingsHelper = app.getSettingsHelper();
        switch (meter) {
            case DIGITAL_METER:
                return settingsHelper.getHasPurchasedDigitalMeter();
            case HYBRID_METER:
                return settingsHelper.getHasPurchasedHybridMeter();
            case HUD_METER:
                return settingsHelper.getHasPurchasedHudMeter();
            default:
                return true;
        }
    }

    /**
     * Shows the named meter if it is open; returns whether it is.
     */
    private boolean showMeter(String meter) {
        // A locked meter changes nothing: the fragment currently shown stays.
        if (!isOpen(meter)) {
            return false;
        }
        switch (meter) {
            case DIGITAL_METER:
                showFragment(new DigitalMeterFragment());
                break;
            case HYBRID_METER:
                showFragment(new HybridMeterFragment());
                break;
            case HUD_METER:
                showFragment(new HudFragment());
                break;
            default:
                showFragment(new AnalogMeterFragment());
                break;
        }
        return true;
    }

    private void showFragment(Fragment fragment) {
        // replace drops whatever fragment the container holds, so only one meter or the shop is
        // shown. The transaction is not added to the back stack, and commit runs it
        // asynchronously.
        getSupportFragmentManager().beginTransaction().replace(R.id.meters_container, fragment).commit();
    }

    /**
     * The meters that are not purchased are shown in the disabled colour.
     */
    private void updateNavigationMenu() {
        // Only the four meter items are recoloured; settings and shop keep their titles.
        int[] meterItems = {R.id.nav_analog, R.id.nav_digital, R.id.nav_hybrid, R.id.nav_hud};
        for (int id : meterItems) {
            MenuItem item = binding.navView.getMenu().findItem(id);
            int color = ContextCompat.getColor(this, isOpen(meterName(id))
                    ? R.color.color_navigation_drawer_text_enabled : R.color.color_navigation_drawer_text_disabled);
            // toString drops any earlier spans, so each call colours the whole title afresh.
            SpannableString title = new SpannableString(item.getTitle().toString());
            title.setSpan(new ForegroundColorSpan(color), 0, title.length(), 0);
            item.setTitle(title);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, which a cancelled request produces, counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == PermissionHelper.REQUEST_PERMISSION_LOCATION_REQUEST_CODE) {
            if (granted) {
                // The speedometer service connection starts only once location is granted.
                app.initSpeedometerServiceConnection();
                // Next the notification permission
                app.getPermissionHelper().requestPermissions(this);
            } else {
                // On a location denial the notification permission is not requested on this path.
                app.getPermissionHelper().showPermissionLocationDeniedDialog();
            }
        } else if (requestCode == PermissionHelper.REQUEST_PERMISSION_POST_NOTIFICATION_REQUEST_CODE && !granted) {
            // A granted notification permission needs no further step.
            app.getPermissionHelper().showPermissionPostNotificationsDeniedDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never pops fragments here: it always asks whether to exit, and the negative button
        // only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.exit_app_dialog_title)
                .setMessage(R.string.exit_app_dialog_message)
                .setPositiveButton(R.string.exit_app_dialog_button_positive, (dialog, which) -> {
                    // The service saves the speed data and stops when it is told that the app
                    // exits before it is unbound.
                    app.setExitingAppForSpeedometerService();
                    app.unbindSpeedometerService();
                    app.stopSpeedometerService();
                    finish();
                })
                .setNegativeButton(R.string.exit_app_dialog_button_negative, null)
                .show();
    }
}
