/*
 * Drives the intro screen and checks how it hands off to the licence and to sign-up. The test
 * jumps the pager to its last page and taps the licence view, which must start a VIEW intent on
 * the EULA address. It then taps got-it and waits for the main screen. Finally it checks that the
 * token the app stored matches the one the test server holds for the app's user id, and that a
 * session exists.
 */
package dk.pelnodex.yolo.intro;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import dk.pelnodex.yolo.Idle;
import dk.pelnodex.yolo.R;
import dk.pelnodex.yolo.YoHelper;
import dk.pelnodex.yolo.log_on.ActMain;
import host.YoloRunner;
import server.YoStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(YoloRunner.class)
public class IntroTest {

    @Test
    public void lastPageOpensTheEulaAndGotItCreatesTheUser() {
        ActIntro intro = Robolectric.buildActivity(ActIntro.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.viewpager);
        // count - 1 is the last page index, so a pager with four pages lands on index 3;
        // getAdapter() must already be set, since it is used unchecked.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);

        intro.findViewById(R.id.eula_view).performClick();
        Intent eula = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, eula.getAction());
        assertEquals("http://app-site.example/eula.html", eula.getDataString());

        intro.findViewById(R.id.got_it_button).performClick();
        Idle.started(ActMain.class);
        YoStore store = YoloRunner.server().store();
        // The lookup and the token read run while holding the store's monitor, so no other code
        // that locks the store can change it between the two reads.
        synchronized (store) {
            assertEquals(store.user(YoHelper.getUserId()).token.toString(), YoHelper.getToken());
        }
        assertTrue(YoHelper.hasSession());
    }
}
