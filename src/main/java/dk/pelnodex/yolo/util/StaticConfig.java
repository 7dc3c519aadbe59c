package dk.pelnodex.yolo.util;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * What the photo screens hand on to each other until a post is published or dropped.
 */
public class StaticConfig {

    // File names under Pictures/YOLO of the shots picked for a moving post; null for a single shot.
    public static ArrayList<String> GIFToPublish;

    public static Bitmap imageToPublish;

    public static String statusText;
}
