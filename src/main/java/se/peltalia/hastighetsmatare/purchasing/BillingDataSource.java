/*
 * Wraps one BillingClient for the application. The constructor creates a details LiveData and a
 * purchased LiveData for each known SKU and starts the connection; once setup succeeds, details
 * and owned purchases are queried. Purchase state reaches skuPurchased from refreshes, finished
 * billing flows and consumptions, and canPurchase and the title, price and description mappings
 * read the same per-SKU LiveData. billingFlowInProcess is set when a flow launches and cleared in
 * onPurchasesUpdated, which keeps resume from refreshing mid-flow. Methods taking a SKU expect one
 * of the known SKUs, since the maps hold entries for no others.
 */
package se.peltalia.hastighetsmatare.purchasing;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.Transformations;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The in-app products of the billing service as LiveData: the details of each known SKU, whether
 * it is owned and whether it can be bought, plus one-time events for new and consumed purchases.
 * Callbacks of the BillingClient arrive on the main thread.
 */
public class BillingDataSource implements LifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener {

    private static final String TAG = "Billing: " + BillingDataSource.class.getSimpleName();

    /**
     * volatile lets the unsynchronised first check in getInstance see a fully built instance.
     */
    private static volatile BillingDataSource sInstance;

    private final Application application;
    private final BillingClient billingClient;
    private final List<String> knownSkus;
    private final Map<String, MutableLiveData<SkuDetails>> skuDetails = new HashMap<>();
    private final Map<String, MutableLiveData<Boolean>> skuPurchased = new HashMap<>();
    private final MutableLiveData<List<String>> newPurchases = new MutableLiveData<>();
    private final MutableLiveData<List<String>> consumedPurchases = new MutableLiveData<>();
    private final MutableLiveData<Boolean> billingFlowInProcess = new MutableLiveData<>(false);

    /**
     * One instance for the application.
     */
    public static BillingDataSource getInstance(Application application, String[] knownSkus) {
        // A different Application object replaces the instance and its SKU list. A later call with
        // the same application keeps the first list and ignores knownSkus.
        if (sInstance == null || sInstance.application != application) {
            synchronized (BillingDataSource.class) {
                if (sInstance == null || sInstance.application != application) {
                    sInstance = new BillingDataSource(application, knownSkus);
                }
            }
        }
        return sInstance;
    }

    private BillingDataSource(Application application, String[] knownSkus) {
        this.application = application;
        // Arrays.asList keeps the array's order and gives a fixed-size list, used for the details
        // query and the contains checks.
        this.knownSkus = Arrays.asList(knownSkus);
        for (String sku : knownSkus) {
            skuDetails.put(sku, new MutableLiveData<>());
            skuPurchased.put(sku, new MutableLiveData<>());
        }
        billingClient = BillingClient.newBuilder(application)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // The connection is asynchronous: its outcome arrives in onBillingSetupFinished or
        // onBillingServiceDisconnected.
        billingClient.startConnection(this);
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        Log.e(TAG, "onBillingSetupFinished: " + billingResult.getResponseCode());
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            querySkuDetailsAsync();
            refreshPurchasesAsync();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Only logs. resume checks isReady, so refreshes pause while the client is disconnected.
        Log.e(TAG, "onBillingServiceDisconnected");
    }

    private void querySkuDetailsAsync() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setType(BillingClient.SkuType.INAPP)
                .setSkusList(knownSkus)
                .build();
        // Details for SKUs outside the map are ignored. A SKU missing from the answer keeps a null
        // value, so canPurchase stays false for it.
        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || skuDetailsList == null) {
                return;
            }
            for (SkuDetails details : skuDetailsList) {
                MutableLiveData<SkuDetails> liveData = skuDetails.get(details.getSku());
                if (liveData != null) {
                    liveData.setValue(details);
                }
            }
        });
    }

    /**
     * Asks the billing service for the owned purchases; every known SKU not among them is not
     * purchased.
     */
    public void refreshPurchasesAsync() {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (billingResult, purchases) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                return;
            }
            // The set removes duplicates. For example, known A, B and C with only B owned gives A
            // false, B true and C false.
            Set<String> owned = new HashSet<>(ownedSkus(purchases));
            for (String sku : knownSkus) {
                setPurchased(sku, owned.contains(sku));
            }
        });
    }

    private List<String> ownedSkus(List<Purchase> purchases) {
        List<String> skus = new ArrayList<>();
        for (Purchase purchase : purchases) {
            for (String sku : purchase.getSkus()) {
                if (knownSkus.contains(sku)) {
                    skus.add(sku);
                }
            }
        }
        return skus;
    }

    private void setPurchased(String sku, boolean purchased) {
        // Sets only on a change, so observers aren't woken for the same value. The first call for
        // a SKU always sets, because the value starts as null and never equals a Boolean.
        if (!Boolean.valueOf(purchased).equals(skuPurchased.get(sku).getValue())) {
            skuPurchased.get(sku).setValue(purchased);
        }
    }

    /**
     * The result of a billing flow. The flow ends here, paid or not.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Log.e(TAG, "onPurchasesUpdated: " + billingResult.getResponseCode());
        billingFlowInProcess.setValue(false);
        // A cancelled or failed flow only clears the flag. newPurchases gets the list even when it
        // is empty because no purchase held a known SKU.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            List<String> skus = ownedSkus(purchases);
            for (String sku : skus) {
                setPurchased(sku, true);
            }
            newPurchases.setValue(skus);
        }
    }

    public void launchBillingFlow(Activity activity, String sku) {
        // Without queried details no flow can start, for example before setup has finished or for
        // an unknown SKU.
        SkuDetails details = skuDetails.containsKey(sku) ? skuDetails.get(sku).getValue() : null;
        if (details == null) {
            Log.e(TAG, "No details for " + sku);
            return;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(details).build();
        if (billingClient.launchBillingFlow(activity, params).getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Only a launched flow sets the flag; its result comes later in onPurchasesUpdated.
            billingFlowInProcess.setValue(true);
        }
    }

    public void consumeInappPurchase(String sku) {
        // Queries again to get purchase tokens, and every owned purchase that contains the SKU is
        // consumed.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (billingResult, purchases) -> {
            for (Purchase purchase : purchases) {
                if (!purchase.getSkus().contains(sku)) {
                    continue;
                }
                ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.consumeAsync(params, (consumeResult, purchaseToken) -> {
                    if (consumeResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Once consumed, the SKU counts as not purchased and can be bought again;
                        // consumedPurchases receives all SKUs of that purchase.
                        setPurchased(sku, false);
                        consumedPurchases.setValue(purchase.getSkus());
                    }
                });
            }
        });
    }

    /**
     * Owned purchases can change outside the app, so they are asked for again whenever the
     * observing screen resumes, unless a billing flow is running.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resume() {
        if (!Boolean.TRUE.equals(billingFlowInProcess.getValue()) && billingClient.isReady()) {
            refreshPurchasesAsync();
        }
    }

    public LiveData<Boolean> isPurchased(String sku) {
        return skuPurchased.get(sku);
    }

    /**
     * True once the SKU's details are known and it is not owned.
     */
    public LiveData<Boolean> canPurchase(String sku) {
        MediatorLiveData<Boolean> canPurchase = new MediatorLiveData<>();
        LiveData<SkuDetails> details = skuDetails.get(sku);
        LiveData<Boolean> purchased = skuPurchased.get(sku);
        // False while the details are missing or the purchase state is still null. For example,
        // details set with purchased null gives false, and details set with purchased false gives
        // true.
        Runnable update = () -> canPurchase.setValue(details.getValue() != null && Boolean.FALSE.equals(purchased.getValue()));
        canPurchase.addSource(details, value -> update.run());
        canPurchase.addSource(purchased, value -> update.run());
        return canPurchase;
    }

    public LiveData<String> getSkuTitle(String sku) {
        // Emits only after the details arrive, since the source holds no value before the query
        // answers.
        return Transformations.map(skuDetails.get(sku), SkuDetails::getTitle);
    }

    public LiveData<String> getSkuPrice(String sku) {
        return Transformations.map(skuDetails.get(sku), SkuDetails::getPrice);
    }

    public LiveData<String> getSkuDescription(String sku) {
        return Transformations.map(skuDetails.get(sku), SkuDetails::getDescription);
    }

    /**
     * Both streams keep their last value, so a new observer receives the latest list again.
     */
    public LiveData<List<String>> observeNewPurchases() {
        return newPurchases;
    }

    public LiveData<List<String>> observeConsumedPurchases() {
        return consumedPurchases;
    }

    public LiveData<Boolean> getBillingFlowInProcess() {
        return billingFlowInProcess;
    }
}
