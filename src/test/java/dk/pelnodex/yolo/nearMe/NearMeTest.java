/*
 * Covers the near-me list end to end against the test server. The first test seeds a signed-in
 * user and two nearby yos, one live and one expired. It checks each row's distance and buttons,
 * then sends a yo and a come-back request. It checks when a come-back push raises the repost
 * dialog, opens the guidelines, and opens a profile from a picture. The second test checks that
 * the GIF tick keeps running after a late reload answer, but only until the screen is destroyed.
 * Each test uses its own random latitude band.
 */
package dk.pelnodex.yolo.nearMe;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import dk.pelnodex.yolo.Idle;
import dk.pelnodex.yolo.R;
import dk.pelnodex.yolo.ServerUsers;
import dk.pelnodex.yolo.YoHelper;
import dk.pelnodex.yolo.log_on.ActMain;
import dk.pelnodex.yolo.profile.ActProfile;
import host.YoloRunner;
import server.YoStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(YoloRunner.class)
public class NearMeTest {

    @Test
    public void listsNearbyYosSendsAYoAsksAnExpiredOneBackAndOpensAProfile() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A spot of its own, so that other tests' users are out of range.
        double lat = -50 - 10 * Math.random(), lon = 100 * Math.random();
        // The latitude falls in (-60, -50] and the longitude in [0, 100).
        YoStore.User me = ServerUsers.signIn(lat, lon);
        ServerUsers.ownYo(60);
        // At 900 s old this yo is still live; at 4000 s the next one is past expiry.
        YoStore.Yo live = ServerUsers.other(lat + 0.01, lon, 900, 0);
        YoStore.Yo expired = ServerUsers.other(lat, lon + 0.01, 4000, 0);
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        RecyclerView list = main.findViewById(R.id.listView);
        // Two rows means only the two nearby yos are listed.
        assertTrue(Idle.until(() -> list.getChildCount() == 2));

        // Newest first, each with its distance; the expired one offers come-back instead of a yo.
        View liveCell = list.findViewHolderForAdapterPosition(0).itemView;
        View expiredCell = list.findViewHolderForAdapterPosition(1).itemView;
        // The expected text is built with the same distance and formatting helpers the app uses.
        assertEquals(YoHelper.getDistanceString(YoStore.distance(me, YoloRunner.server().store().user(live.userId))),
                ((TextView) liveCell.findViewById(R.id.distance_textView)).getText().toString());
        assertEquals(View.GONE, liveCell.findViewById(R.id.user_comeback_btn).getVisibility());
        assertEquals(View.GONE, expiredCell.findViewById(R.id.user_yo_btn).getVisibility());

        liveCell.findViewById(R.id.user_yo_btn).performClick();
        // The yo is recorded against the live yo's id; the come-back is recorded on the other
        // user, carrying this user's id.
        assertTrue(ServerUsers.until(() -> me.likedYos.contains(live.id)));
        expiredCell.findViewById(R.id.user_comeback_btn).performClick();
        YoStore.User gone = YoloRunner.server().store().user(expired.userId);
        assertTrue(ServerUsers.until(() -> gone.comebackRequests.contains(me.id)));

        // A come-back push asks to post again only a user whose own picture has expired.
        JSONObject comeback = new JSONObject("{id_payload:{msgType:4,id:'x'}}");
        OneSignal.handlePush(comeback, false);
        Idle.idle(300);
        // With a picture still live, the push must raise no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
        YoHelper.checkOut(main);
        OneSignal.handlePush(comeback, false);
        // After checkOut the same payload must raise the dialog.
        assertTrue(Idle.until(() -> ShadowDialog.getLatestDialog() != null));
        assertEquals("Someone asked you to come back. Please post again.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.itemGuidelines, 0);
        Intent guidelines = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, guidelines.getAction());
        assertEquals("http://guidelines.example", guidelines.getDataString());

        // The picture opens the profile when the finger lifts.
        View picture = liveCell.findViewById(R.id.img_user);
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_UP at (1, 1) is sent, with no DOWN before it, so the picture must react
        // to the lift alone.
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // The opened profile carries the id of the tapped yo.
        assertEquals(live.id, Idle.started(ActProfile.class).user.getId());
    }

    @Test
    public void aReloadAnsweredAfterTheListLeftTheScreenKeepsTheGifTickGoingUntilTheScreenCloses() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A band from -80 to -70 keeps this test apart from the first test's users.
        double lat = -70 - 10 * Math.random(), lon = 100 * Math.random();
        ServerUsers.signIn(lat, lon);
        ServerUsers.ownYo(60);
        ServerUsers.other(lat + 0.01, lon, 900, 2);
        ActivityController<ActMain> main = Robolectric.buildActivity(ActMain.class).setup();
        RecyclerView list = main.get().findViewById(R.id.listView);
        assertTrue(Idle.until(() -> list.getChildCount() == 1));

        // The resume asks for the list again, and the user turns to the tokens tab before the answer lands on the
        // list, which is then never laid out; the GIF ticks go on to the next picture.
        View frame = list.getChildAt(0).findViewById(R.id.match_id_view);
        main.pause().resume();
        main.get().findViewById(R.id.tabTokens).performClick();
        // Waits until the answer has reached the adapter but the list has not yet laid it out.
        assertTrue(Idle.until(list::hasPendingAdapterUpdates));
        Object before = frame.getTag();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two simulated seconds must change the frame's tag while the screen is still alive.
        assertNotEquals(before, frame.getTag());
        main.pause().stop().destroy();
        before = frame.getTag();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After destroy the tag holds still, so the tick ends with the screen.
        assertEquals(before, frame.getTag());
    }
}
