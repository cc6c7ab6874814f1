/*
 * Drives the main window under Robolectric. Most tests open it through a Host, which grants
 * permissions, binds the service and feeds fixes. They then change screens through the navigation
 * drawer and read the fragment in the meters container. The permission tests build the activity
 * directly, so no request is answered for them, and each test feeds its own result or rationale
 * flag; they still create a Host for its setup of the startup provider and the binder. Billing
 * state comes from the Store, which AppTest resets after each test.
 */
package se.peltalia.hastighetsmatare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.Store;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import se.peltalia.hastighetsmatare.data.SpeedDataLogger;
import se.peltalia.hastighetsmatare.settings.SettingsActivity;
import se.peltalia.hastighetsmatare.ui.analog.AnalogMeterFragment;
import se.peltalia.hastighetsmatare.ui.hybrid.HybridMeterFragment;
import se.peltalia.hastighetsmatare.ui.shop.MakePurchaseFragment;
import se.peltalia.hastighetsmatare.utils.PermissionHelper;
import se.peltalia.stylelibrary.InformationDialog;

public class MainWindowTest extends AppTest {

    static Fragment screen(MainActivity activity) {
        // The meter screen shown is whatever fragment sits in the meters container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.meters_container);
    }

    static void select(MainActivity activity, int item) {
        NavigationView navView = activity.findViewById(R.id.nav_view);
        // Runs the item's action as a tap in the drawer would, without opening the drawer.
        navView.getMenu().performIdentifierAction(item, 0);
    }

    /** The colour resource of the drawer item's title. */
    private static int titleColor(MainActivity activity, int item) {
        NavigationView navView = activity.findViewById(R.id.nav_view);
        Spanned title = (Spanned) navView.getMenu().findItem(item).getTitle();
        // The title's first colour span decides: any colour other than the enabled one is reported
        // as disabled, and a title with no span throws.
        int color = title.getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor();
        return color == activity.getColor(R.color.color_navigation_drawer_text_enabled)
                ? R.color.color_navigation_drawer_text_enabled : R.color.color_navigation_drawer_text_disabled;
    }

    @Test
    public void startsOnTheAnalogMeterAndShowsTheDrive() {
        Host host = new Host();
        MainActivity activity = host.open(MainActivity.class);
        // A new process with no earlier choice opens on the analog meter.
        assertTrue(screen(activity) instanceof AnalogMeterFragment);

        host.fix(activity, 0, 10);
        host.fix(activity, 1000, 20);
        host.fix(activity, 2000, 30);
        // Filtered (medium) speeds 10, 10, 20 m/s: max 72 km/h, average 48 km/h, 300 dm driven.
        assertTrue(Texts.shown(activity).containsAll(java.util.Arrays.asList("48.0", "72.0", "0.03", "km/h", "km")));
    }

    @Test
    public void theChosenMeterOpensNextTimeAndALockedOneShowsThePurchasableMessage() {
        // Owned before the host starts the app, so billing already reports the hybrid meter when
        // the drawer titles are coloured.
        Store.own(SpeedometerRepository.SKU_HYBRID_METER);
        Host host = new Host();
        MainActivity activity = host.open(MainActivity.class);

        assertEquals(R.color.color_navigation_drawer_text_disabled, titleColor(activity, R.id.nav_digital));
        assertEquals(R.color.color_navigation_drawer_text_enabled, titleColor(activity, R.id.nav_hybrid));
        // The locked digital meter leaves the analog one in place and shows the shop message
        // instead.
        select(activity, R.id.nav_digital);
        // Runs the main looper, so the fragment change and the message are done before the checks.
        host.system(activity);
        assertTrue(screen(activity) instanceof AnalogMeterFragment);
        assertTrue(Texts.shown(activity).contains(activity.getString(R.string.purchasable_item_buy_it_in_the_shop)));

        select(activity, R.id.nav_hybrid);
        host.system(activity);
        assertTrue(screen(activity) instanceof HybridMeterFragment);

        // A second activity, built without the host, must reopen the meter chosen last.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(screen(next) instanceof HybridMeterFragment);
    }

    @Test
    public void drawerOpensSettingsAndShop() {
        Host host = new Host();
        MainActivity activity = host.open(MainActivity.class);
        select(activity, R.id.nav_settings);
        // Settings is an activity of its own, while the shop below replaces the meter fragment and
        // needs the looper run before it shows.
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        select(activity, R.id.nav_shop);
        host.system(activity);
        assertTrue(screen(activity) instanceof MakePurchaseFragment);
    }

    @Test
    public void aDeniedPermissionShowsItsDeniedDialogWhoseOkOpensTheAppSettings() {
        // Made only for its setup; the activity is built directly, so the denial below is the only
        // answer it gets.
        new Host();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onRequestPermissionsResult(PermissionHelper.REQUEST_PERMISSION_LOCATION_REQUEST_CODE,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        // Runs the dialog fragment's transaction so the dialog can be found by its tag.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        InformationDialog dialog = (InformationDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(PermissionHelper.DIALOG_FRAGMENT_PERMISSION_LOCATION_TAG);
        assertTrue(Texts.shown(dialog.getView()).contains(activity.getString(R.string.permission_denied_location_dialog_title)));
        dialog.getView().findViewById(se.peltalia.stylelibrary.R.id.buttonOk).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // The dialog's OK starts the system's application-details settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        // The notification denial has its own dialog, found under its own tag.
        activity.onRequestPermissionsResult(PermissionHelper.REQUEST_PERMISSION_POST_NOTIFICATION_REQUEST_CODE,
                new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_DENIED});
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        dialog = (InformationDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(PermissionHelper.DIALOG_FRAGMENT_PERMISSION_POST_NOTIFICATION_TAG);
        assertTrue(Texts.shown(dialog.getView()).contains(activity.getString(R.string.permission_denied_post_notifications_dialog_title)));
    }

    @Test
    public void afterADenialTheRationaleComesFirstAndItsOkAsksTheSystem() {
        new Host();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        InformationDialog dialog = (InformationDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(PermissionHelper.DIALOG_FRAGMENT_PERMISSION_LOCATION_TAG);
        assertTrue(Texts.shown(dialog.getView()).contains(activity.getString(R.string.permission_rationale_location_dialog_title)));
        dialog.getView().findViewById(se.peltalia.stylelibrary.R.id.buttonOk).performClick();
        assertEquals(PermissionHelper.REQUEST_PERMISSION_LOCATION_REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void exitSavesTheOdometerThatTheNextServiceStartLoads() {
        Host host = new Host();
        MainActivity activity = host.open(MainActivity.class);
        // Two fixes 1 s apart at 10 m/s make 10 m, which the logger reads back as 100 with factor
        // 1, the decimetres of the analog-meter test.
        host.fix(activity, 0, 10);
        host.fix(activity, 1000, 10);
        // Back asks whether to exit; the positive button confirms it, and host.system then unbinds
        // the service, which has stopped itself.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.system(activity);
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(host.service.get()).isStoppedBySelf());

        SpeedometerApplication app = (SpeedometerApplication) host.app;
        // A new logger stands in for the next service start and loads what the exit saved.
        SpeedDataLogger next = new SpeedDataLogger(app);
        next.loadStoredSpeedometerData();
        assertEquals(100f, next.getSpeedData().getOdometerDistance(1f), 0f);
    }
}
