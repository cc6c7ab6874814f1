/*
 * Connects to Google Play Billing, loads the details of a fixed set of in-app products and starts
 * purchase flows for them. The constructor first builds the BillingClient with a purchase-update
 * listener, then opens the connection. Only when setup reports OK does it send an asynchronous
 * product query, and the reply fills the shared products list. Until that reply arrives,
 * getProducts returns null, so callers must expect null. A lost connection is only logged.
 */
package se.peltalia.hastighetsmatare.purchasing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

import se.peltalia.hastighetsmatare.SpeedometerApplication;

public class PurchaseHandler {
    private static final String TAG = "PurchaseHandler";
    private final SpeedometerApplication app;
    private BillingClient billingClient;
    /**
     * Null until the first product query returns a non-null list. Each later reply replaces the
     * whole list instead of adding to it.
     */
    private List<SkuDetails> products;

    public List<SkuDetails> getProducts() {
        return products;
    }

    /**
     * The order matters: initPurchasing assigns billingClient, and startConnection dereferences
     * it, so swapping the two calls would throw a NullPointerException.
     */
    public PurchaseHandler(SpeedometerApplication app){
        this.app = app;
        initPurchasing();
        startConnection();
    }

    // region Init
    private void initPurchasing() {
        // Receives purchase results for every billing flow launched on this client. Only an OK
        // response with a non-null list reaches handlePurchase; cancellations and error codes are
        // dropped without any action.
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult,
                                         List<Purchase> purchases) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }
                }
            }
        };

        billingClient = BillingClient.newBuilder(app.getApplicationContext())
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
    }
    // endregion

    // region Google Play Connection
    private void startConnection() {
        // Returns at once. The listener runs later, once the Play service answers, so nothing
        // after this call can rely on the client being ready.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.e(TAG, "onBillingSetupFinished: " + billingResult.getResponseCode() + ", debugCode: " + billingResult.getDebugMessage());
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK ) {
                    // The BillingClient is ready.
                    Log.e(TAG, "onBillingSetupFinished: OK!");
                    // The product query runs only after a successful setup. A failed setup leaves
                    // products null.
                    getAllProducts();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                Log.e(TAG, "onBillingServiceDisconnected");
            }
        });
    }
    // endregion

    // region Products
    private void getAllProducts(){
        // These product IDs are the same strings that SettingsHelper uses as preference keys for
        // purchased state.
        List<String> skuList = new ArrayList<> ();
        skuList.add("hast004");
        skuList.add("hast005");
        skuList.add("hast006");
        skuList.add("hast001");
        skuList.add("hast003");
        skuList.add("hast002");

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // The query asks only for one-time in-app products, so subscription products with these
        // IDs would not be returned.
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // The list is null when the query failed
                        if (skuDetailsList == null) {
                            return;
                        }
                        // Process the result.
                        for (SkuDetails skuDetails : skuDetailsList) {
                            Log.e(TAG,"sku: " + skuDetails.getSku() + ", " + skuDetails.getTitle() + ", " + skuDetails.getType() + ", " + skuDetails.getPrice() + ", " + skuDetails.getDescription());
                        }
                        // A new list is built on each reply, so code holding the previous
                        // reference keeps the old contents. An empty reply yields an empty list,
                        // not null.
                        products = new ArrayList<>();
                        products.addAll(skuDetailsList);
                    }
                });
    }

    /**
     * skuDetails should be an entry from getProducts. That means this works only after the
     * connection and product query have finished.
     */
    public void launchBillingFlow(Activity activity, SkuDetails skuDetails){
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();

        billingClient.launchBillingFlow(activity, billingFlowParams).getResponseCode();
    }
    // endregion

    // region Purchase
    private void handlePurchase(Purchase purchase) {
        purchase.getPurchaseToken();
    }
    // endregion
}
