/*
 * Drives ActChat end to end against the server that YoloRunner runs, idling the main looper in
 * real time until replies arrive. Each test signs in with the server's configuration, creates a
 * match with ServerUsers.match() and opens the chat through open(), which waits until both the
 * match and its messages have loaded. The tests cover sending a text, a photo and a location and
 * reading them back as the other side would, receiving the other user's messages only after a
 * push, extending the chat with a token or a subscription, and the two game-over states. Server
 * data is read while holding the store's lock, as ServerUsers does.
 */
package dk.pelnodex.yolo.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.volley.ResponseListener;
import com.android.volley.VolleyError;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import dk.pelnodex.yolo.Idle;
import dk.pelnodex.yolo.ServerUsers;
import dk.pelnodex.yolo.R;
import dk.pelnodex.yolo.YoHelper;
import dk.pelnodex.yolo.log_on.ActMain;
import host.YoloRunner;
import json.IDMatchDataFetcher;
import json.conversations.Messages;
import json.getConversation.GetConversation;
import json.uploadImage.UploadImage;
import server.YoStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(YoloRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActChatTest {

    /**
     * The activity is built from the intent ActChat itself makes for a match id. The wait fails
     * the test if the loaded state does not show within Idle's 10 s.
     */
    private static ActChat open(YoStore.Match match) {
        ActChat chat = Robolectric.buildActivity(ActChat.class,
                ActChat.createChatIntentWithMatchId(RuntimeEnvironment.getApplication(), match.id.toString())).setup().get();
        // The distance is shown once the match is loaded, the empty view once its messages are.
        assertTrue(Idle.until(() -> chat.tvOtherProfileText.length() > 0 && chat.nestedScrollView.getVisibility() == View.VISIBLE));
        return chat;
    }

    /**
     * This listener only counts successful replies into done, so a test can wait for several
     * asynchronous requests at once. Errors are ignored, which leaves the count short and makes
     * the wait time out.
     */
    private static <T> ResponseListener<T> counting(AtomicInteger done) {
        return new ResponseListener<T>() {
            @Override
            public void onResponse(T response) {
                done.incrementAndGet();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };
    }

    @Test
    public void sendsATextAPhotoAndALocation() throws Exception {
        ServerUsers.signInWithConfig();
        YoStore.Match match = ServerUsers.match();
        ActChat chat = open(match);

        chat.textInputField.setText("Hello");
        chat.sendButton.performClick();
        // Each send is confirmed by the list growing by one row, giving 1, then 2, then 3 rows.
        assertTrue(Idle.until(() -> chat.recyclerView.getAdapter().getItemCount() == 1));

        // The gallery answers the pick with a picture file.
        File picture = File.createTempFile("picked", ".jpg");
        Files.write(picture.toPath(), ServerUsers.jpeg());
        chat.photoButton.performClick();
        // The photo button starts an activity for a result whose intent wraps the actual
        // GET_CONTENT request in EXTRA_INTENT, so the action is checked on the inner intent.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        // Answering that request with the temporary file's URI plays the gallery's reply.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(Idle.until(() -> chat.recyclerView.getAdapter().getItemCount() == 2));

        // The permission is granted and a GPS fix at 55.5, 12.25 is simulated before the button is
        // pressed, so the location sheet has coordinates to send.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(55.5);
        here.setLongitude(12.25);
        here.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(here);
        chat.locationButton.performClick();
        assertTrue(Idle.until(() -> chat.locationBottomSheet.getVisibility() == View.VISIBLE));
        chat.sendLocationButton.performClick();
        assertTrue(Idle.until(() -> chat.recyclerView.getAdapter().getItemCount() == 3));

        // What the other user gets: the three messages, each from this user.
        List<Messages> got = new ArrayList<>();
        // The conversation is fetched straight from the server, apart from the activity's list, as
        // the other user's app would see it.
        IDMatchDataFetcher.getConversation(match.conversationId.toString(), new ResponseListener<GetConversation>() {
            @Override
            public void onResponse(GetConversation response) {
                got.addAll(response.getIdMatchRes().getMessages());
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        assertTrue(Idle.until(() -> got.size() == 3));
        assertEquals("Hello", got.get(0).getMsg());
        assertEquals(ChatMessageTypes.IMAGE, got.get(1).getType());
        // The picked picture is served as a picture under its id.
        assertNotNull(ImageIO.read(new URL(YoHelper.getConfig().getImageBaseUrl() + got.get(1).getImgId())));
        // The location is sent as a URL whose query parameter holds the coordinates with six
        // decimals, so 55.5 and 12.25 become "55.500000,12.250000".
        assertEquals("55.500000,12.250000", Uri.parse(got.get(2).getMsg()).getQueryParameter("query"));
        for (Messages message : got) {
            assertEquals(YoHelper.getSession(), message.getUserId());
        }
        // All three sends, of any type, count toward messagesSinceLastPurchase in the YoloPrefs
        // preferences.
        assertEquals(3, chat.getSharedPreferences("YoloPrefs", 0).getInt("messagesSinceLastPurchase", 0));
    }

    /**
     * The tall screen qualifier gives room for all three rows to be laid out at once, so that
     * holders exist for positions 0 to 2.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void showsTheOtherUsersTextPhotoAndLocationOnTheirPushAndThePhotoFullScreen() throws Exception {
        ServerUsers.signInWithConfig();
        YoStore.Match match = ServerUsers.match();
        ActChat chat = open(match);

        // The other user's app sends its messages over HTTP; the server then pushes.
        String conversation = match.conversationId.toString();
        // The messages below are sent with userB as the sender, so the app's user receives them
        // from the other side.
        String other = match.userB.toString();
        AtomicInteger done = new AtomicInteger();
        IDMatchDataFetcher.addConversation(conversation, other, ChatMessageTypes.TEXT, "Hi", null, counting(done));
        IDMatchDataFetcher.addConversation(conversation, other, ChatMessageTypes.LOCATION,
                "https://www.google.com/maps/search/?api=1&query=55.6,12.5", null, counting(done));
        // The photo takes two requests: the upload returns an image id, and only then is the image
        // message added with that id. The third count therefore comes from inside this callback.
        IDMatchDataFetcher.uploadImage(other, ServerUsers.jpeg(), new ResponseListener<UploadImage>() {
            @Override
            public void onResponse(UploadImage response) {
                IDMatchDataFetcher.addConversation(conversation, other, ChatMessageTypes.IMAGE, null,
                        response.getIdMatchRes().getImgId(), counting(done));
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        assertTrue(Idle.until(() -> done.get() == 3));
        // Messages sent over HTTP by the other user do not show up in the open chat on their own;
        // the list stays empty until the push.
        assertEquals(0, chat.recyclerView.getAdapter().getItemCount());

        // A push with msgType 0 and the conversation's id is handled as if it had just arrived,
        // after which the chat shows the three messages.
        OneSignal.handlePush(new JSONObject("{id_payload:{msgType:0,id:'" + conversation + "'}}"), false);
        assertTrue(Idle.until(() -> chat.recyclerView.findViewHolderForAdapterPosition(0) != null
                && chat.recyclerView.findViewHolderForAdapterPosition(2) != null));
        // The rows may come in any order, so each is classified by which of its views is visible
        // and collected into a set. shown.add("photo") is true only the first time, so photo keeps
        // the first photo row found.
        Set<String> shown = new HashSet<>();
        ImageView photo = null;
        for (int i = 0; i < 3; i++) {
            assertEquals(ChatAdapter.TYPE_YOU, chat.recyclerView.getAdapter().getItemViewType(i));
            ChatAdapter.ChatBinder row = (ChatAdapter.ChatBinder) chat.recyclerView.findViewHolderForAdapterPosition(i);
            if (row.textView.getVisibility() == View.VISIBLE) shown.add(row.textView.getText().toString());
            if (row.msgImageView.getVisibility() == View.VISIBLE && shown.add("photo")) photo = row.msgImageView;
            if (row.msgLocationContainer.getVisibility() == View.VISIBLE) shown.add("location");
        }
        assertEquals(new HashSet<>(Arrays.asList("Hi", "photo", "location")), shown);
        // With messages present, the empty view is hidden.
        assertEquals(View.GONE, chat.nestedScrollView.getVisibility());

        // The photo opens full screen, loaded from the server; a tap closes it.
        photo.performClick();
        // Idle.started skips intents that leave the app and checks that the next one opens
        // ActImagePresenter.
        ActImagePresenter presenter = Idle.started(ActImagePresenter.class);
        ImageView image = presenter.findViewById(R.id.image);
        assertTrue(Idle.until(() -> image.getDrawable() != null));
        image.performClick();
        assertTrue(presenter.isFinishing());
    }

    @Test
    public void aTokenExtendsTheChatAndNoTokenIsRefused() throws Exception {
        ServerUsers.signInWithConfig();
        YoStore.Match match = ServerUsers.match();
        ActChat chat = open(match);
        // The balance is set to exactly 1, whatever the configuration gave: with 3 available,
        // addTokens(-2) is called.
        YoHelper.addTokens(1 - YoHelper.getAvailableTokens());
        int end = expiry(match);

        chat.btnAddMoreTime.performClick();
        // One click spends the single token and moves the expiry on the server.
        assertTrue(Idle.until(() -> YoHelper.getAvailableTokens() == 0 && expiry(match) != end));
        // The extension is one token time, so an expiry E becomes E plus tokenTimeSecs.
        int extended = end + YoHelper.getConfig().getConfigurations().getTokenTimeSecs();
        assertEquals(extended, expiry(match));

        // The button is re-enabled only after the first request is done, and a click before that
        // would not reach the token check.
        assertTrue(Idle.until(() -> chat.btnAddMoreTime.isEnabled()));
        chat.btnAddMoreTime.performClick();
        // With no tokens, the click only shows the chat_no_tokens toast. The 500 ms of real idling
        // give time for any server change to land, and the expiry must stay as it was.
        Idle.idle(500);
        assertEquals(chat.getString(R.string.chat_no_tokens), ShadowToast.getTextOfLatestToast());
        assertEquals(extended, expiry(match));

        // A subscriber, whose subscription the main screen's store client bought, extends for free.
        BillingClient.setPaidForTests(true);
        try {
            ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
            // The purchase goes through the client held in ActMain's private field mBillingClient,
            // so the main screen's own handling records the subscription.
            BillingClient store = ReflectionHelpers.getField(main, "mBillingClient");
            assertTrue(Idle.until(store::isReady));
            store.launchBillingFlow(main, BillingFlowParams.newBuilder().setSku("unlimited_monthly").setType(BillingClient.SkuType.SUBS).build());
            assertTrue(Idle.until(YoHelper::hasActiveSubscription));
        } finally {
            BillingClient.setPaidForTests(false);
        }
        // A subscriber's click adds one more token time while the balance stays 0, which shows
        // that no token was spent.
        chat.btnAddMoreTime.performClick();
        assertTrue(Idle.until(() -> expiry(match) != extended));
        assertEquals(extended + YoHelper.getConfig().getConfigurations().getTokenTimeSecs(), expiry(match));
        assertEquals(0, YoHelper.getAvailableTokens());
    }

    /**
     * chatExpires is read under the store's lock, the same lock ServerUsers takes for server data.
     */
    private static int expiry(YoStore.Match match) {
        synchronized (YoloRunner.server().store()) {
            return match.chatExpires;
        }
    }

    @Test
    public void aChatPastItsEndShowsGameOver() throws Exception {
        ServerUsers.signInWithConfig();
        YoStore.Match ended = ServerUsers.match();
        YoStore.Match checkedOut = ServerUsers.match();
        // One chat ended a second ago, and in the other the other user's yo is marked cleared.
        synchronized (YoloRunner.server().store()) {
            ended.chatExpires = YoStore.now() - 1;
            checkedOut.yoB.cleared = true;
        }

        // An ended chat hides the input but keeps the add-time button, so more time can still be
        // bought.
        ActChat chat = open(ended);
        assertEquals(chat.getString(R.string.chat_game_over_title), chat.gameOverViewTextTitle.getText().toString());
        assertEquals(View.GONE, chat.inputViewContainer.getVisibility());
        assertEquals(View.VISIBLE, chat.gameOverViewText.getVisibility());
        assertEquals(View.VISIBLE, chat.btnAddMoreTime.getVisibility());

        // The other user has checked out: over, and no time can be bought.
        chat = open(checkedOut);
        assertEquals(View.GONE, chat.inputViewContainer.getVisibility());
        assertEquals(View.VISIBLE, chat.gameOverUserCheckedOut.getVisibility());
        assertEquals(View.GONE, chat.btnAddMoreTime.getVisibility());
    }
}
