/*
 * Renders the app's custom views into bitmaps with native graphics and checks pixels, and drives
 * pagers and list adapters through binding, paging and item changes. draw() measures with exact
 * specs, lays the view out at the origin and draws it into an ARGB_8888 bitmap, so each pixel
 * position follows from the size passed. Views are built on one activity per test instance, both
 * through the constructors that take the empty attribute set and through the code-only ones.
 * IDTextView's default fonts are static, so the @After hook clears them for tests that run later.
 */
package velrolor.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import host.YoloRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import velrolor.helpers.BarCodeView;
import velrolor.helpers.Code128BarcodeConstructor;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.*;

@RunWith(YoloRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {

    /**
     * An instance field, so each test gets a fresh, set-up activity.
     */
    private final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    private final AttributeSet attrs = Robolectric.buildAttributeSet().build();
    /**
     * The root of this system layout is a TextView, which is why the bind callbacks cast the row
     * view to TextView.
     */
    private static final int ROW = android.R.layout.simple_list_item_1;

    private static Bitmap draw(View v, int w, int h) {
        // Exact specs force the view to the given size whatever it would ask for.
        v.measure(makeMeasureSpec(w, EXACTLY), makeMeasureSpec(h, EXACTLY));
        v.layout(0, 0, w, h);
        // ARGB_8888 keeps the alpha, so pixels a view leaves undrawn read 0.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }

    @After
    public void noDefaultFontsForLaterTests() {
        // Static state would otherwise give every view made later in the run the clock font.
        IDTextView.defaultFonts = null;
    }

    @Test
    public void textViewsTakeTheDefaultFontFromAssets() {
        assertTrue(IDTextView.setDefaultFonts(a, "AndroidClock.ttf"));
        Typeface clock = IDTextView.getFont(a, "AndroidClock.ttf");
        // assertSame holds only if getFont hands back the cached Typeface the views were given,
        // not a newly loaded one.
        assertSame(clock, new IDTextView(a, attrs).getTypeface());
        assertSame(clock, new IDEditText(a, attrs).getTypeface());
    }

    @Test
    public void customViewsDraw() throws Exception {
        BarCodeView bar = new BarCodeView(a);
        // Set before any layout, so the bitmap is drawn from the sizes given in draw below.
        bar.SetBarCode("YO42");
        draw(bar, 300, 10);
        // The pattern has one character per module, '1' for a black bar and '0' for white.
        String pattern = Code128BarcodeConstructor.GetBarcodeAsDrawableString("YO42");
        assertTrue(pattern.startsWith("11010010000")); // Code 128 start B
        Bitmap bars = ((BitmapDrawable) bar.getDrawable()).getBitmap();
        BarCodeView tall = new BarCodeView(a);
        tall.SetVertical(true);
        draw(tall, 10, 300);
        tall.SetBarCode("YO42"); // once laid out, drawn from the bottom up along the height
        Bitmap up = ((BitmapDrawable) tall.getDrawable()).getBitmap();
        // Each module gets the same whole number of pixels and the leftover is split on both
        // sides; for a pattern of 79 modules, w = 300 / 79 = 3 and left = (300 - 237) / 2 = 31.
        int w = 300 / pattern.length(), left = (300 - w * pattern.length()) / 2;
        for (int i = 0; i < pattern.length(); i++) {
            assertEquals(pattern.charAt(i) == '1' ? Color.BLACK : Color.WHITE, bars.getPixel(left + i * w, 0));
            // The vertical code is sampled in column 0, with the same offsets counted up from the
            // last row, 299.
            assertEquals(pattern.charAt(i) == '1' ? Color.BLACK : Color.WHITE, up.getPixel(0, 299 - left - i * w));
        }

        IDDotLineView dots = new IDDotLineView(a, attrs);
        dots.setDotCount(3);
        dots.setSelectedDot(1);
        Bitmap d = draw(dots, 100, 20);
        // x0 centres three dots and two gaps; with 10 px dots and 5 px gaps, x0 = (100 - 30 - 10)
        // / 2 = 30.
        int dot = dots.selectedDrawable.getIntrinsicWidth(), x0 = (100 - 3 * dot - 2 * dots.betweenSpace) / 2;
        // The centre of the first dot shows the unselected colour, the centre of the second, which
        // is selected, the selected colour.
        assertEquals(0xFFBBBBBB, d.getPixel(x0 + dot / 2, 10));
        assertEquals(0xFFE91E63, d.getPixel(x0 + dot + dots.betweenSpace + dot / 2, 10));

        GraphView graph = new GraphView(a);
        Paint fill = new Paint();
        fill.setColor(Color.BLUE);
        // The fourth paint fills the bars.
        graph.setGraphType(GraphView.BAR).setGraphValues(new int[]{500, 1000}, null, null)
                .setGraphPaint(new Paint(), new Paint(), new Paint(), fill, new Paint(), new Paint());
        Bitmap g = draw(graph, 200, 100);
        // Bar heights follow the largest value: 500 of 1000 fills the lower 50 of 100 pixels, so
        // the first bar covers y 75 but not y 25, while the second reaches both.
        assertEquals(Color.BLUE, g.getPixel(50, 75));
        assertEquals(0, g.getPixel(50, 25));
        assertEquals(Color.BLUE, g.getPixel(150, 25));
        Paint outline = new Paint();
        outline.setColor(Color.RED);
        // The fourth paint draws the outline.
        GraphViewBars barGraph = new GraphViewBars(a).setGraphMargin(10, 10, 10, 10).setGraphPaint(new Paint(), new Paint(), new Paint(), outline);
        Bitmap b = draw(barGraph, 200, 100);
        // The left axis, in the outline's colour (half covered at its edge), stands past the margin.
        assertEquals(Color.RED, b.getPixel(10, 50) | Color.BLACK);
        // Left of the 10 px margin nothing is drawn.
        assertEquals(0, b.getPixel(5, 50));

        IDSegmentView segments = new IDSegmentView(a, attrs);
        for (int i = 0; i < 3; i++) segments.addView(new TextView(a));
        int[] picked = {-1};
        segments.setOnSelectedClickListener((position, view, segmentView) -> picked[0] = position);
        Bitmap s = draw(segments, 300, 40);
        assertEquals(0, s.getPixel(0, 0)); // rounded end
        assertEquals(Color.BLACK, s.getPixel(150, 20));
        // Clicking the third child hands position 2 to the selection listener.
        segments.getChildAt(2).performClick();
        assertEquals(2, picked[0]);

        IDSwitchView toggle = new IDSwitchView(a, attrs);
        draw(toggle, 60, 30);
        toggle.performClick();
        // The checked state changes at once; only the knob moves over time.
        assertTrue(toggle.isChecked());
        // Waits past the animation so the next draw shows its final frame.
        Thread.sleep(toggle.animationDuration + 50);
        draw(toggle, 60, 30);
        // The slide is over: the knob stands at the right end.
        assertEquals(60 - toggle.switchDrawable.getIntrinsicWidth(), toggle.switchRect.left);
    }

    @Test
    public void pagersAndSectionListsBindTheirItems() {
        List<String> entered = new ArrayList<>();
        ArrayList<String> items = new ArrayList<>(Arrays.asList("a", "b", "c"));
        IDSwipeView swipe = new IDSwipeView(a, attrs);
        swipe.setAdapter(new IDSwipeViewAdapter<String>(ROW, items) {
            public View getView(View v, int position, String item) {
                ((TextView) v).setText(item);
                return v;
            }

            public void onEnterView(int position, String item) {
                entered.add(item);
            }
        });
        a.setContentView(swipe); // pagers fill in pages only once attached
        draw(swipe, 100, 100);
        // false jumps without a smooth scroll, entering item c at once.
        swipe.setCurrentItem(2, false);
        SwipeItemView<String> pager = new SwipeItemView<String>(a, ROW, items) {
            public void onEnterView(int position, String item) {
                entered.add(item.toUpperCase());
            }

            public View getView(View v, int position, String item) {
                ((TextView) v).setText(item);
                return v;
            }
        };
        a.setContentView(pager);
        draw(pager, 100, 100);
        pager.setCurrentItem(1, false);
        // The swipe view enters a when first laid out and c after the jump; the pager's own
        // onEnterView records upper case, A first and then B.
        assertEquals(Arrays.asList("a", "c", "A", "B"), entered);
        assertEquals("b", ((TextView) pager.getCurrentView()).getText().toString());

        // Header and item rows use the same layout; isVisible hides empty items.
        SectionListAdapter<String, String> sections = new SectionListAdapter<String, String>(a, ROW, ROW) {
            protected boolean isVisible(String header, String item) {
                return !item.isEmpty();
            }

            public View getHeaderView(int position, View v, ViewGroup parent, String header) {
                ((TextView) v).setText(header);
                return v;
            }

            public View getItemView(int position, View v, ViewGroup parent, String item) {
                ((TextView) v).setText(item);
                return v;
            }
        };
        sections.addSection("A", new ArrayList<>(Arrays.asList("a1", "a2")));
        sections.addSection("B", new ArrayList<>(Arrays.asList("", "b1")));
        // Header A, a1, a2, header B and b1 make five rows, as the empty item in B is hidden.
        assertEquals(5, sections.getCount());
        // Position 3 is header B, which is not clickable.
        assertFalse(sections.isEnabled(3));
        assertEquals("B", sections.getHeaderForPosition(4));
        assertEquals("b1", ((TextView) sections.getView(4, null, new ListView(a))).getText().toString());

        SeparatedListHeaderAdapter headers = new SeparatedListHeaderAdapter(a, ROW);
        headers.add("H");
        LinearLayout row = new LinearLayout(a);
        row.addView(new TextView(a));
        // The convert view is a LinearLayout, and the header text goes into its first child.
        headers.getView(0, row, null);
        assertEquals("H", ((TextView) row.getChildAt(0)).getText().toString());

        // A second adapter keeps its own rows; a section without a list is passed over.
        new SeparatedListHeaderAdapter(a, ROW);
        // Creating a second adapter leaves the first one's rows alone.
        assertEquals(1, headers.getCount());
        sections.addSection(0, "C", null);
        sections.removeItem("a1");
        assertEquals(5, sections.getCount());
    }

    @Test
    public void viewsMadeInCodeDraw() {
        // Grid lines before setGraphPaint; a bar graph with no room between its margins.
        draw(new GraphView(a).setGraphValues(new int[]{500}, new String[]{"0", "1"}, null), 200, 100);
        draw(new GraphViewBars(a).setGraphMargin(10, 10, 10, 10), 200, 20);

        IDSegmentView segments = new IDSegmentView(a);
        for (int i = 0; i < 3; i++) segments.addView(new TextView(a));
        LinearLayout box = new LinearLayout(a);
        box.addView(segments, 300, 40); // a parent skips onDraw of a view that will not draw
        // Inside a parent the segment view still draws black at its centre.
        assertEquals(Color.BLACK, draw(box, 300, 40).getPixel(150, 20));
        draw(new IDSwitchView(a), 60, 30);

        // A transparent cover, as a layout's scratch image would give: the background fills the
        // view, and a lift fades the cover without a colour total to divide by.
        IDScratchView scratch = new IDScratchView(a);
        // A cover smaller than the 90 by 60 view, with every pixel transparent.
        scratch.bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        scratch.canvas = new Canvas(scratch.bitmap);
        scratch.setBackground(new ColorDrawable(Color.RED));
        draw(scratch, 90, 60);
        // The view's corner, past the cover, shows the red background.
        assertEquals(Color.RED, draw(scratch, 90, 60).getPixel(80, 50));
        scratch.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        // Lifting the finger sets finishing even though the cover holds no colour.
        assertTrue(scratch.finishing);
    }

    @Test
    public void adaptersAndPagersTakeNewItems() {
        // The false argument and the array form are only exercised here, not checked.
        IDAdapter<String> rows = new IDAdapter<String>(a, ROW, new String[]{"a", "b"}, false) {
            public View getView(View v, String item) {
                return v;
            }
        };
        rows.setItems(new String[]{"c"});
        // setItems on an array adapter replaces its items.
        assertEquals("c", rows.getItem(0));
        ArrayList<String> list = new ArrayList<>(Arrays.asList("x"));
        rows = new IDAdapter<String>(a, ROW, list, false) {
            public View getView(View v, String item) {
                return v;
            }
        };
        list.add("y");
        // The list-backed adapter sees the item added after construction once setItems is called.
        rows.setItems(list);
        assertEquals(2, rows.getCount());

        IDSwipeView swipe = new IDSwipeView(a);
        IDSwipeViewAdapter<String> pages = new IDSwipeViewAdapter<String>(ROW, new ArrayList<>(Arrays.asList("a", "b", "c", "d", "e"))) {
            public View getView(View v, int position, String item) {
                ((TextView) v).setText(item);
                return v;
            }

            public void onEnterView(int position, String item) {
            }
        };
        swipe.setAdapter(pages);
        // With up to two pages kept on each side, the pager holds several child pages before the
        // list shrinks.
        swipe.setOffscreenPageLimit(2);
        a.setContentView(swipe);
        draw(swipe, 100, 100);
        swipe.setCurrentItem(2, false);
        pages.setItems(new ArrayList<>(Arrays.asList("A")));
        // Shrinking to one item removes every other page view.
        assertEquals(1, swipe.getChildCount());
        assertEquals("A", ((TextView) pages.getViewAtPosition(0)).getText().toString());
        pages.setItems(null);
        // A null list leaves the pager with no pages.
        assertEquals(0, swipe.getChildCount());
        // Continuous mode (the continuous attribute; no setter): pages dropped with no list,
        // a list emptied, and one shrunk past the item index a page is kept under.
        swipe.continuous = true;
        swipe.setAdapter(pages);
        pages.setItems(new ArrayList<>(Arrays.asList("a", "b", "c")));
        draw(swipe, 100, 100);
        pages.setItems(new ArrayList<>());
        pages.setItems(new ArrayList<>(Arrays.asList("a", "b", "c")));
        draw(swipe, 100, 100);
        swipe.setCurrentItem(swipe.getCurrentItem() + 1, false); // keeps pages for items 0 and 2
        pages.setItems(new ArrayList<>(Arrays.asList("A", "B")));
        // The page kept for item index 2 is dropped once only two items remain.
        assertNull(pages.getViewAtPosition(2));

        SwipeItemView<String> pager = new SwipeItemView<String>(a, ROW, new ArrayList<>(Arrays.asList("a"))) {
            public void onEnterView(int position, String item) {
            }

            public View getView(View v, int position, String item) {
                return v;
            }
        };
        a.setContentView(pager);
        draw(pager, 100, 100);
        pager.setItems(null);
        // With no items the pager has no current view.
        assertNull(pager.getCurrentView());
    }
}
