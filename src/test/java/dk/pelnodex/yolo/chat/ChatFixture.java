// Test fixture: a signed-in user (on the stand-in server, with session and configuration) and a match of it with a new user.
package dk.pelnodex.yolo.chat;

import com.android.volley.ResponseListener;
import com.android.volley.VolleyError;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.UUID;

import javax.imageio.ImageIO;

import dk.pelnodex.yolo.Idle;
import dk.pelnodex.yolo.YoHelper;
import host.YoloRunner;
import json.DataFetcherYO;
import json.configuration.YOConfiguration;
import server.YoServer;
import server.YoStore;

import static org.junit.Assert.assertTrue;

public final class ChatFixture {

    private ChatFixture() {
    }

    /** The app's user exists on the server, has a session and the server's configuration. */
    public static void signIn() {
        YoStore store = YoloRunner.server().store();
        synchronized (store) {
            store.addUser(YoHelper.getUserId());
        }
        YoHelper.setSession(YoHelper.getUserId().toString());
        YoHelper.setCreatedUser(true);
        DataFetcherYO.getConfiguration(new ResponseListener<YOConfiguration>() {
            @Override
            public void onResponse(YOConfiguration response) {
                YoHelper.setActiveHoursConfig(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        assertTrue(Idle.until(() -> YoHelper.getConfig() != null));
    }

    /** A new user with a yo likes everyone; the app's user likes it back, which starts their chat. */
    public static YoStore.Match match() throws IOException {
        YoServer server = YoloRunner.server();
        YoStore store = server.store();
        synchronized (store) {
            YoStore.User other = store.addUser(UUID.randomUUID());
            other.likesEveryone = true;
            String picture = server.saveImage(jpeg());
            store.addYo(other).image = new String[]{picture, picture, picture};
            return store.like(store.user(YoHelper.getUserId()), null, other.yo, 900);
        }
    }

    /** A small plain JPEG picture. */
    public static byte[] jpeg() throws IOException {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillRect(8, 8, 32, 24);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
