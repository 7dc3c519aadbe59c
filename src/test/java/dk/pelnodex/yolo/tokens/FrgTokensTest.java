/*
 * Walks the token shop. The get-more button on the tokens tab opens FrgTokens, whose two lists
 * hold the coin products and one subscription. With BillingClient's test switch off, buying fails
 * with an error dialog and grants nothing. With it on, the five-token product adds five, and the
 * subscription makes the balance read unlimited and disables the product list. The switch is
 * static, so finally turns it off again for later tests.
 */
package dk.pelnodex.yolo.tokens;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import dk.pelnodex.yolo.Idle;
import dk.pelnodex.yolo.ServerUsers;
import dk.pelnodex.yolo.R;
import dk.pelnodex.yolo.YoHelper;
import dk.pelnodex.yolo.YoTokensAdapter;
import dk.pelnodex.yolo.log_on.ActMain;
import host.YoloRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(YoloRunner.class)
public class FrgTokensTest {

    @Test
    public void theShopSellsOnlyWhenPaidAndUnlimitedComesWithASubscription() {
        ServerUsers.signInWithConfig();
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        main.findViewById(R.id.tabTokens).performClick();
        // The button belongs to the fragment the tab click loads, so the test waits until it
        // exists.
        assertTrue(Idle.until(() -> main.findViewById(R.id.tvBtnGetMore) != null));
        main.findViewById(R.id.tvBtnGetMore).performClick();
        Fragment[] shop = new Fragment[1];
        // Waits for a visible FrgTokens whose subscription list holds its single entry, and only
        // then reads the other lists.
        assertTrue(Idle.until(() -> {
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof FrgTokens && fragment.isVisible()) shop[0] = fragment;
            }
            return shop[0] != null && ((ListView) shop[0].getView().findViewById(R.id.frg_subscriptions_list)).getCount() == 1;
        }));
        ListView products = shop[0].getView().findViewById(R.id.frg_tokens_list);
        ListView subscriptions = shop[0].getView().findViewById(R.id.frg_subscriptions_list);
        // The balance is the item text inside the purchased row.
        TextView balance = shop[0].getView().findViewById(R.id.frg_tokens_purchased).findViewById(R.id.frg_tokens_list_item_text);
        // The billing stand-in's three coin products, cheapest first.
        assertEquals(3, products.getCount());
        // The first product is tokens_5, which is why the paid purchase of item 0 below must add
        // exactly five.
        assertEquals("tokens_5", ((YoTokensAdapter) products.getAdapter()).getValues()[0].getSku());
        // Baseline balance, read before any purchase.
        int tokens = YoHelper.getAvailableTokens();

        // Unpaid, the store cancels: an error, nothing granted.
        products.performItemClick(null, 0, 0);
        // A fixed wait rather than a poll, because the next line takes whatever dialog is latest.
        Idle.idle(300);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals(main.getString(R.string.error_billing_purchase_failed), ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        // The failed purchase leaves the balance unchanged.
        assertEquals(tokens, YoHelper.getAvailableTokens());
        // Dismissed so that no dialog is showing when the paid purchase starts.
        error.dismiss();

        BillingClient.setPaidForTests(true);
        try {
            // The same product again, now paid.
            products.performItemClick(null, 0, 0);
            assertTrue(Idle.until(() -> YoHelper.getAvailableTokens() == tokens + 5));
            // The row shows the new total through token_ready_multi. With a starting balance of 2,
            // that total is 7.
            assertEquals(main.getString(R.string.token_ready_multi, tokens + 5), balance.getText().toString());

            // Buys the single subscription.
            subscriptions.performItemClick(null, 0, 0);
            assertTrue(Idle.until(() -> balance.getText().toString().equals(main.getString(R.string.tokens_unlimited))));
            // Once tokens are unlimited, the product list is disabled.
            assertFalse(products.isEnabled());
        } finally {
            BillingClient.setPaidForTests(false);
        }
    }
}
