/*
 * Stand-in for the Play Billing library, which works only against the Play Store app (not to be
 * had here). BillingClient acts as the store: it sells the products of billing-catalogue.properties
 * and owns no purchases; a billing flow ends unpaid. Only the members the app calls are here.
 */
package com.android.billingclient.api;

import java.util.ArrayList;

public class Purchase {
    private final ArrayList<String> skus = new ArrayList<>();
    private final String purchaseToken;

    Purchase(String sku, String purchaseToken) {
        this.skus.add(sku);
        this.purchaseToken = purchaseToken;
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(skus);
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
