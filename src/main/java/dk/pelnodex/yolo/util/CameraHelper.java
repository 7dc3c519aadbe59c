/*
 * Loads an image URI as a bitmap in three passes, each on a freshly opened stream. It reads the
 * bounds only, decodes with a power-of-two sample size, then reads the EXIF orientation.
 * Quarter-turn orientations are applied by rotating into a new bitmap.
 */
package dk.pelnodex.yolo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.media.ExifInterface;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads camera pictures at a manageable size and the right way up.
 */
public class CameraHelper {

    private static final int MAX_WIDTH = 1024;
    private static final int MAX_HEIGHT = 1024;

    /**
     * Decodes the image down-sampled to about MAX_WIDTH x MAX_HEIGHT and turns it as its EXIF
     * orientation says.
     */
    public static Bitmap handleSamplingAndRotationBitmap(Context context, Uri selectedImage) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(selectedImage)) {
            BitmapFactory.decodeStream(in, null, options);
        }

        // Worked case: a 4000x3000 image gives 2 (2000x1500 ≥ 1024) but not 4 (1000 < 1024), so it
        // decodes at 2000x1500.
        options.inSampleSize = calculateInSampleSize(options, MAX_WIDTH, MAX_HEIGHT);
        options.inJustDecodeBounds = false;
        Bitmap img;
        // The first stream was consumed, so the decode opens a new one.
        try (InputStream in = context.getContentResolver().openInputStream(selectedImage)) {
            img = BitmapFactory.decodeStream(in, null, options);
        }
        if (img == null) {
            throw new IOException("Cannot decode " + selectedImage);
        }

        int orientation;
        try (InputStream in = context.getContentResolver().openInputStream(selectedImage)) {
            // An image without an orientation tag counts as normal and is not rotated.
            orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        }
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateImage(img, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateImage(img, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateImage(img, 270);
            // Orientations other than the three rotations, such as mirrored ones, come back
            // unrotated.
            default:
                return img;
        }
    }

    /**
     * The largest power of two that keeps both sides at or above the requested size.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    private static Bitmap rotateImage(Bitmap img, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
        // The source bitmap is recycled, so callers must use only the returned one.
        img.recycle();
        return rotated;
    }
}
