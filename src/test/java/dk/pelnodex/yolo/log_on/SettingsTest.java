/*
 * Opens the settings screen through its own intent factory, either as a normal edit or as a first
 * run, and checks what saving sends to the test server. The first test picks a gender and two
 * interests, then waits for the server user's filter to match. The second saves a first run
 * without picking anything. It then checks that a user with all interests was created and that the
 * main screen took over.
 */
package dk.pelnodex.yolo.log_on;

import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import dk.pelnodex.yolo.Idle;
import dk.pelnodex.yolo.R;
import dk.pelnodex.yolo.ServerUsers;
import dk.pelnodex.yolo.YoHelper;
import host.YoloRunner;
import server.YoStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(YoloRunner.class)
public class SettingsTest {

    /**
     * firstRun goes through createSettingsIntent. setup() runs the lifecycle up to resume, and the
     * controller is returned so that a test can drive later lifecycle steps.
     */
    private static ActivityController<ActSettings> open(boolean firstRun) {
        return Robolectric.buildActivity(ActSettings.class,
                ActSettings.createSettingsIntent(RuntimeEnvironment.getApplication(), firstRun)).setup();
    }

    @Test
    public void savingPickedGenderAndInterestsUpdatesTheServerFilter() {
        YoStore.User me = ServerUsers.signIn(0, 0);
        ActSettings settings = open(false).get();
        ((GridView) settings.findViewById(R.id.settings_gender)).performItemClick(null, 1, 1);
        GridView interests = settings.findViewById(R.id.settings_interest);
        interests.performItemClick(null, 0, 0);
        interests.performItemClick(null, 2, 2);
        settings.findViewById(R.id.btn_save).performClick();
        // Saving finishes the screen; the server state is checked only after that.
        assertTrue(Idle.until(settings::isFinishing));
        assertTrue(ServerUsers.until(() -> me.gender == 2 && me.interests.equals(Arrays.asList(1, 3))));
    }

    @Test
    public void firstRunSavingCreatesTheUserAndLeavesForMain() {
        ActivityController<ActSettings> first = open(true);
        // Back from the guidelines or the mail app, the button is there again.
        first.pause().stop().start().resume();
        View save = first.get().findViewById(R.id.btn_save);
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        Idle.started(ActMain.class);
        assertTrue(first.get().isFinishing());
        YoStore store = YoloRunner.server().store();
        // The user is looked up inside the poll, by the id the app stored, because it may not
        // exist yet. With nothing picked, gender 3 and all three interests are what get saved.
        assertTrue(ServerUsers.until(() -> {
            YoStore.User me = store.user(YoHelper.getUserId());
            return me.gender == 3 && me.interests.equals(Arrays.asList(1, 2, 3));
        }));
    }
}
