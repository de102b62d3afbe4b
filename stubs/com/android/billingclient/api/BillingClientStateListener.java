/*
 * Stand-in for Play Billing (a billing service, not rebuilt here). It answers unpaid: setup succeeds,
 * no product is offered and nothing is bought. Only a test's own call to
 * BillingClient.offerPurchaseForTest makes it offer that product and report its purchase.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
