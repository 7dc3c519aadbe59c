/*
 * Exercises the main screen's per-tab fragment stacks, its back handling, its location upload and
 * the ring on the user's own picture. Each test signs a user in on the test server before building
 * the activity, so the screen opens for a known user. The shown helper reports which fragment is
 * on screen after each tap. The second test seeds a simulated GPS fix and a 600 s old own picture
 * before setup. It then polls both the server-side user and the ring's private value field.
 */
package dk.pelnodex.yolo.log_on;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import dk.pelnodex.yolo.Idle;
import dk.pelnodex.yolo.R;
import dk.pelnodex.yolo.ServerUsers;
import dk.pelnodex.yolo.matches.FrgMatches;
import dk.pelnodex.yolo.profile.FrgMyProfile;
import dk.pelnodex.yolo.tokens.FrgTokens;
import host.YoloRunner;
import info.abdolahi.CircularMusicProgressBar;
import server.YoStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(YoloRunner.class)
public class MainTest {

    /** The fragment the main screen shows. */
    private static Class<?> shown(ActMain main) {
        // Returns the class of the first visible fragment in the manager's order, or null when
        // none is visible; fragments of hidden tabs are skipped.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) return fragment.getClass();
        }
        return null;
    }

    @Test
    public void tabsKeepTheirStacksAndBackAtARootAsksOnceThenLeaves() {
        ServerUsers.signIn(0, 0);
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        main.findViewById(R.id.tabTokens).performClick();
        // The tokens tab opens on the profile page at its root; the get-more button then pushes
        // the tokens page onto that tab's stack.
        assertEquals(FrgMyProfile.class, shown(main));
        main.findViewById(R.id.tvBtnGetMore).performClick();
        assertEquals(FrgTokens.class, shown(main));
        main.findViewById(R.id.tabMatches).performClick();
        assertEquals(FrgMatches.class, shown(main));
        main.findViewById(R.id.tabTokens).performClick();
        // Back on the tokens tab, the pushed page is still on top, so each tab keeps its own stack
        // across tab switches.
        assertEquals(FrgTokens.class, shown(main));

        main.onBackPressed();
        assertEquals(FrgMyProfile.class, shown(main));
        // At a tab root the first back does not finish the activity; only the second one does.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void uploadsTheLocationAndTicksTheOwnPicture() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(55.5);
        here.setLongitude(12.5);
        // The fix is simulated before the activity is built, so it is already there when the
        // screen asks for a location.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        YoStore.User me = ServerUsers.signIn(0, 0);
        ServerUsers.ownYo(600);
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        // The server user is polled until the uploaded coordinates arrive; a false result from
        // until fails the test.
        assertTrue(ServerUsers.until(() -> me.lat == 55.5 && me.lon == 12.5));

        // The ring shows the share of the picture's hour still left: 600 s gone is 83 %.
        CircularMusicProgressBar ring = main.findViewById(R.id.ivCheckedIn);
        assertTrue(Idle.until(() -> ReflectionHelpers.<Float>getField(ring, "value") > 0));
        // value is a private field, read by reflection. The expected share is (3600 - 600) / 3600
        // = 0.833, which is 83.3, with 0.2 slack for the time that passes before the read.
        float left = ReflectionHelpers.getField(ring, "value");
        assertEquals(83.3f, left, 0.2f);
        // A later, smaller value shows that the ring keeps counting down rather than being set
        // once.
        assertTrue(Idle.until(() -> ReflectionHelpers.<Float>getField(ring, "value") < left));
    }
}
