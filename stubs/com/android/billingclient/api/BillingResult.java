/*
 * Stand-in for Play Billing (a billing service, not rebuilt here). It answers unpaid: setup succeeds,
 * no product is offered and nothing is bought. Only a test's own call to
 * BillingClient.offerPurchaseForTest makes it offer that product and report its purchase.
 */
package com.android.billingclient.api;

public final class BillingResult {

    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
