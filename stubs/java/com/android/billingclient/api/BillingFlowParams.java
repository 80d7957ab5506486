/*
 * Stand-in for the Play billing library (a billing service that is not served here). It answers
 * unpaid: setup succeeds, no purchase exists and a purchase flow ends without paying.
 */
package com.android.billingclient.api;

import java.util.List;

/**
 * Only the product details list is kept, and getProductId reads just its first entry, so further
 * products are ignored and an empty list throws.
 */
public class BillingFlowParams {
    private final List<ProductDetailsParams> productDetailsParams;

    private BillingFlowParams(List<ProductDetailsParams> productDetailsParams) {
        this.productDetailsParams = productDetailsParams;
    }

    String getProductId() {
        return productDetailsParams.get(0).productDetails.getProductId();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private List<ProductDetailsParams> productDetailsParams;

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParams) {
            this.productDetailsParams = productDetailsParams;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(productDetailsParams);
        }
    }

    public static class ProductDetailsParams {
        private final ProductDetails productDetails;

        private ProductDetailsParams(ProductDetails productDetails) {
            this.productDetails = productDetails;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private ProductDetails productDetails;

            public Builder setProductDetails(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams(productDetails);
            }
        }
    }
}
