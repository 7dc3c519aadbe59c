package velrolor.lazylist;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import host.YoloRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import dk.pelnodex.yolo.Idle;
import velrolor.LocalServer;
import velrolor.helpers.ImageFetcher;
import velrolor.helpers.ImageObject;

import static org.junit.Assert.*;

@RunWith(YoloRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    @Test
    public void imagesLoadFromTheWebThenFromMemoryAndFileCaches() throws Exception {
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        AtomicInteger hits = new AtomicInteger();
        try (LocalServer server = new LocalServer(ex -> {
            hits.incrementAndGet();
            LocalServer.reply(ex, 200, png.toByteArray());
        })) {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            ImageView first = new ImageView(activity), second = new ImageView(activity), third = new ImageView(activity);
            ImageLoader loader = new ImageLoader(activity, 0);
            loader.DisplayImage(server.url("/a.png"), "a", first);
            assertTrue(Idle.until(() -> first.getDrawable() != null));
            assertEquals(Color.RED, ((BitmapDrawable) first.getDrawable()).getBitmap().getPixel(1, 1));
            assertTrue(new File(activity.getCacheDir(), "a").exists());

            loader.DisplayImage(server.url("/a.png"), "a", second);
            assertNotNull(second.getDrawable());
            new ImageLoader(activity, 0).DisplayImage(server.url("/a.png"), "a", third);
            assertTrue(Idle.until(() -> third.getDrawable() != null));
            assertEquals(1, hits.get());

            // ImageFetcher saves where ImageObject reads
            new ImageFetcher(new ArrayList<>(Collections.singletonList(new ImageObject(server.url("/b.png"), "b"))), activity.getCacheDir());
            assertTrue(Idle.until(() -> new ImageObject(null, "b").GetImage(activity.getCacheDir()) != null));
        }
    }
}
