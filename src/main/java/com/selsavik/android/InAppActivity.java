/*
 * Runs the sticker pack purchase through the Play Billing library. onCreate connects the billing
 * client, and a successful connection queries the pack's details into mStickerPack, which the buy
 * button needs before it can launch the billing flow. The library reports the outcome to
 * handlePurchases. A purchased pack is acknowledged if it is not already, and then
 * completePurchase stores the "Purchased" flag, returns RESULT_OK and closes the screen. Every
 * other outcome ends in a dialog.
 */
package com.selsavik.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.selsavik.android.helper.GeneralHelper;

import java.util.Collections;
import java.util.List;

/**
 * Offers the sticker pack that unlocks all images. A completed purchase is stored under the same
 * key and value that LaunchActivity's purchase check writes.
 */
public class InAppActivity extends Activity {

    /**
     * Used both as the store product id and as the preference key for the purchase flag.
     * GeneralHelper reads the flag through its own constant, so the two strings must stay equal.
     */
    private static final String STICKER_PACK_ID = "iap1_sticker_pack_1";

    protected BillingClient mBillingClient;
    /**
     * Stays null until the product query answers OK with at least one result, so it is null while
     * the query is running, when setup failed or when the store knows no such product.
     */
    protected ProductDetails mStickerPack;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app);

        TextView messageLabel = (TextView)findViewById(R.id.mMessageLabel);
        messageLabel.setText("Unlock all 60 images with the sticker pack.");

        ImageButton backButton = (ImageButton)findViewById(R.id.mBackButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView backLabel = (TextView)findViewById(R.id.mBackLabel);
        backLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button buyButton = (Button)findViewById(R.id.mBuyButton);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performBuy();
            }
        });

        // Every purchase result from launchBillingFlow comes back through this listener, so
        // handlePurchases is the only place a purchase is judged.
        mBillingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases().setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                        handlePurchases(billingResult, list);
                    }
                }).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The product is queried only after a successful setup. On any other response
                // mStickerPack stays null and the buy button shows the store error.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryStickerPack();
                }
            }

            // No reconnect is tried. A lost connection keeps whatever product details were already
            // loaded.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the billing connection opened in onCreate, so each screen instance holds one
        // connection for its lifetime.
        mBillingClient.endConnection();
        super.onDestroy();
    }

    private void queryStickerPack() {
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(STICKER_PACK_ID)
                .setProductType(BillingClient.ProductType.INAPP).build();
        mBillingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(product)).build(), new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                // Only the first returned product is kept, since the query asks for this single
                // id.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !list.isEmpty()) {
                    mStickerPack = list.get(0);
                }
            }
        });
    }

    private void performBuy() {
        // Tapping Buy before the product query has answered, or after it failed, reaches this
        // branch.
        if (mStickerPack == null) {
            GeneralHelper.showDialogBox(this, "Error", "The store is not available. Please try again later.", "OK");
            return;
        }
        BillingFlowParams.ProductDetailsParams productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(mStickerPack).build();
        mBillingClient.launchBillingFlow(this, BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(productParams)).build());
    }

    /**
     * Only a purchased pack counts. It is acknowledged first, as the billing library requires,
     * and stored once that succeeds.
     */
    private void handlePurchases(BillingResult billingResult, List<Purchase> list) {
        // A null list or a non-OK code, which includes the user cancelling, skips the loop and
        // falls through to the "Not purchased" dialog.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                        && purchase.getProducts().contains(STICKER_PACK_ID)) {
                    acknowledgeStickerPack(purchase);
                    // Returning here keeps the dialog below from showing. Only the first matching
                    // purchase is handled.
                    return;
                }
            }
        }
        // Also reached when the pack is in the list but not yet in the PURCHASED state, for
        // example while a payment is pending.
        GeneralHelper.showDialogBox(this, "Not purchased", "The sticker pack was not purchased.", "OK");
    }

    private void acknowledgeStickerPack(Purchase purchase) {
        // A purchase that is already acknowledged is recorded straight away without another
        // acknowledge call.
        if (purchase.isAcknowledged()) {
            completePurchase();
            return;
        }
        mBillingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken()).build(), new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                // The flag is written only after the acknowledgement succeeds. A failed
                // acknowledgement leaves the pack unrecorded and shows an error.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    completePurchase();
                } else {
                    GeneralHelper.showDialogBox(InAppActivity.this, "Error", "The purchase could not be completed.", "OK");
                }
            }
        });
    }

    private void completePurchase() {
        // This is the flag GeneralHelper.isStickerPurchased checks. It compares the value exactly,
        // so "Purchased" must keep this case.
        GeneralHelper.saveToPreference(this, STICKER_PACK_ID, "Purchased");
        // Tells the screen that started this one that the pack is now owned.
        setResult(RESULT_OK);
        finish();
    }
}
