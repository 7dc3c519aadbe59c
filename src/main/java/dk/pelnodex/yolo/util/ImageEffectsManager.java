package dk.pelnodex.yolo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import velrolor.helpers.Helpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo effects: each one recolours every pixel of a copy of the picture.
 */
public class ImageEffectsManager {

    private static final float THUMBNAIL_DIP = 80f;

    public enum FilterType {
        NONE("No effect"),
        MONO("Mono"),
        SEPIA("Sepia"),
        WARM("Warm"),
        COOL("Cool"),
        INVERT("Invert");

        private final String title;

        FilterType(String title) {
            this.title = title;
        }
    }

    // The effects' titles in the order they are offered; "No effect" comes first.
    public static List<String> filterTypes = new ArrayList<>();

    /**
     * Fills filterTypes.
     */
    public static void Initialize() {
        filterTypes.clear();
        for (FilterType type : FilterType.values()) {
            filterTypes.add(type.title);
        }
    }

    /**
     * The effect with the given title; NONE for an unknown one.
     */
    public static FilterType getFilterTypeFromString(String title) {
        for (FilterType type : FilterType.values()) {
            if (type.title.equals(title)) {
                return type;
            }
        }
        return FilterType.NONE;
    }

    /**
     * A new bitmap with the effect applied; the input is left as it is. Null gives null.
     */
    public static Bitmap getImageWithEffect(Bitmap image, FilterType type) {
        if (image == null) {
            return null;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);

        for (int i = 0; i < pixels.length; i++) {
            int a = Color.alpha(pixels[i]);
            int r = Color.red(pixels[i]);
            int g = Color.green(pixels[i]);
            int b = Color.blue(pixels[i]);
            switch (type) {
                case MONO:
                    r = g = b = (r * 299 + g * 587 + b * 114) / 1000;
                    break;
                case SEPIA:
                    int sr = (r * 393 + g * 769 + b * 189) / 1000;
                    int sg = (r * 349 + g * 686 + b * 168) / 1000;
                    int sb = (r * 272 + g * 534 + b * 131) / 1000;
                    r = sr;
                    g = sg;
                    b = sb;
                    break;
                case WARM:
                    r += 30;
                    b -= 30;
                    break;
                case COOL:
                    r -= 30;
                    b += 30;
                    break;
                case INVERT:
                    r = 255 - r;
                    g = 255 - g;
                    b = 255 - b;
                    break;
                default:
                    break;
            }
            pixels[i] = Color.argb(a, clamp(r), clamp(g), clamp(b));
        }

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Side of the square effect and shot thumbnails, in pixels.
     */
    public static int getThumbnailDimension(Context context) {
        return Helpers.convertDipToPixels(context, THUMBNAIL_DIP);
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
