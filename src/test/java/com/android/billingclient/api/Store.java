package com.android.billingclient.api;

import java.util.UUID;

/**
 * Test access to the billing stand-in: the store's state is package-private, so only the tests
 * can own a product or pay for a flow.
 */
public final class Store {
    private Store() {
    }

    public static void own(String sku) {
        BillingClient.owned.add(new Purchase(sku, UUID.randomUUID().toString()));
    }

    public static void payFlows() {
        BillingClient.paid = true;
    }

    public static boolean owns(String sku) {
        return BillingClient.owned.stream().anyMatch(purchase -> purchase.getSkus().contains(sku));
    }

    public static void reset() {
        BillingClient.owned.clear();
        BillingClient.paid = false;
    }
}
