// Stand-in for the Play Billing Library 1.x PurchasesUpdatedListener (com.android.billingclient).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    /** purchases is null when nothing was bought. */
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
