/*
 * Checks two toolbar menu items on the main screen. Settings must start the settings activity.
 * Feedback must start an intent that wraps a plain-text mailto intent in EXTRA_INTENT. Location
 * permissions and a random session are set first, so main opens for a known user.
 */
package dk.pelnodex.yolo.nearMe;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.UUID;

import dk.pelnodex.yolo.Idle;
import dk.pelnodex.yolo.R;
import dk.pelnodex.yolo.YoHelper;
import dk.pelnodex.yolo.log_on.ActMain;
import dk.pelnodex.yolo.log_on.ActSettings;
import host.YoloRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(YoloRunner.class)
public class FrgExploreTest {

    @Test
    public void nearMeMenuOpensSettingsAndFeedbackMail() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        YoHelper.setSession(UUID.randomUUID().toString());
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        // A short idle lets queued main-thread work run before the menu is read.
        Idle.idle(200);
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();

        menu.performIdentifierAction(R.id.itemSettings, 0);
        // getNextStartedActivity also removes that intent, so the feedback check below sees only
        // its own.
        assertEquals(ActSettings.class.getName(), app.getNextStartedActivity().getComponent().getClassName());

        menu.performIdentifierAction(R.id.itemFeedback, 0);
        // The mail intent is carried inside EXTRA_INTENT of the started intent, as a chooser
        // intent carries its target.
        Intent mail = app.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        assertEquals("text/plain", mail.getType());
    }
}
