/*
 * Sits between the UI and a billing data source. It passes purchase state, product details and
 * billing-flow calls straight through to that source, and merges one-time UI messages into one
 * stream. Messages come from two feeds: string-resource ids posted through sendMessage, and SKUs
 * reported as newly purchased, each turned into its confirmation message. Both feeds are joined
 * into allMessages, which getMessages hands out. The constructor wires both feeds and observes
 * consumed purchases, so the data source must already supply those LiveData objects when it is
 * passed in.
 */
package se.peltalia.hastighetsmatare;

import android.app.Activity;
import android.util.Log;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import se.peltalia.hastighetsmatare.purchasing.BillingDataSource;
import se.peltalia.hastighetsmatare.ui.SingleMediatorLiveEvent;

public class SpeedometerRepository {

    public final static String SKU_ACTIVE_IN_BACKGROUND = "hast001";
    public final static String SKU_ODOMETER_RESET_SET = "hast002";
    public final static String SKU_ANALOG_EXTENSION = "hast003";
    public final static String SKU_DIGITAL_METER = "hast004";
    public final static String SKU_HYBRID_METER = "hast005";
    public final static String SKU_HUD = "hast006";

    static final String TAG = SpeedometerRepository.class.getSimpleName();
    /**
     * Holds the six product ids defined above, so they can be handled together as one set.
     */
    final static String[] INAPP_SKUS = {
            SKU_ACTIVE_IN_BACKGROUND, SKU_ODOMETER_RESET_SET, SKU_ANALOG_EXTENSION,
            SKU_DIGITAL_METER, SKU_HYBRID_METER, SKU_HUD
    };

    final BillingDataSource billingDataSource;

    final SingleMediatorLiveEvent<Integer> appMessages;
    final SingleMediatorLiveEvent<Integer> allMessages = new SingleMediatorLiveEvent<>();
    final ExecutorService driveExecutor = Executors.newSingleThreadExecutor();

    public SpeedometerRepository(
            BillingDataSource billingDataSource
    ) {
        this.billingDataSource = billingDataSource;

        // appMessages must exist before setupMessagesSingleMediatorLiveEvent runs, because that
        // method registers it as a source of allMessages.
        appMessages = new SingleMediatorLiveEvent<>();
        setupMessagesSingleMediatorLiveEvent();

        // Be notified when a purchase is consumed
        LiveData<List<String>> consumedPurchases = billingDataSource.observeConsumedPurchases();
        // observeForever ignores any lifecycle, so this observer stays attached for as long as the
        // LiveData it watches lives, apart from any screen.
        consumedPurchases.observeForever(consumedPurchasesList -> {
            for (String sku : consumedPurchasesList) {
                switch (sku) {
                    case SKU_ACTIVE_IN_BACKGROUND:
                        break;
                    case SKU_ODOMETER_RESET_SET:
                        break;
                    case SKU_ANALOG_EXTENSION:
                        break;
                    case SKU_DIGITAL_METER:
                        break;
                    case SKU_HYBRID_METER:
                        break;
                    case SKU_HUD:
                        break;
                }
            }
        });
    }

    /**
     * Update messages which are used to display string resources
     */
    void setupMessagesSingleMediatorLiveEvent() {

        // Create a list of all one-time messages that is displayed on the screen
        LiveData<List<String>> newPurchases = billingDataSource.observeNewPurchases();
        // Ids from appMessages are copied into allMessages unchanged, so a UI observer sees app
        // messages and purchase messages on the same stream.
        allMessages.addSource(appMessages, allMessages::setValue);

        // Each SKU in the list sets a new value in order, so a list such as
        // [SKU_ACTIVE_IN_BACKGROUND, SKU_DIGITAL_METER] ends with message_digital_meter as the
        // current value. An observer that is inactive when the list arrives gets only that last
        // one. SKUs that match no case set nothing.
        allMessages.addSource(newPurchases, (newPurchaseList) -> {
            for (String sku: newPurchaseList) {
                switch (sku) {
                    case SKU_ACTIVE_IN_BACKGROUND:
                        allMessages.setValue(R.string.message_active_in_the_background);
                        break;
                    case SKU_ODOMETER_RESET_SET:
                        allMessages.setValue(R.string.message_odometer_reset);
                        break;
                    case SKU_ANALOG_EXTENSION:
                        allMessages.setValue(R.string.message_analog_extension);
                        break;
                    case SKU_DIGITAL_METER:
                        allMessages.setValue(R.string.message_digital_meter);
                        break;
                    case SKU_HYBRID_METER:
                        allMessages.setValue(R.string.message_hybrid_meter);
                        break;
                    case SKU_HUD:
                        allMessages.setValue(R.string.message_hud);
                        break;
                }
            }
        });
    }

    /**
     * Launches the billing flow for the given SKU from the given {@link Activity}.
     */
    public void buySku(Activity activity, String sku) {
        Log.e("Billing: "+TAG, "billingDataSource.launchBillingFlow: " + sku);
        billingDataSource.launchBillingFlow(activity, sku);
    }

    public LiveData<Boolean> isPurchased(String sku) {
        return billingDataSource.isPurchased(sku);
    }

    public LiveData<Boolean> canPurchase(String sku) {
        return billingDataSource.canPurchase(sku);
    }

    //
    // Inapp billing
    //

    public final void refreshPurchases() {
        billingDataSource.refreshPurchasesAsync();
    }

    /**
     * The data source itself is returned, so it must implement LifecycleObserver; the caller
     * attaches it to a lifecycle to drive the billing connection.
     */
    public final LifecycleObserver getBillingLifecycleObserver() {
        return billingDataSource;
    }

    public final LiveData<String> getSkuTitle(String sku) {
        return billingDataSource.getSkuTitle(sku);
    }

    public final LiveData<String> getSkuPrice(String sku) {
        return billingDataSource.getSkuPrice(sku);
    }

    public final LiveData<String> getSkuDescription(String sku) {
        return billingDataSource.getSkuDescription(sku);
    }

    //
    // Messages
    //

    public final LiveData<Integer> getMessages() {
        // Hands out the merged stream as read-only LiveData, so callers can observe it but cannot
        // set values on it directly.
        return allMessages;
    }

    public final void sendMessage(int messageId) {
        // postValue may be called from any thread. The id reaches allMessages only once the main
        // thread handles it, so several quick posts before that can collapse into the last one.
        appMessages.postValue(messageId);
    }

    //
    // Billing status
    //

    public final LiveData<Boolean> getBillingFlowInProcess() {
        return billingDataSource.getBillingFlowInProcess();
    }

    //
    // Other
    //

    /**
     * Use for debugging only
     * Consumes the odometer reset purchase.
     */
    public final void debugConsumeOdometerSetReset() {
        billingDataSource.consumeInappPurchase(SKU_ODOMETER_RESET_SET);
    }

}
