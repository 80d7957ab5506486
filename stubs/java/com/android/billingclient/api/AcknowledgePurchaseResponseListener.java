/*
 * Stand-in for the Play billing library (a billing service that is not served here). It answers
 * unpaid: setup succeeds, no purchase exists and a purchase flow ends without paying.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
