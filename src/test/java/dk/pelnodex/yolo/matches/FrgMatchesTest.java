/*
 * Checks the matches tab as it goes from empty to one match. A signed-in user opens main, switches
 * to matches and waits for the empty notice. A match is then made on the test server and a push
 * payload is handed to OneSignal. The list must grow to one row, the unread badge must show and
 * the empty notice must go. Tapping the row must open the chat, which fills in the other user's
 * distance.
 */
package dk.pelnodex.yolo.matches;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import dk.pelnodex.yolo.Idle;
import dk.pelnodex.yolo.ServerUsers;
import dk.pelnodex.yolo.R;
import dk.pelnodex.yolo.chat.ActChat;
import dk.pelnodex.yolo.log_on.ActMain;
import host.YoloRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(YoloRunner.class)
public class FrgMatchesTest {

    @Test
    public void aNewMatchIsListedWithItsBadgeAndOpensItsChat() throws Exception {
        ServerUsers.signInWithConfig();
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        main.findViewById(R.id.tabMatches).performClick();
        // A one-slot array lets the lambda below store the fragment it finds, because locals
        // captured by a lambda must be effectively final.
        Fragment[] matches = new Fragment[1];
        assertTrue(Idle.until(() -> {
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                // There is no break, so the last visible matches fragment in the manager's order
                // is the one kept.
                if (fragment instanceof FrgMatches && fragment.isVisible()) matches[0] = fragment;
            }
            return matches[0] != null && matches[0].getView().findViewById(R.id.no_matches).getVisibility() == View.VISIBLE;
        }));
        RecyclerView list = matches[0].getView().findViewById(R.id.listView);
        View badge = main.findViewById(R.id.txt_unread_alerts);
        // Before any match the badge is hidden or gone, not visible.
        assertTrue(badge.getVisibility() != View.VISIBLE);

        // The server makes the match and pushes it; the list refreshes on the broadcast.
        ServerUsers.match();
        // org.json parses leniently, so the unquoted keys and single-quoted value are accepted.
        OneSignal.handlePush(new JSONObject("{id_payload:{msgType:1,id:'x'}}"), false);
        assertTrue(Idle.until(() -> list.getChildCount() == 1));
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The empty notice is GONE, not merely INVISIBLE, once a row exists.
        assertEquals(View.GONE, matches[0].getView().findViewById(R.id.no_matches).getVisibility());

        list.getChildAt(0).performClick();
        ActChat chat = Idle.started(ActChat.class);
        // The chat has found its match: the other user's distance shows.
        assertTrue(Idle.until(() -> ((TextView) chat.findViewById(R.id.tvOtherProfileText)).length() > 0));
    }
}
