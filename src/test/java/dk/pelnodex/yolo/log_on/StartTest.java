package dk.pelnodex.yolo.log_on;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import dk.pelnodex.yolo.Idle;
import dk.pelnodex.yolo.intro.ActIntro;
import host.YoloRunner;

@RunWith(YoloRunner.class)
public class StartTest {

    @Test
    public void newUserGoesFromSplashToIntro() {
        Robolectric.buildActivity(ActSplash.class).setup();
        Idle.started(ActIntro.class);
    }
}
