/*
 * Stand-in for the Play Billing library, which works only against the Play Store app (not to be
 * had here). BillingClient acts as the store: it sells the products of billing-catalogue.properties
 * and owns no purchases; a billing flow ends unpaid. Only the members the app calls are here.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
