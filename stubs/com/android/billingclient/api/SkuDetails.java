/*
 * Stand-in for the Play Billing library, which works only against the Play Store app (not to be
 * had here). BillingClient acts as the store: it sells the products of billing-catalogue.properties
 * and owns no purchases; a billing flow ends unpaid. Only the members the app calls are here.
 */
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String type;
    private final String title;
    private final String description;
    private final String price;

    SkuDetails(String sku, String type, String title, String description, String price) {
        this.sku = sku;
        this.type = type;
        this.title = title;
        this.description = description;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }
}
