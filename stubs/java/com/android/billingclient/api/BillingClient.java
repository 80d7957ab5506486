/*
 * Stand-in for the Play billing library (a billing service that is not served here). It answers
 * unpaid: setup succeeds, no purchase exists and a purchase flow ends without paying.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything is answered from a static list of test purchases on the main looper, and Google Play
 * is never contacted as the real client does. Setup always reports OK, details come back for every
 * requested product id, and a purchase flow shows no screen.
 */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    // Purchases that exist on this stand-in's account. Only a test's own call adds one.
    private static final List<Purchase> purchases = new ArrayList<Purchase>();

    /**
     * The real library has no such test hook. The list is static, so a purchase added here is seen
     * by every client until clearPurchasesForTest is called.
     */
    public static void addPurchaseForTest(Purchase purchase) {
        purchases.add(purchase);
    }

    public static void clearPurchasesForTest() {
        purchases.clear();
    }

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        final List<Purchase> found = new ArrayList<Purchase>(purchases);
        handler.post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
        final List<ProductDetails> details = new ArrayList<ProductDetails>();
        for (QueryProductDetailsParams.Product product : params.getProducts()) {
            details.add(new ProductDetails(product.getProductId()));
        }
        handler.post(() -> responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    /**
     * No payment can be made here: the flow ends as cancelled unless a test has made a purchase
     * of the product exist, which is then delivered as bought.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final List<Purchase> bought = new ArrayList<Purchase>();
        for (Purchase purchase : purchases) {
            if (purchase.getProducts().contains(params.getProductId())) {
                bought.add(purchase);
            }
        }
        handler.post(() -> {
            if (bought.isEmpty()) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            } else {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), bought);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        int code = BillingResponseCode.ITEM_UNAVAILABLE;
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                purchase.acknowledge();
                code = BillingResponseCode.OK;
            }
        }
        final BillingResult result = new BillingResult(code);
        handler.post(() -> responseListener.onAcknowledgePurchaseResponse(result));
    }

    public void endConnection() {
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
