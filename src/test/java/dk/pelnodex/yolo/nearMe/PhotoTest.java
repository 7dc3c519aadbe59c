/*
 * Drives the camera and publish flow from near me, with native graphics so that bitmaps hold real
 * pixels. Before each test, openCamera grants permissions, signs in a user at 0,0, opens main and
 * reaches the camera through the selfie prompt. Shots collect in FrgSelfie's companion list,
 * shared across fragment instances, and shoot waits for that list to grow by one. The
 * stubs.camera.image property is cleared before each test and set to an image file in the last
 * one. Published yos are checked on the server user, and one test fetches the stored image over
 * HTTP.
 */
package dk.pelnodex.yolo.nearMe;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.List;

import dk.pelnodex.yolo.Idle;
import dk.pelnodex.yolo.R;
import dk.pelnodex.yolo.ServerUsers;
import dk.pelnodex.yolo.log_on.ActMain;
import dk.pelnodex.yolo.log_on.ActSplash;
import host.YoloRunner;
import server.YoStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(YoloRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {

    private YoStore.User me;
    private ActMain main;

    /** Signed in without a picture: near me asks for one, and the camera opens on its first tap. */
    @Before
    public void openCamera() {
        // Cleared first, so a file set by an earlier test does not carry over into this test's
        // shots.
        System.clearProperty("stubs.camera.image");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        me = ServerUsers.signIn(0, 0);
        main = Robolectric.buildActivity(ActMain.class).setup().get();
        main.findViewById(R.id.selfie_needed).performClick();
        click(R.id.camera_view);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
    }

    private boolean shows(Class<? extends Fragment> type) {
        return Idle.until(() -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(fragment -> type.isInstance(fragment) && fragment.isVisible()));
    }

    private void shoot() {
        // The wait needs exactly one new entry, so a shot that fails or adds two entries makes the
        // assert fail.
        int shots = FrgSelfie.Companion.getThumbToFullImageArray().size();
        click(R.id.camera_view);
        assertTrue(Idle.until(() -> FrgSelfie.Companion.getThumbToFullImageArray().size() == shots + 1));
    }

    private static View row(RecyclerView list, int position) {
        // Rows are bound lazily, so the test waits for a holder at the position before reading its
        // itemView.
        assertTrue(Idle.until(() -> list.findViewHolderForAdapterPosition(position) != null));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void shotsAreTakenDeletedAndPublishedTogether() {
        FrgSelfie selfie = (FrgSelfie) main.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof FrgSelfie).findFirst().get();
        // Before any shot, this button turns flash on, as the assert below shows.
        click(R.id.btn_multiple_or_flash);
        click(R.id.btn_switch_cam);
        assertTrue(selfie.isFlash() && selfie.isBackCam());
        shoot();
        click(R.id.btn_switch_cam);
        shoot();
        // taken counts the first two shots; reset after the third must drop only that third one.
        int taken = FrgSelfie.Companion.getThumbToFullImageArray().size();
        click(R.id.btn_switch_cam);
        shoot();
        click(R.id.btn_reset);
        assertEquals(taken, FrgSelfie.Companion.getThumbToFullImageArray().size());

        // The shown (second) shot is picked first, then the list's first.
        click(R.id.btn_multiple_or_flash);
        row(main.findViewById(R.id.image_flow), 0).performClick();
        assertEquals("2", ((TextView) main.findViewById(R.id.gif_number_textview)).getText().toString());
        click(R.id.publish_image_container);
        // The server user's yo stays null until the publish lands, so it is polled for.
        assertTrue(ServerUsers.until(() -> me.yo != null));
        assertEquals(1, me.yo.images.size());
        // Publishing sends the app back to the splash.
        Idle.started(ActSplash.class);

        // The next camera starts without that selection: its single shot goes to the effects.
        main.pushFragment(FrgSelfie.Companion.newInstance());
        shoot();
        click(R.id.camera_effects_text);
        assertTrue(shows(FrgEffects.class));
    }

    @Test
    public void anEffectAndAStatusArePublishedAndNearMeShowsTheOwnPicture() throws Exception {
        shoot();
        click(R.id.camera_effects_text);
        assertTrue(shows(FrgEffects.class));
        // Position 2 of the effect thumbnails is the one the sepia check below expects.
        row(main.findViewById(R.id.recyclerViewThumbnails), 2).performClick();
        click(R.id.camera_status_text);
        assertTrue(shows(FrgStatus.class));
        ((TextView) main.findViewById(R.id.text_area_status)).setText("Coffee?");
        click(R.id.publish_image_container);
        assertTrue(ServerUsers.until(() -> me.yo != null));
        assertEquals("Coffee?", me.yo.description);
        // Sepia: the camera's plain grey comes out redder than blue.
        Bitmap picture;
        // The stored image name comes from the server user's yo, joined to the yolo.server
        // property and /images/.
        try (InputStream in = new URL(System.getProperty("yolo.server") + "/images/" + me.yo.image[0]).openStream()) {
            picture = BitmapFactory.decodeStream(in);
        }
        int pixel = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        // The camera's output is a plain grey, so red exceeding blue by more than 20 shows the
        // warm tint was applied.
        assertTrue(Color.red(pixel) > Color.blue(pixel) + 20);

        Idle.started(ActSplash.class);
        assertEquals(View.VISIBLE, Idle.started(ActMain.class).findViewById(R.id.ivCheckedIn).getVisibility());
    }

    @Test
    public void aBackCameraShotKeepsItsSidesAndAFailedShotOrAMissingFileLosesNoEarlierOne() throws Exception {
        // A 40 x 20 image with the left half (x 0 to 19) red and the right half blue, so a
        // left-right flip would show.
        Bitmap sides = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        sides.eraseColor(Color.BLUE);
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 20; y++) {
                sides.setPixel(x, y, Color.RED);
            }
        }
        File image = File.createTempFile("sides", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            sides.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("stubs.camera.image", image.getPath());
        click(R.id.btn_switch_cam);
        shoot();
        List<FrgSelfie.ThumbToFullImage> shots = FrgSelfie.Companion.getThumbToFullImageArray();
        int taken = shots.size();
        // The full picture is read from Pictures/YOLO under the last shot's name.
        File full = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "YOLO/" + shots.get(taken - 1).getName());
        Bitmap saved = BitmapFactory.decodeFile(full.getPath());
        // The back camera's red left side stays on the left.
        assertTrue(Color.red(saved.getPixel(2, saved.getHeight() / 2)) > Color.blue(saved.getPixel(2, saved.getHeight() / 2)));

        // Back at the camera, a shot that cannot be decoded fails without deleting the shot seen before.
        click(R.id.btn_switch_cam);
        // The temp file is empty, so it cannot be decoded as an image.
        File junk = File.createTempFile("junk", ".jpeg");
        System.setProperty("stubs.camera.image", junk.getPath());
        click(R.id.camera_view);
        assertTrue(Idle.until(() -> ShadowDialog.getLatestDialog() != null));
        // The failed shot shows a dialog but leaves the list size and the earlier file untouched.
        assertEquals(taken, shots.size());
        assertTrue(full.isFile());

        // A thumbnail whose full picture is gone selects nothing, and each list row is known once.
        assertTrue(full.delete());
        // taken - 1 is the row of the last good shot, whose file was just deleted.
        row(main.findViewById(R.id.image_flow), taken - 1).performClick();
        assertNull(FrgSelfie.Companion.getPressedImageIndex());
        List<?> holders = FrgSelfie.Companion.getViewHolders();
        // A set of the holders the same size as the list means no holder appears twice.
        assertEquals(new HashSet<>(holders).size(), holders.size());
    }
}
