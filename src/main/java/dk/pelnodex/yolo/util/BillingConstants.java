/*
 * Gives the fixed product ids for a billing type. INAPP maps to the token packs, SUBS maps to the
 * subscription, and any other type gives an empty list.
 */
package dk.pelnodex.yolo.util;

import com.android.billingclient.api.BillingClient;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The store's product ids. An in-app product's description starts with its token count.
 */
public class BillingConstants {

    private static final String[] IN_APP_SKUS = {"tokens_5", "tokens_15", "tokens_50"};
    private static final String[] SUBSCRIPTIONS_SKUS = {"unlimited_monthly"};

    public static List<String> getSkuList(String billingType) {
        if (BillingClient.SkuType.INAPP.equals(billingType)) {
            // Arrays.asList returns a fixed-size list backed by the static array.
            return Arrays.asList(IN_APP_SKUS);
        } else if (BillingClient.SkuType.SUBS.equals(billingType)) {
            return Arrays.asList(SUBSCRIPTIONS_SKUS);
        }
        return Collections.emptyList();
    }
}
