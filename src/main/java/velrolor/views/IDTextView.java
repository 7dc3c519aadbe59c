package velrolor.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import dk.velrolor.R;

import java.lang.ref.SoftReference;
import java.util.Hashtable;

/**
 * TextView whose font comes from assets/fonts, falling back to app-wide default fonts chosen by
 * the current bold/italic style.
 */
public class IDTextView extends TextView {

	/**
	 * Keyed by asset path. Soft references let unused typefaces be collected and reloaded later.
	 */
	private static final Hashtable<String, SoftReference<Typeface>> fontCache = new Hashtable<String, SoftReference<Typeface>>();

	public static final String TAG = "velroLor.Font";

	public static final int NORMAL = 0;
	public static final int BOLD = 1;
	public static final int ITALIC = 2;
	public static final int BOLDITALIC = 3;

	/**
	 * Contains the list of fallback fonts that should be used in place of
	 * non-existing custom fonts
	 * 
	 * This list must be ordered like so:
	 * 
	 * <ol start="0"> <li>Fallback font</li> <li>Fallback font for
	 * fontWeight="bold"</li> <li>Fallback font for fontStyle="italic"</li>
	 * <li>Fallback font for fontWeight="bold" fontStyle="italic"</li> </ol>
	 * 
	 */
	static String[] defaultFonts;

	public IDTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Fonts are not loaded inside the layout editor.
		if (!this.isInEditMode()) {
			setCustomFont(this, context, attrs, R.styleable.IDTextView, R.styleable.IDTextView_font_name);
		}
	}

	public IDTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * This constructor applies no custom or default font.
	 */
	public IDTextView(Context context) {
		super(context);
	}

	/**
	 * Specifies a default font to use for all fonts on this page if not given a
	 * custom font
	 * 
	 * @param context
	 *          The context used to lookup the fonts
	 * @param fallbackFont
	 *          The font to use
	 */
	public static boolean setDefaultFonts(Context context,
			String fallbackFont) {
		return setDefaultFonts(context, fallbackFont, fallbackFont, fallbackFont,
				fallbackFont);
	}

	/**
	 * Specifies different default fonts to use for all fonts on this page if not
	 * given a custom font
	 * 
	 * @param context
	 *          The context used to lookup the fonts
	 * @param fallbackFont
	 *          A basic fallback font
	 * @param fallbackFontFontWeightBold
	 *          A fallback font for fontWeight="bold" fonts
	 * @param fallbackFontFontStyleItalic
	 *          A fallback font for fontStyle="italic" fonts
	 * @param fallbackFontBoldItalic
	 *          A fallback font for fontWeight="bold" fontStyle="italic" fonts
	 */
	public static boolean setDefaultFonts(Context context,
			String fallbackFont, String fallbackFontFontWeightBold,
			String fallbackFontFontStyleItalic,
			String fallbackFontBoldItalic) {
		// Order is fixed: [0] plain, [1] bold, [2] italic, [3] bold italic. The non-short-circuit
		// & loads and caches all four even if one yields null.
		defaultFonts = new String[] { fallbackFont, fallbackFontFontWeightBold,
				fallbackFontFontStyleItalic, fallbackFontBoldItalic };
		return (getFont(context, fallbackFont) != null
				& getFont(context, fallbackFontFontWeightBold) != null
				& getFont(context, fallbackFontFontStyleItalic) != null & getFont(
				context, fallbackFontBoldItalic) != null);
	}

	public static void setCustomFont(View textView, Context context,
			AttributeSet attrs, int[] attributeSet, int attr) {
		TypedArray a = context.obtainStyledAttributes(attrs, attributeSet);

		// Defaults are used only when the font_name attribute is missing or failed to load, and
		// only once setDefaultFonts has been called.
		if (!setCustomFont(textView, context, a.getString(attr))
				&& defaultFonts != null) {
			Typeface oldTf = null;

			// Get the font style to find a default font
			if (textView instanceof TextView) {
				oldTf = ((TextView) textView).getTypeface();
			} else {
				oldTf = ((Button) textView).getTypeface();
			}

			// Make sure that old typeface exist (Ie. fontweight or style defined
			// in placed in textview attributes)
			if (oldTf == null) {
				setCustomFont(textView, context, defaultFonts[0]);
			} else if (defaultFonts[3] != null && oldTf.isBold() && oldTf.isItalic()) {
				setCustomFont(textView, context, defaultFonts[3]);
			} else if (defaultFonts[2] != null && oldTf.isItalic()) {
				setCustomFont(textView, context, defaultFonts[2]);
			} else if (defaultFonts[1] != null && oldTf.isBold()) {
				setCustomFont(textView, context, defaultFonts[1]);
			} else {
				setCustomFont(textView, context, defaultFonts[0]);
			}
		}
		a.recycle();
	}

	private static boolean setCustomFont(View textView, Context context,
			String font) {
		// An empty or missing name returns false so the caller can try the defaults.
		if (TextUtils.isEmpty(font)) {
			return false;
		}
		try {

			// Any exception from loading is logged and reported as false. A view that is not a
			// TextView still counts as success.
			Typeface tf = getFont(context, font);

			if (textView instanceof TextView) {
				((TextView) textView).setTypeface(tf);
			}
		} catch (Exception e) {
			Log.e(TAG, "Could not get typeface: " + font, e);
			return false;
		}

		return true;
	}

	public static Typeface getFont(Context context, String assetPath) {
		// The lock is held across loading, so two threads never load the same path at once.
		synchronized (fontCache) {
			if (fontCache.get(assetPath) != null) {
				SoftReference<Typeface> ref = fontCache.get(assetPath);
				if (ref.get() != null) {
					return ref.get();
				}
			}

			// The path is relative to assets/fonts, e.g. "Regular.ttf" opens "fonts/Regular.ttf".
			Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/"
					+ assetPath);
			fontCache.put(assetPath, new SoftReference<Typeface>(tf));

			return tf;
		}
	}

	/**
	 * A null typeface is replaced by the default font for the style. Only the font is passed on,
	 * so no synthetic bold or skew is applied.
	 */
	@Override
	public void setTypeface(Typeface tf, int style) {
		if (tf == null && defaultFonts != null) {
			if (defaultFonts[3] != null && style == Typeface.BOLD_ITALIC) {
				tf = getFont(getContext(), defaultFonts[3]);
			} else if (defaultFonts[2] != null && style == Typeface.ITALIC) {
				tf = getFont(getContext(), defaultFonts[2]);
			} else if (defaultFonts[1] != null && style == Typeface.BOLD) {
				tf = getFont(getContext(), defaultFonts[1]);
			} else {
				tf = getFont(getContext(), defaultFonts[0]);
			}
		}
		super.setTypeface(tf);
	}

}
