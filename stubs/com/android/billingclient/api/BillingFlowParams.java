// Stand-in for the Play Billing Library 1.x BillingFlowParams (com.android.billingclient).
package com.android.billingclient.api;

/**
 * Keeps a purchase flow's product id and type in package-visible fields, both set only through the
 * builder.
 */
public class BillingFlowParams {

    final String sku;
    final String type;

    private BillingFlowParams(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String sku;
        private String type;

        private Builder() {
        }

        public Builder setSku(String sku) {
            this.sku = sku;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(sku, type);
        }
    }
}
