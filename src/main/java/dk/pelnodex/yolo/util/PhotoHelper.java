package dk.pelnodex.yolo.util;

import android.graphics.Bitmap;
import android.net.Uri;

import dk.pelnodex.yolo.shared.YOLOApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes pictures to temporary files for upload.
 */
public class PhotoHelper {

    /**
     * Writes the bitmap as a JPEG to a new file in the cache folder and returns its file Uri; the
     * caller deletes the file. A null bitmap gives an empty file.
     */
    public static Uri getUriForBitmap(Bitmap bitmap) {
        try {
            File file = File.createTempFile("upload", ".jpeg", YOLOApplication.getContext().getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            }
            return Uri.fromFile(file);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write the picture", e);
        }
    }
}
