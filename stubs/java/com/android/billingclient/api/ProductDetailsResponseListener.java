/*
 * Stand-in for the Play billing library (a billing service that is not served here). It answers
 * unpaid: setup succeeds, no purchase exists and a purchase flow ends without paying.
 */
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
