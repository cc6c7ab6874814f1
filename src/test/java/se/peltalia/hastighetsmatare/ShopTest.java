/*
 * Checks the shop screen and the purchase path against the test Store. It covers listing the
 * products and enabling only the unowned ones, and a flow that disables the list and holds
 * messages back. It also covers a paid flow that unlocks the digital meter, consuming the odometer
 * purchase, and PurchaseHandler's product list and flow launch. The tall screen lets the
 * RecyclerView lay out every row at once, so child indexes and counts cover the whole list.
 */
package se.peltalia.hastighetsmatare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.Store;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import se.peltalia.hastighetsmatare.ui.digital.DigitalMeterFragment;
import se.peltalia.hastighetsmatare.utils.UserMessageHandler;

/**
 * RecyclerView creates children only for visible rows, so a 3000dp-high screen is needed to count
 * all of them.
 */
@Config(qualifiers = "w400dp-h3000dp")
public class ShopTest extends AppTest {

    private final Host host = new Host();
    private final SpeedometerApplication app = (SpeedometerApplication) host.app;

    /**
     * Selects the shop item and lets the host process it before the list is read.
     */
    private RecyclerView shop(MainActivity activity) {
        MainWindowTest.select(activity, R.id.nav_shop);
        host.system(activity);
        return activity.findViewById(R.id.inapp_inventory);
    }

    /** The row of the product of the given title. */
    private static View row(RecyclerView list, String title) {
        // Matches a row by any of its texts and returns the first match; fails with the title if
        // no row matches.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Texts.shown(list.getChildAt(i)).contains(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(title);
    }

    @Test
    public void theShopListsTheProductsAndOnlyThoseNotOwnedCanBeBought() {
        Store.own(SpeedometerRepository.SKU_ACTIVE_IN_BACKGROUND);
        MainActivity activity = host.open(MainActivity.class);
        RecyclerView list = shop(activity);
        // Seven rows: the six products that PurchaseHandler lists plus the shop description.
        assertEquals(7, list.getChildCount());
        assertTrue(Texts.shown(list).containsAll(Arrays.asList(activity.getString(R.string.shop_description),
                "Active in background", "Odometer reset and set", "Analog extension", "Digital meter",
                "Hybrid meter", "HUD", "SEK 25.00", "A digital meter with large digits.")));
        // The owned product's row is disabled; unowned ones stay enabled.
        assertFalse(row(list, "Active in background").isEnabled());
        assertTrue(row(list, "HUD").isEnabled());
        assertNotNull(((ImageView) row(list, "HUD").findViewById(R.id.sku_image)).getDrawable());
        assertNotNull(((ImageView) row(list, "HUD").findViewById(R.id.sku_snapshot)).getDrawable());
    }

    @Test
    public void aFlowDisablesTheListHoldsTheMessagesAndEndsUnpaid() {
        MainActivity activity = host.open(MainActivity.class);
        RecyclerView list = shop(activity);
        row(list, "Digital meter").performClick();
        ViewDataBinding binding = DataBindingUtil.findBinding(list);
        // Applies the flow state to the binding at once, so the list is already disabled when
        // checked.
        binding.executePendingBindings();
        assertFalse(list.isEnabled());

        // Messages wait while the flow runs.
        app.getUserMessageHandler().showMessage(UserMessageHandler.UserMessage.WAITING_FOR_GPS);
        host.system(activity);
        assertFalse(Texts.shown(activity).contains(activity.getString(R.string.user_msg_waiting_for_gps)));
        // After the host runs, the unpaid flow has ended: the list is enabled again and the
        // product is not owned.
        assertTrue(list.isEnabled());
        assertFalse(Store.owns(SpeedometerRepository.SKU_DIGITAL_METER));
        MainWindowTest.select(activity, R.id.nav_digital);
        host.system(activity);
        // The locked digital meter does not open.
        assertFalse(MainWindowTest.screen(activity) instanceof DigitalMeterFragment);
    }

    @Test
    public void aPaidFlowOpensTheDigitalMeterAndShowsItsMessage() {
        Store.payFlows();
        MainActivity activity = host.open(MainActivity.class);
        row(shop(activity), "Digital meter").performClick();
        host.system(activity);
        assertTrue(Texts.shown(activity).contains(activity.getString(R.string.message_digital_meter)));

        MainWindowTest.select(activity, R.id.nav_digital);
        host.system(activity);
        assertTrue(MainWindowTest.screen(activity) instanceof DigitalMeterFragment);
    }

    @Test
    public void theRepositoryConsumesTheOdometerPurchase() {
        Store.own(SpeedometerRepository.SKU_ODOMETER_RESET_SET);
        host.open(MainActivity.class);
        assertTrue(app.getSettingsHelper().getHasPurchasedSetResetOdometer());
        // Consuming clears ownership in both the store and the settings; the looper idle lets the
        // result arrive.
        app.getSpeedometerRepository().debugConsumeOdometerSetReset();
        ShadowLooper.idleMainLooper();
        assertFalse(Store.owns(SpeedometerRepository.SKU_ODOMETER_RESET_SET));
        assertFalse(app.getSettingsHelper().getHasPurchasedSetResetOdometer());
    }

    @Test
    public void thePurchaseHandlerListsTheProductsAndLaunchesAFlow() {
        Store.payFlows();
        MainActivity activity = host.open(MainActivity.class);
        assertEquals(6, app.getPurchaseHandler().getProducts().size());
        // Index 2 is the HUD in the handler's product order.
        SkuDetails hud = app.getPurchaseHandler().getProducts().get(2);
        assertEquals(SpeedometerRepository.SKU_HUD, hud.getSku());
        app.getPurchaseHandler().launchBillingFlow(activity, hud);
        // Idles so the purchase result arrives before ownership is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(Store.owns(SpeedometerRepository.SKU_HUD));
    }
}
