/*
 * Drives the own-profile tab from start to check-out. Location is granted, a user is signed in and
 * owns a yo, and two tokens are added. The main screen's tokens tab must then show the user's
 * picture, a countdown that ticks and the token count. Its check-out button, once confirmed, must
 * clear the yo on the server and bring back the splash screen with no current user.
 */
package dk.pelnodex.yolo.profile;

import android.Manifest;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import dk.pelnodex.yolo.Idle;
import dk.pelnodex.yolo.R;
import dk.pelnodex.yolo.ServerUsers;
import dk.pelnodex.yolo.YoHelper;
import dk.pelnodex.yolo.log_on.ActMain;
import dk.pelnodex.yolo.log_on.ActSplash;
import host.YoloRunner;
import server.YoStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(YoloRunner.class)
public class MyProfileTest {

    @Test
    public void showsTheOwnPictureItsCountdownAndTokensAndChecksOut() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ServerUsers.signIn(0, 0);
        YoStore.Yo mine = ServerUsers.ownYo(600);
        YoHelper.addTokens(2);
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        main.findViewById(R.id.tabTokens).performClick();

        assertTrue(Idle.until(() -> ((ImageView) main.findViewById(R.id.user_image)).getDrawable() != null));
        TextView left = main.findViewById(R.id.durationTextValue);
        assertTrue(Idle.until(() -> left.length() > 0));
        String first = left.getText().toString();
        // The first reading must be 00:50:00 or up to ten seconds below it (00:49:50 to 00:49:59),
        // to allow for the time setup takes. The text itself is the failure message.
        assertTrue(first, first.matches("00:(50:00|49:5\\d)"));
        // Waiting for any different text shows that the countdown keeps updating and is not drawn
        // only once.
        assertTrue(Idle.until(() -> !left.getText().toString().equals(first)));
        TextView tokens = main.findViewById(R.id.tvCoinsTitle);
        assertTrue(Idle.until(() -> tokens.getText().toString().equals("2 tokens ready")));

        main.findViewById(R.id.check_out_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Polls the server's own record until the yo is marked cleared.
        assertTrue(ServerUsers.until(() -> mine.cleared));
        Idle.started(ActSplash.class);
        // After check-out the app holds no current user.
        assertNull(YoHelper.getMe());
    }
}
