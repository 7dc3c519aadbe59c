// Stand-in for the Play Billing Library 1.x BillingClient (com.android.billingclient): a store that answers unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Products come from the JSON list named by the system property stubs.billing.products (default
 * stubs/billing/products.json, relative to the working directory). Every purchase flow ends
 * cancelled, with nothing bought, unless a test has called setPaidForTests(true). Results reach
 * the listeners on the main thread, as the store's do.
 */
public class BillingClient {

    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponse {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ERROR = 6;
        int ITEM_NOT_OWNED = 8;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static boolean paid;
    /** What the store account owns: subscriptions, and products not consumed yet. */
    private static final List<Purchase> owned = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context argument is ignored here; neither the builder nor the client keeps it.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests only: true lets purchase flows succeed; false also forgets what was bought. */
    public static void setPaidForTests(boolean paid) {
        BillingClient.paid = paid;
        if (!paid) {
            owned.clear();
        }
    }

    /**
     * Setup always reports OK on the next main-thread turn, with no service behind it.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        handler.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(BillingResponse.OK);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        }
        List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : owned) {
            if (purchase.type.equals(skuType)) {
                purchases.add(purchase);
            }
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, purchases);
    }

    /**
     * Unlike the Play Billing Library, which answers SERVICE_DISCONNECTED when not connected, this
     * stub reads the product file whether or not setup has finished.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        String path = System.getProperty("stubs.billing.products", "stubs/billing/products.json");
        List<SkuDetails> found = new ArrayList<>();
        int responseCode = BillingResponse.OK;
        try (Reader reader = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            for (SkuDetails details : new Gson().fromJson(reader, SkuDetails[].class)) {
                if (details.getType().equals(params.type) && params.skus.contains(details.getSku())) {
                    found.add(details);
                }
            }
        } catch (IOException | JsonParseException e) {
            responseCode = BillingResponse.ERROR;
            found = null;
        }
        final int code = responseCode;
        final List<SkuDetails> result = found;
        handler.post(() -> responseListener.onSkuDetailsResponse(code, result));
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        if (paid) {
            Purchase purchase = new Purchase(params.sku, params.type, UUID.randomUUID().toString());
            owned.add(purchase);
            handler.post(() -> listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase)));
        } else {
            handler.post(() -> listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null));
        }
        return BillingResponse.OK;
    }

    /**
     * No readiness check here, unlike the library, which answers SERVICE_DISCONNECTED before the
     * connection is set up.
     */
    public void consumeAsync(String purchaseToken, ConsumeResponseListener consumeListener) {
        boolean consumed = owned.removeIf(purchase -> purchase.getPurchaseToken().equals(purchaseToken));
        int code = consumed ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
        handler.post(() -> consumeListener.onConsumeResponse(code, purchaseToken));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * A null listener is accepted here, while the library's build() throws
         * IllegalArgumentException.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
