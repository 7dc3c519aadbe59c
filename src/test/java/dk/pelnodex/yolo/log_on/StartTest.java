package dk.pelnodex.yolo.log_on;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.time.ZonedDateTime;
import java.util.UUID;

import dk.pelnodex.yolo.Idle;
import dk.pelnodex.yolo.R;
import dk.pelnodex.yolo.YoHelper;
import dk.pelnodex.yolo.intro.ActIntro;
import dk.pelnodex.yolo.shared.ActCountDown;
import host.YoloRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(YoloRunner.class)
public class StartTest {

    @Test
    public void newUserGoesFromSplashToIntro() {
        Robolectric.buildActivity(ActSplash.class).setup();
        Idle.started(ActIntro.class);
    }

    @Test
    public void knownUserGoesFromSplashToMain() {
        YoHelper.setSession(UUID.randomUUID().toString());
        Robolectric.buildActivity(ActSplash.class).setup();
        Idle.started(ActMain.class);
    }

    @Test
    public void closedHoursCountDownToTheNextOpeningAndThenGoOn() {
        // Opens at the next whole minute but one, 60 to 120 s from now.
        ZonedDateTime opens = ZonedDateTime.now().plusMinutes(2);
        YoloRunner.server().setOpenHours(String.format("%tR-%tR", opens, opens.plusHours(1)));
        try {
            Robolectric.buildActivity(ActSplash.class).setup();
            TextView count = Idle.started(ActCountDown.class).findViewById(R.id.tvCountDownText);
            assertTrue(Idle.until(() -> count.length() > 0));
            assertTrue(count.getText().toString(), count.getText().toString().matches("00d 00h 0[01]m \\d\\ds"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
            Idle.started(ActIntro.class);
        } finally {
            YoloRunner.server().setOpenHours("00:00-24:00");
        }
    }
}
