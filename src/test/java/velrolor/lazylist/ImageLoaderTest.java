/*
 * Serves generated PNGs from a LocalServer and checks the image loaders and fetchers. The first
 * test checks that the first display downloads and writes a cache file named after the id, and
 * that later displays come from memory or that file, with server hits counted. The second test
 * checks that a response that does not decode leaves no cache file, and that a reused view calls
 * the listener once for each id, in call order.
 */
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
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import dk.pelnodex.yolo.Idle;
import velrolor.LocalServer;
import velrolor.helpers.ImageFetcher;
import velrolor.helpers.ImageObject;
import velrolor.image.BitmapHelper;

import static org.junit.Assert.*;

/**
 * Native graphics make Bitmap compress, decode and getPixel do real work; the colour checks rely
 * on it.
 */
@RunWith(YoloRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    /** A 4 by 4 PNG of one colour. */
    private static ByteArrayOutputStream png(int color) {
        // eraseColor fills all 16 pixels; PNG is lossless, so quality 100 has no effect.
        Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        image.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png;
    }

    @Test
    public void imagesLoadFromTheWebThenFromMemoryAndFileCaches() throws Exception {
        ByteArrayOutputStream png = png(Color.RED);
        // The handler runs on the server's thread, so the hit count must be atomic.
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
            // The cache file is named after the id "a", not after the URL.
            assertTrue(new File(activity.getCacheDir(), "a").exists());

            loader.DisplayImage(server.url("/a.png"), "a", second);
            // The same loader fills the second view at once, without waiting, so the image came
            // from memory.
            assertNotNull(second.getDrawable());
            // A new loader starts with an empty memory cache but finds the file, so the server is
            // still hit only once.
            new ImageLoader(activity, 0).DisplayImage(server.url("/a.png"), "a", third);
            assertTrue(Idle.until(() -> third.getDrawable() != null));
            assertEquals(1, hits.get());

            // ImageFetcher saves where ImageObject reads (polled by size: here a decodeFile creates a missing file)
            new ImageFetcher(new ArrayList<>(Collections.singletonList(new ImageObject(server.url("/b.png"), "b"))), activity.getCacheDir());
            // Polls the length rather than existence, since the file may already exist empty.
            assertTrue(Idle.until(() -> new File(activity.getCacheDir(), "b").length() > 0));
            assertNotNull(new ImageObject(null, "b").GetImage(activity.getCacheDir()));
        }
    }

    @Test
    public void brokenDownloadsCacheNothingAndRecycledViewsShowTheirLastId() throws Exception {
        ByteArrayOutputStream png = png(Color.BLUE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = activity.getCacheDir(), c = new File(dir, "c");
        Files.write(c.toPath(), png.toByteArray()); // saved under the bare id, as ImageDownloader saves
        assertNotNull(new ImageObject(null, "c").GetImage(dir));
        // Scaling a solid 4 by 4 image down to 2 by 2 keeps the colour.
        assertEquals(Color.BLUE, BitmapHelper.getCroppedScaled(new FileInputStream(c), 2, 2, true, false).getPixel(1, 1));
        // CopyStream passes a read failure on to the caller.
        assertThrows(IOException.class, () -> Utils.CopyStream(new InputStream() {
            public int read() throws IOException {
                throw new IOException("connection reset");
            }
        }, new ByteArrayOutputStream()));

        try (LocalServer server = new LocalServer(ex -> LocalServer.reply(ex, 200,
                ex.getRequestURI().getPath().equals("/g.png") ? png.toByteArray() : "<html>error</html>".getBytes()))) {
            new ImageFetcher(new ArrayList<>(Arrays.asList(new ImageObject(server.url("/x"), "x"), new ImageObject(server.url("/g.png"), "g"))), dir);
            assertTrue(Idle.until(() -> new File(dir, "g").length() > 0));
            assertNotNull(new ImageObject(null, "g").GetImage(dir));
            // x got HTML, which does not decode, so no file is kept under its id.
            assertFalse(new File(dir, "x").exists());

            SimpleImageLoader loader = new SimpleImageLoader(activity, 0);
            List<File> shown = new ArrayList<>();
            ImageView view = new ImageView(activity);
            // The download for y does not decode, so the listener gets null and no file is saved.
            loader.DisplayImage(server.url("/y"), "y", view, (v, file, fromCache) -> shown.add(file));
            assertTrue(Idle.until(() -> !shown.isEmpty()));
            assertFalse(new File(dir, "y").exists());
            // Puts a bitmap for d into memory only, with no file on disk.
            loader.memoryCache.put("d", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
            for (String id : new String[]{"c", "d", "c"})
                loader.DisplayImage(null, id, view, (v, file, fromCache) -> shown.add(file));
            // The file reported for d is built from the id even though only memory held it. c is
            // reported each time it is shown.
            assertEquals(Arrays.asList(null, c, new File(dir, "d"), c), shown);
        }
    }
}
