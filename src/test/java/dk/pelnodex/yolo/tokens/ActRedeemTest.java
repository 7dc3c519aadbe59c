/*
 * Tests the promo-code screen in its two input modes. A code can be typed into five one-character
 * boxes or read from a QR code through the camera, and leaving the screen must end the camera
 * thread. redeem adds the app's current user to the shared server store and builds the screen.
 * answered waits for the result dialog with a given message, confirms it and expects the screen to
 * finish. The QR test draws a real PNG and passes its path in the stubs.camera.image system
 * property.
 */
package dk.pelnodex.yolo.tokens;

import android.Manifest;
import android.app.Dialog;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Set;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import dk.pelnodex.yolo.Idle;
import dk.pelnodex.yolo.R;
import dk.pelnodex.yolo.YoHelper;
import host.YoloRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(YoloRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActRedeemTest {

    private static ActivityController<ActRedeem> redeem() {
        // The user id is added while holding the store's monitor.
        synchronized (YoloRunner.server().store()) {
            YoloRunner.server().store().addUser(YoHelper.getUserId());
        }
        // Returned as a controller so a test can drive the lifecycle later.
        return Robolectric.buildActivity(ActRedeem.class).setup();
    }

    /** Waits for a result dialog with that message; its button leaves the screen. */
    private static void answered(ActRedeem screen, String message) {
        // A one-element array lets the lambda hand back the dialog it found.
        android.support.v7.app.AlertDialog[] found = new android.support.v7.app.AlertDialog[1];
        assertTrue(Idle.until(() -> {
            // All shown dialogs are scanned, not only the latest, and dismissed ones are skipped.
            // If several match, the last one wins.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && message.equals(((TextView) dialog.findViewById(android.R.id.message)).getText().toString())) {
                    found[0] = (android.support.v7.app.AlertDialog) dialog;
                }
            }
            return found[0] != null;
        }));
        // The positive button must close the screen.
        found[0].getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertTrue(Idle.until(screen::isFinishing));
    }

    @Test
    public void aTypedCodeIsRedeemedAndAnUnknownOneRefused() {
        int[] boxes = {R.id.redeem_code_1, R.id.redeem_code_2, R.id.redeem_code_3, R.id.redeem_code_4, R.id.redeem_code_5};
        // Each case holds a code, the expected message (null stands for the couldnt_find_server
        // text) and the token gain.
        String[][] cases = {{"YOLO5", "5 tokens are yours!", "5"}, {"NOPE0", null, "0"}};
        for (String[] c : cases) {
            // Answering finishes the screen, so each case builds a new one.
            ActRedeem screen = redeem().get();
            int tokens = YoHelper.getAvailableTokens();
            for (int i = 0; i < boxes.length; i++) {
                ((EditText) screen.findViewById(boxes[i])).setText(c[0].substring(i, i + 1));
            }
            // Nothing is submitted explicitly, so the dialog must follow from the typed boxes
            // alone.
            answered(screen, c[1] != null ? c[1] : screen.getString(R.string.couldnt_find_server));
            // The gain is measured from the balance read before typing: +5 for YOLO5, and no
            // change for NOPE0.
            assertEquals(tokens + Integer.parseInt(c[2]), YoHelper.getAvailableTokens());
        }
    }

    @Test
    public void aScannedQrCodeIsRedeemed() throws Exception {
        // The encoder scales the code to fill a 300 by 300 matrix, the same size as the image
        // below.
        BitMatrix code = new QRCodeWriter().encode("FREE1", BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                // Set modules become black (0) and clear ones white (0xffffff).
                image.setRGB(x, y, code.get(x, y) ? 0 : 0xffffff);
            }
        }
        File png = File.createTempFile("qrcode", ".png");
        ImageIO.write(image, "png", png);
        // Cleared in finally, so no later test gets this image.
        System.setProperty("stubs.camera.image", png.getPath());
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            ActRedeem screen = redeem().get();
            int tokens = YoHelper.getAvailableTokens();
            // Tapping the scanner must show the preview surface.
            screen.findViewById(R.id.qr_scanner).performClick();
            SurfaceView preview = screen.findViewById(R.id.qrPreview);
            assertEquals(View.VISIBLE, preview.getVisibility());
            // The window creates the preview's surface, and the camera starts.
            surfaceCreated(preview);
            // Many frames show the code before the answer comes.
            Thread.sleep(500);
            // Answering also finishes the screen, and by then the preview must be hidden.
            answered(screen, "Here is a free token.");
            assertEquals(View.GONE, preview.getVisibility());
            // The code was sent once: one answer, one token.
            Idle.idle(1000);
            // The count covers every dialog shown in this test, so an earlier error dialog would
            // fail it too.
            assertEquals(1, ShadowDialog.getShownDialogs().size());
            assertEquals(tokens + 1, YoHelper.getAvailableTokens());
        } finally {
            System.clearProperty("stubs.camera.image");
        }
    }

    private static void surfaceCreated(SurfaceView preview) {
        // Robolectric makes no real surface, so each callback registered on the fake holder is
        // called here with the view's holder.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
    }

    private static Set<Thread> cameras() {
        // Matches threads named CameraSource. The result is a snapshot taken at the moment of the
        // call.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("CameraSource")).collect(Collectors.toSet());
    }

    @Test
    public void leavingWithThePreviewOpenReleasesTheCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<ActRedeem> screen = redeem();
        // Camera threads left by earlier tests are subtracted out.
        Set<Thread> earlier = cameras();
        screen.get().findViewById(R.id.qr_scanner).performClick();
        surfaceCreated(screen.get().findViewById(R.id.qrPreview));
        Set<Thread> camera = cameras();
        camera.removeAll(earlier);
        // The preview must start exactly one new camera thread.
        assertEquals(1, camera.size());
        screen.pause().stop().destroy();
        // After destroy, every thread the preview started must end.
        assertTrue(Idle.until(() -> camera.stream().noneMatch(Thread::isAlive)));
    }
}
