// Test fixture: the app's user and other users with their yos and matches on the stand-in server.
package dk.pelnodex.yolo;

import com.android.volley.ResponseListener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import host.YoloRunner;
import json.DataFetcherYO;
import json.configuration.YOConfiguration;
import json.shared.YOYo;
import server.YoServer;
import server.YoStore;

import static org.junit.Assert.assertTrue;

public final class ServerUsers {

    private ServerUsers() {
    }

    private static YoStore store() {
        return YoloRunner.server().store();
    }

    /** The app's user exists on the server at lat, lon and is signed in (session and token). */
    public static YoStore.User signIn(double lat, double lon) {
        synchronized (store()) {
            YoStore.User me = store().addUser(YoHelper.getUserId());
            me.lat = lat;
            me.lon = lon;
            YoHelper.setSession(me.id.toString());
            YoHelper.setToken(me.token.toString());
            return me;
        }
    }

    /** The app's own yo, posted ageSecs ago, on the server and in YoHelper. */
    public static YoStore.Yo ownYo(int ageSecs) throws IOException {
        YoStore.Yo yo = yo(store().user(YoHelper.getUserId()), ageSecs, 0);
        YoHelper.setMe(seen(yo, 0));
        return yo;
    }

    /** A new user at lat, lon whose yo, with extra pictures, was posted ageSecs ago. */
    public static YoStore.Yo other(double lat, double lon, int ageSecs, int extraPictures) throws IOException {
        synchronized (store()) {
            YoStore.User user = store().addUser(UUID.randomUUID());
            user.lat = lat;
            user.lon = lon;
            return yo(user, ageSecs, extraPictures);
        }
    }

    /** Signed in as above, at 0, 0, created, with the server's configuration. */
    public static void signInWithConfig() {
        signIn(0, 0);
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

    /** A new user whose yo likes everyone; the app's user likes it back, which starts their chat. */
    public static YoStore.Match match() throws IOException {
        YoStore.Yo yo = other(0, 0, 0, 0);
        synchronized (store()) {
            store().user(yo.userId).likesEveryone = true;
            return store().like(store().user(YoHelper.getUserId()), null, yo, 900);
        }
    }

    /** A small plain JPEG picture. */
    public static byte[] jpeg() throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillRect(8, 8, 48, 48);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static YoStore.Yo yo(YoStore.User owner, int ageSecs, int extraPictures) throws IOException {
        YoServer server = YoloRunner.server();
        synchronized (store()) {
            YoStore.Yo yo = store().addYo(owner);
            String name = server.saveImage(jpeg());
            yo.image = new String[]{name, name, name};
            for (int i = 0; i < extraPictures; i++) yo.images.add(yo.image);
            yo.created -= ageSecs;
            return yo;
        }
    }

    /** The yo as the app receives it, at that distance. */
    public static YOYo seen(YoStore.Yo yo, double distance) {
        String url = System.getProperty("yolo.server") + "/images/" + yo.image[0];
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("Id", yo.id);
        json.put("UserId", yo.userId);
        json.put("Created", yo.created);
        json.put("Distance", distance);
        json.put("ImgMed", url);
        json.put("ImgLow", url);
        json.put("Images", Collections.nCopies(yo.images.size(), Collections.singletonMap("ImgMed", url)));
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(json), YOYo.class);
    }

    /** Waits until the server's data meets the condition. */
    public static boolean until(BooleanSupplier condition) {
        return Idle.until(() -> {
            synchronized (store()) {
                return condition.getAsBoolean();
            }
        });
    }
}
