// Stand-in for the Play Billing Library 1.x Purchase (com.android.billingclient).
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    private final String sku;
    final String type;
    private final String purchaseToken;

    /**
     * Built here from sku, type and token, where the library builds a Purchase from purchase JSON
     * and a signature.
     */
    Purchase(String sku, String type, String purchaseToken) {
        this.sku = sku;
        this.type = type;
        this.purchaseToken = purchaseToken;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchasesList;

        PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            this.responseCode = responseCode;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
