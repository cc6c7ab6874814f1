/*
 * Provides the purchase screen's data for each product code. For each code it builds a details
 * object that joins the repository's LiveData title, description and price with fixed icon and
 * snapshot drawable ids taken from two static maps filled once at class load. Purchase state
 * queries and purchase actions go straight to the one SpeedometerRepository given at construction.
 * A nested factory hands that repository to ViewModelProvider when it builds the view model.
 */
package se.peltalia.hastighetsmatare.purchasing;

import static se.peltalia.hastighetsmatare.purchasing.PurchaseConstants.ITEM_ACTIVE_IN_BACKGROUND;
import static se.peltalia.hastighetsmatare.purchasing.PurchaseConstants.ITEM_ANALOG_EXTENSION;
import static se.peltalia.hastighetsmatare.purchasing.PurchaseConstants.ITEM_DIGITAL_METER;
import static se.peltalia.hastighetsmatare.purchasing.PurchaseConstants.ITEM_HUD;
import static se.peltalia.hastighetsmatare.purchasing.PurchaseConstants.ITEM_HYBRID_METER;
import static se.peltalia.hastighetsmatare.purchasing.PurchaseConstants.ITEM_ODOMETER_RESET_SET;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.HashMap;
import java.util.Map;

import se.peltalia.hastighetsmatare.R;
import se.peltalia.hastighetsmatare.SpeedometerRepository;

public class MakePurchaseViewModel extends ViewModel {

    static final String TAG = "MakePurchaseViewModel";

    /**
     * Both maps are keyed by the PurchaseConstants codes and written only in the static block
     * below, so each holds the same six keys; any other code looks up null.
     */
    private static final Map<String, Integer> skuToResourceIdMap = new HashMap<>();
    private static final Map<String, Integer> skuToSnapshotResourceIdMap = new HashMap<>();

    static {
        skuToResourceIdMap.put(ITEM_ACTIVE_IN_BACKGROUND, R.drawable.ic_purchase_item_active_in_background);
        skuToResourceIdMap.put(ITEM_ODOMETER_RESET_SET, se.peltalia.stylelibrary.R.drawable.ic_reset_odometer_white);
        skuToResourceIdMap.put(ITEM_ANALOG_EXTENSION, se.peltalia.stylelibrary.R.drawable.ic_menu_analog);
        skuToResourceIdMap.put(ITEM_DIGITAL_METER, se.peltalia.stylelibrary.R.drawable.ic_menu_digital_24dp);
        skuToResourceIdMap.put(ITEM_HYBRID_METER, se.peltalia.stylelibrary.R.drawable.ic_menu_hybrid_24dp);
        skuToResourceIdMap.put(ITEM_HUD, se.peltalia.stylelibrary.R.drawable.ic_menu_hud_24dp);

        skuToSnapshotResourceIdMap.put(ITEM_ACTIVE_IN_BACKGROUND, R.drawable.sku_active_in_background);
        skuToSnapshotResourceIdMap.put(ITEM_ODOMETER_RESET_SET, R.drawable.sku_snapshot_set_reset);
        skuToSnapshotResourceIdMap.put(ITEM_ANALOG_EXTENSION, R.drawable.sku_snapshot_analog_extensions);
        skuToSnapshotResourceIdMap.put(ITEM_DIGITAL_METER, R.drawable.sku_snapshot_digital_meter);
        skuToSnapshotResourceIdMap.put(ITEM_HYBRID_METER, R.drawable.sku_snapshot_hybrid);
        skuToSnapshotResourceIdMap.put(ITEM_HUD, R.drawable.sku_snapshot_hud);
    }

    /**
     * Every query and action below delegates to this repository; the view model keeps no purchase
     * state of its own.
     */
    private final SpeedometerRepository speedometerRepository;

    public MakePurchaseViewModel(SpeedometerRepository speedometerRepository) {
        this.speedometerRepository = speedometerRepository;
    }

    /**
     * Snapshot of what the screen shows for one product: the three texts are LiveData that can
     * change later, while the drawable ids are fixed when the object is built.
     */
    public static class SkuDetails {
        SkuDetails(String sku, SpeedometerRepository speedometerRepository) {
            this.sku = sku;
            this.title = speedometerRepository.getSkuTitle(sku);
            this.description = speedometerRepository.getSkuDescription(sku);
            this.price = speedometerRepository.getSkuPrice(sku);
            // The map values are Integer and these fields are int, so a code missing from either
            // map fails here with a NullPointerException during unboxing.
            this.iconDrawableId = skuToResourceIdMap.get(sku);
            this.snapshotDrawableId = skuToSnapshotResourceIdMap.get(sku);
        }

        @NonNull public final String sku;
        @NonNull public final LiveData<String> title;
        @NonNull public final LiveData<String> description;
        @NonNull public final LiveData<String> price;
        public final int iconDrawableId;
        public final int snapshotDrawableId;

    }

    /**
     * Creates a new SkuDetails on every call; nothing is cached here.
     */
    public SkuDetails getSkuDetails(@NonNull String sku) {
        return new SkuDetails(sku, speedometerRepository);
    }

    public LiveData<Boolean> canBuySku(@NonNull String sku) {
        return speedometerRepository.canPurchase(sku);
    }

    public LiveData<Boolean> isPurchased(@NonNull String sku) {
        return speedometerRepository.isPurchased(sku);
    }

    /**
     * The Activity and code are forwarded unchanged to the repository after the request is logged.
     */
    public void buySku(Activity activity, @NonNull final String sku) {
        Log.e("Billing: " + TAG, "buySku: " + sku);
        speedometerRepository.buySku(activity, sku);
    }

    public LiveData<Boolean> getBillingFlowInProcess() {
        return speedometerRepository.getBillingFlowInProcess();
    }

    /**
     * The int is forwarded as is; its meaning is defined by the repository.
     */
    public void sendMessage(int message) {
        speedometerRepository.sendMessage(message);
    }

    /**
     * Lets ViewModelProvider create the view model with a repository argument, which a no-argument
     * construction could not supply.
     */
    public static class MakePurchaseViewModelFactory implements ViewModelProvider.Factory {
        public MakePurchaseViewModelFactory(SpeedometerRepository speedometerRepository) {
            this.speedometerRepository = speedometerRepository;
        }

        private final SpeedometerRepository speedometerRepository;

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // isAssignableFrom also accepts supertypes, so a request for ViewModel.class returns a
            // MakePurchaseViewModel, while an unrelated type or a subclass reaches the exception.
            if (modelClass.isAssignableFrom(MakePurchaseViewModel.class)) {
                // The unchecked cast holds because the check above ensures T is
                // MakePurchaseViewModel or one of its supertypes.
                @SuppressWarnings("unchecked")
                T viewModel = (T) new MakePurchaseViewModel(speedometerRepository);
                return viewModel;
            }
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }
}
