/*
 * Exercises the profile screen of another user, opened either from a yo or from a user id alone.
 * Each test signs in first. Assertions on server state poll through ServerUsers.until, and those
 * on views through Idle.until, because loading and requests finish asynchronously. The last test
 * also walks the screen to destroy and checks that its timer no longer accepts tasks.
 */
package dk.pelnodex.yolo.profile;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.TimerTask;

import dk.pelnodex.yolo.Idle;
import dk.pelnodex.yolo.R;
import dk.pelnodex.yolo.ServerUsers;
import host.YoloRunner;
import server.YoStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(YoloRunner.class)
public class ProfileTest {

    private static ActProfile open(YoStore.Yo yo) {
        // The yo travels in the intent as ServerUsers.seen returns it for 1234. The first test
        // expects this to show as "1.2 km".
        Intent intent = ActProfile.createProfileIntent(RuntimeEnvironment.getApplication(), ServerUsers.seen(yo, 1234));
        return Robolectric.buildActivity(ActProfile.class, intent).setup().get();
    }

    @Test
    public void showsTheSlideshowAndDistanceSendsAYoReportsAndBlocks() throws Exception {
        YoStore.User me = ServerUsers.signIn(0, 0);
        ServerUsers.ownYo(60);
        YoStore.Yo yo = ServerUsers.other(0, 0, 600, 1);
        ActProfile profile = open(yo);
        // The slideshow counts as loaded once its image view has a drawable.
        assertTrue(Idle.until(() -> ((ImageView) profile.findViewById(R.id.ivProfile)).getDrawable() != null));
        assertEquals("1.2 km", ((TextView) profile.findViewById(R.id.distanceText)).getText().toString());

        profile.findViewById(R.id.user_yo_btn).performClick();
        // The yo button must record a like of this yo in the signed-in user's record on the
        // server.
        assertTrue(ServerUsers.until(() -> me.likedYos.contains(yo.id)));

        shadowOf(profile).clickMenuItem(R.id.itemReport);
        // The report item starts an activity whose EXTRA_INTENT wraps the mail intent. That inner
        // intent must be a SENDTO whose text names the reported user's id.
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(yo.userId.toString()));

        shadowOf(profile).clickMenuItem(R.id.itemBlock);
        // Blocking also finishes the screen, so the test waits for both effects.
        assertTrue(Idle.until(profile::isFinishing));
        assertTrue(ServerUsers.until(() -> me.blocked.contains(yo.userId)));
    }

    @Test
    public void anExpiredUserIsAskedToComeBackOnce() throws Exception {
        YoStore.User me = ServerUsers.signIn(0, 0);
        // Unlike the 600 of the other tests, 4000 gives the yo that this test treats as expired,
        // whose profile offers the comeback button.
        YoStore.Yo yo = ServerUsers.other(0, 0, 4000, 0);
        View comeback = open(yo).findViewById(R.id.user_comeback_btn);
        comeback.performClick();
        // The request is stored on the yo owner's record, not the signed-in user's, so the test
        // reads the owner from the server store directly.
        YoStore.User owner = YoloRunner.server().store().user(yo.userId);
        assertTrue(ServerUsers.until(() -> owner.comebackRequests.contains(me.id)));
        // The button hides itself after one request.
        assertEquals(View.GONE, comeback.getVisibility());
        // A newly opened screen for the same yo also hides the button, so the request is
        // remembered beyond the first screen.
        assertEquals(View.GONE, open(yo).findViewById(R.id.user_comeback_btn).getVisibility());
    }

    @Test
    public void openedByIdAloneItBlocksWithoutAReportAndClosedItStopsItsTimer() throws Exception {
        YoStore.User me = ServerUsers.signIn(0, 0);
        YoStore.Yo yo = ServerUsers.other(0, 0, 600, 0);
        ActivityController<ActProfile> profile = Robolectric.buildActivity(ActProfile.class,
                ActProfile.createProfileIntent(RuntimeEnvironment.getApplication(), yo.userId)).setup();
        Menu menu = ((Toolbar) profile.get().findViewById(R.id.toolbar)).getMenu();
        // The toolbar's menu fills asynchronously, so the test waits for the block item before
        // reading any item.
        assertTrue(Idle.until(() -> menu.findItem(R.id.itemBlock) != null));
        // Opened by id alone, the report item exists but is hidden, while block still works.
        assertFalse(menu.findItem(R.id.itemReport).isVisible());
        shadowOf(profile.get()).clickMenuItem(R.id.itemBlock);
        assertTrue(ServerUsers.until(() -> me.blocked.contains(yo.userId)));
        // Walking the lifecycle through pause, stop and destroy must cancel the screen's timer.
        profile.pause().stop().destroy();
        // Timer.schedule throws IllegalStateException once its timer is cancelled, and the task
        // here is new. So the exception shows that destroy cancelled the timer.
        assertThrows(IllegalStateException.class, () -> profile.get().timer.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
    }
}
