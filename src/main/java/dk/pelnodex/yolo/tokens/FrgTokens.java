/*
 * Lists coin packs and subscriptions from Google Play Billing, lets the user buy them, credits
 * bought coins and reports pre-purchase usage counters to Google Analytics. onCreateView connects
 * a BillingClient and, once setup succeeds, refreshes the balance header and queries product
 * details for both product types. Each query result is sorted and bound to its list view, and
 * tapping a row starts the billing flow. The outcome arrives in onPurchasesUpdated, which relies
 * on the cached detail lists to tell a coin pack from a subscription. A purchase whose product is
 * not in either cache is reported as an error instead of being credited.
 */
package dk.pelnodex.yolo.tokens;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import dk.pelnodex.yolo.R;
import dk.pelnodex.yolo.YoHelper;
import dk.pelnodex.yolo.YoSubscriptionsAdapter;
import dk.pelnodex.yolo.YoTokensAdapter;
import dk.pelnodex.yolo.shared.BaseFragment;
import dk.pelnodex.yolo.shared.YOLOApplication;
import dk.pelnodex.yolo.util.BillingConstants;

import velrolor.views.IDTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The fragment is the billing client's PurchasesUpdatedListener, so every purchase result started
 * from either list comes back to onPurchasesUpdated.
 */
public class FrgTokens extends BaseFragment implements PurchasesUpdatedListener {

    private ListView subscriptionsListView;
    private ListView productListView;
    private Button redeem_code_button;
    private View purchasedView;
    /**
     * Created at most once per fragment instance and then reused, so a recreated view keeps
     * showing the previously loaded items.
     */
    private YoTokensAdapter adapterTokens;
    private YoSubscriptionsAdapter adapterSubscriptions;
    /**
     * Stays null until the first onCreateView takes the connect branch; a later onCreateView on
     * the same instance keeps the existing client.
     */
    private BillingClient mBillingClient;
    /**
     * Replaced by the list delivered in the in-app query callback; findSkuDetails reads it, so an
     * in-app purchase can only be matched after that query has returned OK.
     */
    private List<SkuDetails> skuDetailsInApp = new ArrayList<>();
    /**
     * Counterpart of skuDetailsInApp for subscription products, filled by getSubscriptions and
     * read by findSkuDetails.
     */
    private List<SkuDetails> skuDetailsSubscriptions = new ArrayList<>();
    private Tracker mTracker;

    public FrgTokens() {
    }

    /**
     * Attaches an empty argument bundle, so no arguments are required to build the fragment.
     */
    public static FrgTokens newInstance() {
        FrgTokens fragment = new FrgTokens();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the view that holds the list views and the purchased header
        // looked up below.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        showBackArrow();

        productListView = (ListView) v.findViewById(R.id.frg_tokens_list);
        subscriptionsListView = (ListView) v.findViewById(R.id.frg_subscriptions_list);
        purchasedView = v.findViewById(R.id.frg_tokens_purchased);
        redeem_code_button = (Button) v.findViewById(R.id.redeem_code_button);

        // The redeem button opens ActRedeem without going through billing.
        redeem_code_button.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), ActRedeem.class);
            startActivity(intent);
        });


        YOLOApplication application = (YOLOApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        setTitle(getString(R.string.tab_tokens));

        // Any of these three conditions means this instance already connected once, so the
        // existing client and adapters are rebound to the new views without reconnecting. The
        // setup methods receive null because they build an adapter only when its field is still
        // null.
        if ((mBillingClient != null && mBillingClient.isReady()) || adapterSubscriptions != null || adapterTokens != null) { // Check if recreating fragment on old billingClient
            updatePurchasedView();
            setupSubscriptionListView(null);
            setupProductListView(null);
        } else {
            // Built with this fragment as its purchase listener, so the client must exist before
            // any billing flow can be launched.
            mBillingClient = BillingClient.newBuilder(v.getContext()).setListener(this).build();

            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@BillingResponse int billingResponseCode) {
                    // The balance refresh and both queries need a connected client, so they run
                    // only after setup reports OK; any other code shows a toast and leaves both
                    // lists unfilled.
                    if (billingResponseCode == BillingResponse.OK) {
                        updatePurchasedView();
                        getProductList();
                        getSubscriptions();
                    } else {
                        Toast.makeText(getContext(), "Failed to get available products", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                    // The context is checked because disconnection can be reported after the
                    // fragment has detached.
                    if (getContext() != null) {
                        Toast.makeText(getContext(), "Failed to get available products", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        return v;
    }

    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
        // A null purchase list counts as a failure even when the response is OK, and every non-OK
        // code, including a user cancel, opens the error dialog.
        if (responseCode == BillingResponse.OK && purchases != null) {

            for (Purchase purchase : purchases) {

                // Lookup needs the cached details because they carry the product type and the coin
                // amount. If a product is missing, the method returns at once, so any purchases
                // later in the list are not handled.
                SkuDetails skuDetail = findSkuDetails(purchase.getSku());
                if (skuDetail == null) {
                    Toast.makeText(getActivity(), "onPurchasesUpdated, skuDetail == null, billing response:  " + responseCode, Toast.LENGTH_LONG).show();
                    notifyPurchaseError();
                    return;
                }
                String type = skuDetail.getType();
                // Only INAPP is checked, so any other type is treated as a subscription.
                if (type.equals(BillingClient.SkuType.INAPP)) {
                    handleInAppPurchaseSuccess(purchase, skuDetail);
                } else {
                    handleSubscriptionSuccess(purchase, skuDetail);
                }

                // These reporters run once per handled purchase and each resets its counter. With
                // two purchases in one callback, the second purchase reports 0 for all three
                // counters.
                SendMessagesSendBeforePurchase();
                SendImgsPublishedBeforePurchase();
                SendTimeSpentInAppBeforePurchase();

            }
        } else {
            notifyPurchaseError();
        }
    }

    /**
     * Reports the stored in-app time counter as an Analytics event value, then resets it. A
     * missing key reads as -1 and is clamped to 0, so a user with no stored value reports 0.
     */
    private void SendTimeSpentInAppBeforePurchase() {
        if (getActivity().getSharedPreferences("YoloPrefs", Context.MODE_PRIVATE) != null) {

            SharedPreferences prefs = getActivity().getSharedPreferences("YoloPrefs", Context.MODE_PRIVATE);
            long timeSpentInApp = prefs.getLong("timeSpentInAppSinceLastPurchase", -1);

            if (timeSpentInApp < 0) {
                timeSpentInApp = 0;
            }
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Time")
                    .setAction("Spent")
                    .setLabel("Before purchase")
                    .setValue(timeSpentInApp)
                    .build());
            SharedPreferences.Editor edit = prefs.edit();

            // apply writes asynchronously, but the in-memory preferences already read 0 for the
            // next reporter call.
            edit.putLong("timeSpentInAppSinceLastPurchase", 0); // Reset counter
            edit.apply();

        }
    }

    /**
     * Same read, clamp, send and reset sequence as the time reporter, applied to the
     * published-pictures counter as an int.
     */
    private void SendImgsPublishedBeforePurchase() {
        if (getActivity().getSharedPreferences("YoloPrefs", Context.MODE_PRIVATE) != null) {

            SharedPreferences prefs = getActivity().getSharedPreferences("YoloPrefs", Context.MODE_PRIVATE);
            int publishedImgs = prefs.getInt("publishedImgsSinceLastPurchase", -1);

            if (publishedImgs < 0) {
                publishedImgs = 0;
            }
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Picture")
                    .setAction("Post")
                    .setLabel("Before purchase")
                    .setValue(publishedImgs)
                    .build());
            SharedPreferences.Editor edit = prefs.edit();

            edit.putInt("publishedImgsSinceLastPurchase", 0); // Reset counter
            edit.apply();

        }
    }

    /**
     * Same sequence for the sent-messages counter. The event value is widened from int to the long
     * that setValue takes.
     */
    private void SendMessagesSendBeforePurchase() {
        if (getActivity().getSharedPreferences("YoloPrefs", Context.MODE_PRIVATE) != null) {

            SharedPreferences prefs = getActivity().getSharedPreferences("YoloPrefs", Context.MODE_PRIVATE);
            int messages = prefs.getInt("messagesSinceLastPurchase", -1);

            if (messages < 0) {
                messages = 0;
            }
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Message")
                    .setAction("Sent")
                    .setLabel("Before purchase")
                    .setValue(messages)
                    .build());
            SharedPreferences.Editor edit = prefs.edit();

            edit.putInt("messagesSinceLastPurchase", 0); // Reset counter
            edit.apply();

        }
    }

    /**
     * Coins are credited locally before the purchase is consumed. The consume result is ignored,
     * and it is skipped entirely when the client is not ready.
     */
    private void handleInAppPurchaseSuccess(Purchase purchase, SkuDetails skuDetail) {
        // Consume purchase and give user coins
        try {
            // Splitting on runs of whitespace turns a description such as "50 coins" into ["50",
            // "coins"], so 50 coins are added. A description whose first word is not a number
            // throws here or at parseInt, and the catch below skips crediting, consuming and the
            // coin event.
            String[] descriptionParts = skuDetail.getDescription().split("\\s+");

            Toast.makeText(getActivity(), "Purchase successful", Toast.LENGTH_LONG).show();

            // Give coins; the amount is the first word of the product description

            YoHelper.addTokens(Integer.parseInt(descriptionParts[0]));

            if (getActivity() != null) {
                // The UI thread is used because this handler may run from a billing callback, and
                // updatePurchasedView touches views.
                getActivity().runOnUiThread(this::updatePurchasedView);
            }

            if (mBillingClient.isReady()) {
                mBillingClient.consumeAsync(purchase.getPurchaseToken(), (i, s) -> {
                    // do nothing
                });
            }


            // Sends a fixed event with value 1 per coin purchase; it is reached only when
            // crediting did not throw.
            SendWhenCoinsArePurchased();

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Analytics event counting coin purchases, sent once per successful in-app purchase.
     */
    private void SendWhenCoinsArePurchased() {
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Time")
                .setAction("Coins")
                .setLabel("Purchase")
                .setValue(1)
                .build());
    }

    /**
     * Only the helper flag is set here. The header later shows unlimited because
     * updatePurchasedView queries the client's subscription purchases, not this flag.
     */
    private void handleSubscriptionSuccess(Purchase purchase, SkuDetails skuDetail) {
        YoHelper.setHasActiveSubscription(true);

        // Give subscription
        if (getActivity() != null) {
            Toast.makeText(getActivity(), "Purchase successful", Toast.LENGTH_LONG).show();
            getActivity().runOnUiThread(this::updatePurchasedView);
        }
    }

    /**
     * In-app details are searched before subscription details, and the first matching product id
     * wins. Null means neither cached list contains the id.
     */
    private SkuDetails findSkuDetails(String sku) {

        for (SkuDetails skuDetail : skuDetailsInApp) {
            if (skuDetail.getSku().equals(sku)) {
                return skuDetail;
            }
        }

        for (SkuDetails skuDetail : skuDetailsSubscriptions) {
            if (skuDetail.getSku().equals(sku)) {
                return skuDetail;
            }
        }

        return null;
    }

    /**
     * Returns silently when the client is not connected, so the product list stays empty until a
     * later successful setup.
     */
    private void getProductList() {
        if (!mBillingClient.isReady()) {
            return;
        }

        List<String> skuList = new ArrayList<>();

        skuList.addAll(BillingConstants.getSkuList(BillingClient.SkuType.INAPP));

        try {
            SkuDetailsParams.Builder skuParams = SkuDetailsParams.newBuilder();
            skuParams.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

            // The callback ignores non-OK results and results that arrive after the fragment has
            // detached, which keeps the previous cache.
            mBillingClient.querySkuDetailsAsync(skuParams.build(), (responseCode, skuDetailsList) -> {
                if (responseCode == BillingResponse.OK && getActivity() != null) {
                    // Assigned before sorting, but both names refer to the same list object, so
                    // the cache also ends up sorted.
                    skuDetailsInApp = skuDetailsList;

                    getActivity().runOnUiThread(() -> {
                        // Sorting by price in micros puts the cheapest first; for example 990000
                        // (0.99) comes before 4990000 (4.99).
                        Collections.sort(skuDetailsList, (o1, o2) -> Long.compare(o1.getPriceAmountMicros(), o2.getPriceAmountMicros()));
                        setupProductListView(skuDetailsList.toArray(new SkuDetails[skuDetailsList.size()]));
                    });

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors getProductList for subscription products, feeding skuDetailsSubscriptions and the
     * subscription list view.
     */
    private void getSubscriptions() {
        if (!mBillingClient.isReady()) {
            return;
        }

        List<String> skuList = new ArrayList<>();

        skuList.addAll(BillingConstants.getSkuList(BillingClient.SkuType.SUBS));

        try {
            SkuDetailsParams.Builder skuParams = SkuDetailsParams.newBuilder();
            skuParams.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);

            mBillingClient.querySkuDetailsAsync(skuParams.build(), (responseCode, skuDetailsList) -> {
                if (responseCode == BillingResponse.OK && getActivity() != null) {
                    skuDetailsSubscriptions = skuDetailsList;

                    getActivity().runOnUiThread(() -> {
                        Collections.sort(skuDetailsList, (o1, o2) -> Long.compare(o1.getPriceAmountMicros(), o2.getPriceAmountMicros()));
                        setupSubscriptionListView(skuDetailsList.toArray(new SkuDetails[skuDetailsList.size()]));
                    });

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Launches the in-app purchase flow for the tapped product. The final outcome arrives later in
     * onPurchasesUpdated, while only an immediate launch failure is reported here.
     */
    private void buyInApProduct(SkuDetails skuDetails) {
        try {
            if (!mBillingClient.isReady()) {
                notifyPurchaseError();
                return;
            }
            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSku(skuDetails.getSku()).setType(BillingClient.SkuType.INAPP).build();
            int responseCode = mBillingClient.launchBillingFlow(getActivity(), flowParams);

            if (responseCode != BillingResponse.OK) {
                notifyPurchaseError();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same launch path as buyInApProduct, but with the subscription product type.
     */
    private void buySubscription(SkuDetails skuDetails) {
        try {
            if (!mBillingClient.isReady()) {
                notifyPurchaseError();
                return;
            }
            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSku(skuDetails.getSku()).setType(BillingClient.SkuType.SUBS).build();
            int responseCode = mBillingClient.launchBillingFlow(getActivity(), flowParams);

            if (responseCode != BillingResponse.OK) {
                notifyPurchaseError();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared error dialog for billing failures; it is skipped when the fragment has no context,
     * since the dialog needs one. Its button only dismisses it.
     */
    private void notifyPurchaseError() {
        if (getContext() == null) return;
        new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme)
                .setTitle(R.string.error_generic_title)
                .setMessage(R.string.error_billing_purchase_failed)
                .setPositiveButton(R.string.action_got_it, (dialog, which) -> {
                })
                .show();
    }

    /**
     * The adapter is built only on the first call, so later calls rebind the existing adapter and
     * the skuDetails argument is then ignored.
     */
    private void setupProductListView(SkuDetails[] skuDetails) {
        if (adapterTokens == null) {
            adapterTokens = new YoTokensAdapter(getActivity(), skuDetails);
        }
        productListView.setAdapter(adapterTokens);
        productListView.setOnItemClickListener((adapterView, view, i, l) -> {
            // The clicked row is read through the adapter's values, so the row position must match
            // that array's order, which is the price-sorted order.
            YoTokensAdapter adapter = (YoTokensAdapter) productListView.getAdapter();
            buyInApProduct(adapter.getValues()[i]);
        });
    }

    /**
     * Same create-once binding as setupProductListView, for the subscription list.
     */
    private void setupSubscriptionListView(SkuDetails[] skuDetails) {
        if (adapterSubscriptions == null) {
            adapterSubscriptions = new YoSubscriptionsAdapter(getActivity(), skuDetails);
        }
        subscriptionsListView.setAdapter(adapterSubscriptions);
        subscriptionsListView.setOnItemClickListener((adapterView, view, i, l) -> {
            YoSubscriptionsAdapter adapter = (YoSubscriptionsAdapter) subscriptionsListView.getAdapter();
            buySubscription(adapter.getValues()[i]);
        });
    }

    /**
     * Returns early if the fragment is not attached, because getString and the views require an
     * attached fragment.
     */
    private void updatePurchasedView() {
        if (!isAdded()) {
            return;
        }

        IDTextView tokensText = (IDTextView) purchasedView.findViewById(R.id.frg_tokens_list_item_text);

        // Queries the client's cached subscription purchases each time it is called, so
        // mBillingClient must already be built.
        Purchase.PurchasesResult purchasedResult = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);

        // Any subscription purchase returned shows unlimited and disables both lists. Otherwise
        // the local coin count is shown: 0 gives the none text, 1 gives the singular text, and for
        // example 5 is formatted into the plural text.
        if (purchasedResult.getResponseCode() == BillingResponse.OK && purchasedResult.getPurchasesList() != null && purchasedResult.getPurchasesList().size() > 0) {

            tokensText.setText(getString(R.string.tokens_unlimited));
            disablePurchases();

        } else {
            enablePurchases();

            int tokens = YoHelper.getAvailableTokens();
            if (tokens == 0) {
                tokensText.setText(getString(R.string.tokens_none));
            } else {
                String tokenText;
                if (tokens == 1) {
                    tokenText = getString(R.string.token_ready_single);
                } else {
                    tokenText = getString(R.string.token_ready_multi, tokens);
                }
                tokensText.setText(tokenText);
            }
        }
    }

    /**
     * Disabling the lists blocks further purchases, and half alpha shows them as inactive.
     */
    private void disablePurchases() {
        productListView.setEnabled(false);
        productListView.setAlpha(.5f);
        subscriptionsListView.setEnabled(false);
        subscriptionsListView.setAlpha(.5f);
    }

    /**
     * Restores both lists to clickable and fully opaque, undoing disablePurchases.
     */
    private void enablePurchases() {
        productListView.setEnabled(true);
        productListView.setAlpha(1);
        subscriptionsListView.setEnabled(true);
        subscriptionsListView.setAlpha(1);
    }


}
