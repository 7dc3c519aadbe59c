/*
 * Feeds notification payloads through OneSignal.handlePush and checks what the app does with them.
 * payload builds the JSON that the handler reads: an id_payload object holding msgType and id. The
 * first test checks the broadcast for every type, both when a push is received and when it is
 * opened. The second follows an opened chat or match push from the splash screen through the main
 * screen into the chat.
 */
package dk.pelnodex.yolo.shared;

import android.content.Intent;
import android.widget.TextView;

import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import dk.pelnodex.yolo.Idle;
import dk.pelnodex.yolo.ServerUsers;
import dk.pelnodex.yolo.R;
import dk.pelnodex.yolo.chat.ActChat;
import dk.pelnodex.yolo.log_on.ActMain;
import dk.pelnodex.yolo.log_on.ActSplash;
import host.YoloRunner;
import server.YoStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(YoloRunner.class)
public class PushTest {

    private static JSONObject payload(int msgType, Object id) throws Exception {
        // org.json accepts the unquoted keys and single quotes, and the id is always written as a
        // string. For example, payload(1, "x") gives {id_payload:{msgType:1,id:'x'}}.
        return new JSONObject("{id_payload:{msgType:" + msgType + ",id:'" + id + "'}}");
    }

    @Test
    public void eachPayloadTypeGivesItsBroadcastWhenReceivedAndOpened() throws Exception {
        // By NotificationType: ChatMessage, Match, ReceivedYo, ChatExtended, ComeBack.
        String[] received = {"messageReceived", "newMatch", "fetchYos", "chatExtended", "comeback"};
        // Opening a type 2 push sends no broadcast, so its entry is null.
        String[] opened = {"messageReceived", "newMatch", null, "chatExtended", "comeback"};
        // Broadcasts are added to this same list, so clearing it before each push leaves only that
        // push's broadcasts.
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int type = 0; type < received.length; type++) {
            broadcasts.clear();
            OneSignal.handlePush(payload(type, "x"), false);
            // Only the first broadcast is compared, and any later ones are ignored.
            assertEquals(received[type], broadcasts.get(0).getAction());
            broadcasts.clear();
            OneSignal.handlePush(payload(type, "x"), true);
            // For type 2 the list stays empty, so the comparison is null against null.
            assertEquals(opened[type], broadcasts.isEmpty() ? null : broadcasts.get(0).getAction());
        }
    }

    @Test
    public void anOpenedChatOrMatchPushOpensThatChat() throws Exception {
        ServerUsers.signInWithConfig();
        YoStore.Match match = ServerUsers.match();
        // Type 0 carries the conversation id and type 1 the match id. Both must end in the chat of
        // the same match.
        for (JSONObject push : new JSONObject[]{payload(0, match.conversationId), payload(1, match.id)}) {
            OneSignal.handlePush(push, true);
            // The launch must pass through the splash screen, then the main screen, before the
            // chat starts.
            Idle.started(ActSplash.class);
            Idle.started(ActMain.class);
            ActChat chat = Idle.started(ActChat.class);
            // The chat has found its match: the other user's distance shows.
            assertTrue(Idle.until(() -> ((TextView) chat.findViewById(R.id.tvOtherProfileText)).length() > 0));
        }
    }
}
