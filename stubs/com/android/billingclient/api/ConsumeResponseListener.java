// Stand-in for the Play Billing Library 1.x ConsumeResponseListener (com.android.billingclient).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
