package dk.pelnodex.yolo.util;

import json.configuration.YOConfiguration;
import json.configuration.YOOpen;

/**
 * Opening hours: the app is usable only inside one of the configuration's "open" windows
 * (Start and End in epoch seconds).
 */
public class ActiveConfigHelper {

    public enum ActiveState {
        OPEN,
        CLOSED,
        // No window now and none to come.
        NOT_AVAILABLE
    }

    // Set by the developer skip on the countdown screen; keeps the app open for this process.
    public static boolean ignoreOpenConfig = false;

    /**
     * OPEN inside a window (or without a configuration), CLOSED when a window is still to come,
     * NOT_AVAILABLE otherwise.
     */
    public static ActiveState isAppActive(YOConfiguration configuration) {
        if (ignoreOpenConfig || configuration == null) {
            return ActiveState.OPEN;
        }
        if (configuration.getOpen() == null) {
            return ActiveState.NOT_AVAILABLE;
        }
        long now = now();
        boolean upcoming = false;
        for (YOOpen open : configuration.getOpen()) {
            if (open.getStart() <= now && now <= open.getEnd()) {
                return ActiveState.OPEN;
            }
            if (open.getStart() > now) {
                upcoming = true;
            }
        }
        return upcoming ? ActiveState.CLOSED : ActiveState.NOT_AVAILABLE;
    }

    /**
     * The window whose End is the nearest one still to come, or null.
     */
    public static YOOpen getOpeningWithClosestEnd(YOConfiguration configuration) {
        if (configuration == null || configuration.getOpen() == null) {
            return null;
        }
        long now = now();
        YOOpen closest = null;
        for (YOOpen open : configuration.getOpen()) {
            if (open.getEnd() > now && (closest == null || open.getEnd() < closest.getEnd())) {
                closest = open;
            }
        }
        return closest;
    }

    /**
     * The next window to open (the nearest Start still to come), or null.
     */
    public static YOOpen getClosetOpeningToNow(YOConfiguration configuration) {
        if (configuration == null || configuration.getOpen() == null) {
            return null;
        }
        long now = now();
        YOOpen closest = null;
        for (YOOpen open : configuration.getOpen()) {
            if (open.getStart() > now && (closest == null || open.getStart() < closest.getStart())) {
                closest = open;
            }
        }
        return closest;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
