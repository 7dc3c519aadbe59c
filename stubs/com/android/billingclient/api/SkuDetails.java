// Stand-in for the Play Billing Library 1.x SkuDetails (com.android.billingclient): one entry of the product list file.
package com.android.billingclient.api;

public class SkuDetails {

    private String sku;
    private String type;
    private String price;
    private long priceAmountMicros;
    private String description;

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getDescription() {
        return description;
    }
}
