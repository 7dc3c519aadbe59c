/*
 * Covers how the splash screen routes at start. A user with no session goes to the intro, a user
 * with a session goes to main, and closed opening hours send the app to a countdown. The started
 * helper drains the shadow application's queue of started intents, so each call sees only what
 * started since the previous call. Tests that change the test server's opening hours set them back
 * to the whole day in finally, so later tests start open.
 */
package dk.pelnodex.yolo.log_on;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import dk.pelnodex.yolo.Idle;
import dk.pelnodex.yolo.R;
import dk.pelnodex.yolo.YoHelper;
import dk.pelnodex.yolo.intro.ActIntro;
import dk.pelnodex.yolo.shared.ActCountDown;
import host.YoloRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(YoloRunner.class)
public class StartTest {

    @Test
    public void newUserGoesFromSplashToIntroAndBackLeavesTheApp() {
        ActivityController<ActSplash> splash = Robolectric.buildActivity(ActSplash.class).setup();
        Idle.started(ActIntro.class);
        // Stopping and restarting the splash after it routed must not route again: after 1.5 s
        // nothing new has started and the splash is finishing.
        splash.pause().stop().restart().resume();
        Idle.idle(1500);
        assertEquals(Collections.emptyList(), started());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void knownUserGoesFromSplashToMain() {
        // Any stored session marks a known user, so a random id is enough here.
        YoHelper.setSession(UUID.randomUUID().toString());
        Robolectric.buildActivity(ActSplash.class).setup();
        Idle.started(ActMain.class);
    }

    /** The screens the app has asked for since the last call, by class name, oldest first. */
    private static List<String> started() {
        List<String> names = new ArrayList<>();
        // Each call takes the most recent remaining intent, so inserting at the front yields the
        // oldest first; the loop ends when the queue returns null.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            names.add(0, next.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void closedHoursCountDownToTheNextOpeningAndThenGoOnOnce() {
        // Opens at the next whole minute but one, 60 to 120 s from now.
        ZonedDateTime opens = ZonedDateTime.now().plusMinutes(2);
        // %tR formats as HH:mm, as in 09:30-10:30. Dropping the seconds is why the opening lands
        // 60 to 120 s ahead.
        YoloRunner.server().setOpenHours(String.format("%tR-%tR", opens, opens.plusHours(1)));
        try {
            Robolectric.buildActivity(ActSplash.class).setup();
            // The splash has to fetch the hours before it starts anything, so the test polls for
            // the intent rather than reading it at once.
            assertTrue(Idle.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(ActCountDown.class.getName(), next.getComponent().getClassName());
            ActivityController<ActCountDown> countDown = Robolectric.buildActivity(ActCountDown.class, next).setup();
            TextView count = countDown.get().findViewById(R.id.tvCountDownText);
            assertTrue(Idle.until(() -> count.length() > 0));
            // Less than two minutes out, the text must read zero days and hours and 00 or 01
            // minutes; the message argument shows the actual text if it fails.
            assertTrue(count.getText().toString(), count.getText().toString().matches("00d 00h 0[01]m \\d\\ds"));
            // Leaving and coming back fetches the hours again; the count goes on once, and back from the start page
            // does not return to it.
            countDown.pause().stop().start().resume();
            Idle.idle(1500);
            // Two simulated minutes carry the clock past the opening. Only one intro may start,
            // even though the resume fetched the hours a second time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
            assertEquals(Collections.singletonList(ActIntro.class.getName()), started());
            // The countdown finishes itself, so back from the intro cannot reach it.
            assertTrue(countDown.get().isFinishing());
        } finally {
            YoloRunner.server().setOpenHours("00:00-24:00");
        }
    }

    @Test
    public void theSplashSwitchesToTheCountdownAtClosingOnlyWhileTheAppRuns() {
        // Closes at the next whole minute but one, 60 to 120 s from now.
        ZonedDateTime closes = ZonedDateTime.now().plusMinutes(2);
        // Here the open window ends 60 to 120 s ahead, so the app starts open and goes to the
        // intro first.
        YoloRunner.server().setOpenHours(String.format("%tR-%tR", closes.minusHours(1), closes));
        try {
            Robolectric.buildActivity(ActSplash.class).setup();
            Idle.idle(1500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
            // Two minutes later the splash, still running, has sent the app to the countdown after
            // the intro.
            assertEquals(Arrays.asList(ActIntro.class.getName(), ActCountDown.class.getName()), started());
            // Leaving the app ends the switch.
            ActivityController<ActSplash> splash = Robolectric.buildActivity(ActSplash.class).setup();
            Idle.idle(1500);
            // Destroyed before closing time, this splash must not start the countdown; only its
            // intro stays queued.
            splash.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
            assertEquals(Collections.singletonList(ActIntro.class.getName()), started());
        } finally {
            YoloRunner.server().setOpenHours("00:00-24:00");
        }
    }
}
