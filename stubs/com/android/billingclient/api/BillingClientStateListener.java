// Stand-in for the Play Billing Library 1.x BillingClientStateListener (com.android.billingclient).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int billingResponseCode);

    void onBillingServiceDisconnected();
}
