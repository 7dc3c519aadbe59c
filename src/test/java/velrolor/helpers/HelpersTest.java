/*
 * Exercises the helpers under Robolectric with an Activity as Context. The tests cover calendar
 * inserts through a shadow content resolver, the sectioned FilterList, weekday bitmasks and
 * alarms, resize and fade animations, Topbar buttons, span styling, saving files and JSON, md5,
 * AES and IDMath. JUnit builds a new instance for each test, so each one gets its own Activity.
 */
package velrolor.helpers;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.CalendarContract;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import host.YoloRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.crypto.BadPaddingException;

import velrolor.IDMath;
import velrolor.encryption.AESEncryption;
import velrolor.views.IDTextView;

import static java.util.Calendar.DAY_OF_WEEK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(YoloRunner.class)
public class HelpersTest {

    private final Activity a = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Public and static with an implicit no-argument constructor so Gson can build it, and its
     * field names match the JSON keys used below.
     */
    public static class Item {
        String name;
        int n;
    }

    @Test
    public void calendarAddsAnEventWithReminderToTheFirstCalendar() {
        ShadowContentResolver resolver = shadowOf(a.getContentResolver());
        // The fake cursor never runs out and returns 7 for every long, so the calendar id read
        // from it is 7.
        resolver.setCursor(CalendarContract.Calendars.CONTENT_URI, new BaseCursor() {
            public boolean moveToNext() {
                return true;
            }

            public long getLong(int column) {
                return 7;
            }
        });
        StringBuilder response = new StringBuilder();
        // Both times use dd-MM-yyyy HH:mm, and response receives the new event's id.
        assertTrue(new Calendar(a).addEvent("Party", "Home", "Cake", "24-12-2030 18:30", "24-12-2030 20:00", false, true, response));
        ContentValues event = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals(7, (int) event.getAsInteger(CalendarContract.Events.CALENDAR_ID));
        assertEquals("Party", event.get(CalendarContract.Events.TITLE));
        assertEquals("Home", event.get(CalendarContract.Events.EVENT_LOCATION));
        // 18:30 to 20:00 is 90 minutes: 90 × 60 × 1000 = 5,400,000 ms.
        assertEquals(5400000L, event.getAsLong(CalendarContract.Events.DTEND) - event.getAsLong(CalendarContract.Events.DTSTART));
        ContentValues reminder = resolver.getInsertStatements().get(1).getContentValues();
        // The second insert is the reminder, and it points at the event id written into response.
        assertEquals(response.toString(), reminder.getAsString(CalendarContract.Reminders.EVENT_ID));
        // "24/12/2030" without a time and "x" do not match the format, so addEvent returns false.
        assertFalse(new Calendar(a).addEvent("Party", "Home", "Cake", "24/12/2030", "x", false, false, new StringBuilder()));
    }

    @Test
    public void filterListShowsVisibleEntriesSortedInSections() {
        FilterList<String> list = new FilterList<String>(new ArrayList<>(Arrays.asList("bob", "anna", "-", "adam", "carl"))) {
            public int compare(String x, String y) {
                return x.compareTo(y);
            }

            public boolean isVisible(String entry) {
                return !entry.equals("-");
            }

            public Object getSectionHeader(String entry) {
                return entry.charAt(0);
            }
        };
        // [a] adam anna [b] bob [c] carl
        assertEquals(7, list.size());
        // Rows 0 to 2 are [a] adam anna, so row 3 is the [b] header.
        assertTrue(list.isSectionHeader(3));
        assertEquals("bob", list.get(3)); // a header reads as its first entry
        // bob sits one row below its header, and lastIndexOf agrees because he appears once.
        assertEquals(4, list.indexOf("bob"));
        assertEquals(4, list.lastIndexOf("bob"));
        // Absent entries and hidden ones both give -1.
        assertEquals(-1, list.indexOf("zed"));
        assertEquals(-1, list.indexOf("-"));
        // The added entry is sorted in, landing between anna and bob.
        list.add("ben");
        List<String> seen = new ArrayList<>();
        // Iteration skips headers and hidden entries and yields the visible entries in sorted
        // order; toArray must match it.
        for (String entry : list) seen.add(entry);
        assertEquals(Arrays.asList("adam", "anna", "ben", "bob", "carl"), seen);
        assertArrayEquals(seen.toArray(), list.toArray());

        FilterList<String> footed = new FilterList<String>(new ArrayList<>(Arrays.asList("a", "-", "-"))) {
            public boolean isVisible(String entry) {
                return !entry.equals("-");
            }

            public Object getSectionHeader(String entry) {
                return entry.charAt(0);
            }

            public boolean isSectionFootersEnabled() {
                return true;
            }
        };
        assertFalse(footed.contains("-")); // [a] a [/a]: as many rows as backing entries
        footed.add("b");
        // A new String object checks that contains compares by equals, not identity.
        assertTrue(footed.contains(new String("b")));
        seen.clear();
        for (String entry : footed) seen.add(entry);
        assertEquals(Arrays.asList("a", "b"), seen);
        assertArrayEquals(new Object[]{"a", "b"}, footed.toArray());
    }

    @Test
    public void alarmsAreSetForTheChosenWeekdays() throws Exception {
        // index 0 is Sunday: Monday to Friday is 62, Saturday and Sunday 65
        assertEquals("weekdays", BitDays.getDaysAsText(62, new String[7], "every day", "weekdays", "weekends"));
        assertEquals("weekends", BitDays.getDaysAsText(65, new String[7], "every day", "weekdays", "weekends"));
        // -1 has every bit set, so today is true; DAY_OF_WEEK counts Sunday as 1, hence the -1 on
        // the index.
        assertTrue(BitDays.createDaysArray(-1)[java.util.Calendar.getInstance().get(DAY_OF_WEEK) - 1]);
        // Bits 1 and 6 give 2 + 64 = 66.
        int mondayAndSaturday = BitDays.createIntFromDays(new boolean[]{false, true, false, false, false, false, true});
        Intent intent = new Intent("alarm");
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("en-EG")); // weeks start on Saturday
        try {
            // The locale is switched only for this call and restored in finally, so the chosen
            // days must not depend on where the week starts.
            AlarmMgr.addAlarm(mondayAndSaturday, 8, 30, 7, 100, intent, a);
        } finally {
            Locale.setDefault(locale);
        }
        ShadowAlarmManager alarms = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
        Set<Integer> days = new HashSet<>();
        // Each trigger time is turned back into a weekday and must fall at hour 8.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            java.util.Calendar at = java.util.Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            days.add(at.get(DAY_OF_WEEK));
            assertEquals(8, at.get(java.util.Calendar.HOUR_OF_DAY));
            alarm.operation.send();
            alarm.operation.send(); // a repeating alarm goes off again
        }
        // Exactly Monday and Saturday are scheduled.
        assertEquals(new HashSet<>(Arrays.asList(java.util.Calendar.MONDAY, java.util.Calendar.SATURDAY)), days);
        // cancelAlarm gets the same days, time, 100 and intent as addAlarm and must remove every
        // alarm that addAlarm scheduled.
        AlarmMgr.cancelAlarm(mondayAndSaturday, 8, 30, 100, intent, a);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void animationsResizeFromTheViewHeightAndFadeOut() {
        View v = new View(a);
        v.setLayoutParams(new ViewGroup.LayoutParams(300, 100));
        v.layout(0, 0, 300, 100);
        Animation resize = new IDAnimation().addResize(v, 300, 40).setSharedDuration(100).getAnimation();
        // initialize and a start time of 0 are set so that time 50 is half of the 100 ms duration.
        resize.initialize(300, 100, 300, 100);
        resize.setStartTime(0);
        resize.getTransformation(50, new Transformation());
        // 70 is halfway from the view's height of 100 to 40: 100 + (40 − 100) × 0.5.
        assertEquals(70, v.getLayoutParams().height);
        // setSharedRepeat(1, RESTART) gives the built animation a repeat count of 1.
        assertEquals(1, new IDAnimation().addAlpha(1f, 0f).setSharedRepeat(1, IDAnimation.RESTART).getAnimation().getRepeatCount());

        AnimationHelper.fadeOut(v, 1f, 0f, 100);
        // The first call fixes the start time at 1000, and the second lies beyond the 100 ms
        // length, so the animation ends and the view is hidden.
        v.getAnimation().getTransformation(1000, new Transformation());
        v.getAnimation().getTransformation(2000, new Transformation());
        assertEquals(View.INVISIBLE, v.getVisibility());
    }

    @Test
    public void topbarShowsTheAskedButtons() {
        Button first = new Button(a), second = new Button(a);
        LinearLayout bar1 = new LinearLayout(a), bar2 = new LinearLayout(a);
        Topbar.setTextButton(bar1, first, bar2, second, Topbar.buttons.btn2, "Back", "Next");
        // The later call wins: btn1 shows the first button and hides the second.
        Topbar.setTextButton(bar1, first, bar2, second, Topbar.buttons.btn1, "Back", "Next");
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(View.GONE, second.getVisibility());
    }

    @Test
    public void spanBuilderStylesTheLastAppendOnly() {
        // The colour, size and font apply only to the last append, "you" at 3..6, and not to "Hi
        // ".
        SpannableStringBuilder text = IDSpanBuilder.create("Hi ").append("you").withColor(Color.RED).withSize(20)
                .withFont("AndroidClock.ttf", a).getBuilder();
        ForegroundColorSpan color = text.getSpans(0, 6, ForegroundColorSpan.class)[0];
        assertEquals(3, text.getSpanStart(color));
        assertEquals(20, text.getSpans(3, 6, AbsoluteSizeSpan.class)[0].getSize());
        TextPaint paint = new TextPaint();
        text.getSpans(3, 6, IDSpanBuilder.CustomTypefaceSpan.class)[0].updateDrawState(paint);
        // assertSame requires getFont to hand back the same Typeface object the span uses.
        assertSame(IDTextView.getFont(a, "AndroidClock.ttf"), paint.getTypeface());
    }

    @Test
    public void filesAndJsonRoundTrip() {
        // Sets the directories that the following calls save to and load from.
        LoadAndSaveFile.init(a.getCacheDir(), a.getFilesDir());
        // The newlines inside and at the end must survive the save and load unchanged.
        String saved = "[{\"name\":\"x\",\n\"n\":2}]\n";
        assertTrue(LoadAndSaveFile.saveDataFile(saved, "items.json", true));
        assertTrue(LoadAndSaveFile.existsDataFile("items.json", true));
        assertEquals(saved, LoadAndSaveFile.loadDataFile("items.json", true));
        ArrayList<Item> items = Json.getList(LoadAndSaveFile.loadDataFile("items.json", true), Item.class);
        assertEquals(2, items.get(0).n);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Json.toJson(items, out);
        // toJson writes compact JSON, with fields in declaration order.
        assertEquals("[{\"name\":\"x\",\"n\":2}]", out.toString());
        // A TypeToken carries the generic List<Item> type, which a Class object cannot.
        Type type = new TypeToken<List<Item>>() {}.getType();
        String path = LoadAndSaveFile.getDataFileLocation("copy.json");
        assertTrue(LoadAndSaveFile.saveJsonToFile(items, type, path));
        assertEquals("x", LoadAndSaveFile.<List<Item>>loadJsonFromFile(type, path).get(0).name);
        assertTrue(LoadAndSaveFile.deleteDataFile("copy.json"));
    }

    @Test
    public void helpersMd5AndFileBytes() throws Exception {
        // md5 returns the 32-digit lowercase hex digest.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", Helpers.md5("a"));
        File file = new File(a.getCacheDir(), "bytes");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        assertArrayEquals(new byte[]{1, 2, 3}, Helpers.readBytesFromFile(file));
    }

    @Test
    public void aesRoundTripAndMath() throws Exception {
        // The iv is 16 characters, one AES block.
        String salt = AESEncryption.generateSalt(), iv = "0123456789abcdef";
        String secret = AESEncryption.encrypt("meet at noon", "pw", salt, iv, 100);
        assertFalse(secret.contains("meet"));
        assertEquals("meet at noon", AESEncryption.decrypt(secret, "pw", salt, iv, 100));
        // A wrong password gives a different key, so decryption fails on the padding check.
        assertThrows(BadPaddingException.class, () -> AESEncryption.decrypt(AESEncryption.encrypt("meet", "pw", iv, iv, 100), "wrong", iv, iv, 100));
        // 12 lies outside the bounds 10 and 0 and is clamped to 10.
        assertEquals(10, IDMath.between(12, 10, 0));
        assertEquals(3, IDMath.max(1, 3, 2));
    }
}
