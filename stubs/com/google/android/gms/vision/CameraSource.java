// Stand-in for Play services vision's CameraSource (com.google.android.gms.vision): its camera sees the image file named by the system property stubs.camera.image.
package com.google.android.gms.vision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Objects;

/**
 * While started, a thread hands the detector one frame per 1/fps seconds: the named image, or a
 * plain frame of the requested preview size when none is named. Nothing is drawn on the surface.
 */
public class CameraSource {

    public static final int CAMERA_FACING_BACK = 0;
    private static final String IMAGE_PROPERTY = "stubs.camera.image";

    private final Detector<?> detector;
    private int facing;
    private float fps = 30f;
    private boolean autoFocus;
    private int previewWidth = 640;
    private int previewHeight = 480;
    private volatile Thread frames;

    private CameraSource(Detector<?> detector) {
        this.detector = detector;
    }

    public CameraSource start(SurfaceHolder surfaceHolder) throws IOException {
        Thread thread = new Thread(this::run, "CameraSource");
        thread.setDaemon(true);
        frames = thread;
        thread.start();
        return this;
    }

    public void stop() {
        Thread thread = frames;
        frames = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    /** Stops the camera; there is nothing else to free here. */
    public void release() {
        stop();
    }

    private void run() {
        String shown = null;
        Bitmap frame = null;
        while (Thread.currentThread() == frames) {
            String image = System.getProperty(IMAGE_PROPERTY);
            if (frame == null || !Objects.equals(image, shown)) {
                shown = image;
                frame = image != null ? BitmapFactory.decodeFile(image)
                        : Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.ARGB_8888);
            }
            if (frame != null) {
                detector.receiveFrame(frame);
            }
            try {
                Thread.sleep((long) (1000 / fps));
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public static class Builder {
        private final CameraSource source;

        public Builder(Context context, Detector<?> detector) {
            source = new CameraSource(detector);
        }

        public Builder setFacing(int facing) {
            source.facing = facing;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            source.fps = fps;
            return this;
        }

        public Builder setAutoFocusEnabled(boolean autoFocus) {
            source.autoFocus = autoFocus;
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            source.previewWidth = width;
            source.previewHeight = height;
            return this;
        }

        public CameraSource build() {
            return source;
        }
    }
}
