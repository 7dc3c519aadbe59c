/*
 * Checks two helpers. ActiveConfigHelper decides from a configuration's opening windows whether
 * the app is open, closed or not available, and picks the windows the timers run to.
 * ImageEffectsManager's filter must leave its input bitmap untouched. window builds an opening
 * relative to the current epoch second, and config wraps windows into a configuration in the order
 * given.
 */
package dk.pelnodex.yolo.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import host.YoloRunner;

import java.util.ArrayList;
import java.util.Arrays;

import json.configuration.YOConfiguration;
import json.configuration.YOOpen;

import static dk.pelnodex.yolo.util.ActiveConfigHelper.ActiveState.CLOSED;
import static dk.pelnodex.yolo.util.ActiveConfigHelper.ActiveState.NOT_AVAILABLE;
import static dk.pelnodex.yolo.util.ActiveConfigHelper.ActiveState.OPEN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

@RunWith(YoloRunner.class)
public class UtilTest {

    /** A window from..to seconds from now. */
    private static YOOpen window(int from, int to) {
        // Epoch seconds narrowed to int, the unit the start and end take here.
        int now = (int) (System.currentTimeMillis() / 1000);
        YOOpen open = new YOOpen();
        open.setStart(now + from);
        open.setEnd(now + to);
        return open;
    }

    private static YOConfiguration config(YOOpen... windows) {
        YOConfiguration config = new YOConfiguration();
        config.setOpen(new ArrayList<>(Arrays.asList(windows)));
        return config;
    }

    @Test
    public void openingWindows() {
        // Relative to now: past ended an hour ago, current began a minute ago and ends in an hour,
        // soon opens in 30 minutes and later in 2 hours. past, soon and later each last one hour.
        YOOpen past = window(-7200, -3600), current = window(-60, 3600), soon = window(1800, 5400), later = window(7200, 10800);
        // A null configuration counts as open.
        assertEquals(OPEN, ActiveConfigHelper.isAppActive(null));
        // A window containing now makes the app open, wherever it sits in the list.
        assertEquals(OPEN, ActiveConfigHelper.isAppActive(config(past, later, current)));
        // Only a future window remains, so the app is closed.
        assertEquals(CLOSED, ActiveConfigHelper.isAppActive(config(past, later)));
        // No window is still to come, so the app is not available.
        assertEquals(NOT_AVAILABLE, ActiveConfigHelper.isAppActive(config(past)));
        // The static override forces OPEN, and finally resets it so other tests see the real rule.
        ActiveConfigHelper.ignoreOpenConfig = true;
        try {
            assertEquals(OPEN, ActiveConfigHelper.isAppActive(config(past)));
        } finally {
            ActiveConfigHelper.ignoreOpenConfig = false;
        }
        // The splash screen's timer runs to the nearest end still to come; the countdown to the next start.
        assertSame(current, ActiveConfigHelper.getOpeningWithClosestEnd(config(later, past, current)));
        // current's start is only 60 s away but lies in the past. The nearest future start, soon
        // at 1800 s, wins over later at 7200 s.
        assertSame(soon, ActiveConfigHelper.getClosetOpeningToNow(config(later, past, current, soon)));
    }

    @Test
    public void effectLeavesItsInputAlone() {
        // After Initialize, the first name in filterTypes maps to NONE.
        ImageEffectsManager.Initialize();
        assertEquals(ImageEffectsManager.FilterType.NONE, ImageEffectsManager.getFilterTypeFromString(ImageEffectsManager.filterTypes.get(0)));
        Bitmap in = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // A 4 by 4 bitmap filled with one colour, (200, 100, 50).
        in.eraseColor(Color.rgb(200, 100, 50));
        Bitmap out = ImageEffectsManager.getImageWithEffect(in, ImageEffectsManager.getFilterTypeFromString("Invert"));
        assertNotSame(in, out);
        // The input still holds its colour after the effect.
        assertEquals(Color.rgb(200, 100, 50), in.getPixel(1, 1));
        // Invert gives 255 minus each channel: 255-200=55, 255-100=155 and 255-50=205.
        assertEquals(Color.rgb(55, 155, 205), out.getPixel(1, 1));
    }
}
