/*
 * Link span that keeps the link color but draws no underline; removeUnderlines swaps every URLSpan
 * in a Spannable for one over the same range.
 */
package velrolor.helpers;

import android.annotation.SuppressLint;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;

@SuppressLint("ParcelCreator")
public class URLSpanNoUnderline extends URLSpan {
	public URLSpanNoUnderline(String url) {
		super(url);
	}

	public static void removeUnderlines(Spannable p_Text) {
		URLSpan[] spans = p_Text.getSpans(0, p_Text.length(), URLSpan.class);

		for(URLSpan span:spans) {
			int start = p_Text.getSpanStart(span);
			int end = p_Text.getSpanEnd(span);
			p_Text.removeSpan(span);
			span = new URLSpanNoUnderline(span.getURL());
			p_Text.setSpan(span, start, end, 0);
		}
	}
	
	@Override public void updateDrawState(TextPaint ds) {
	    // super runs first because it sets the underline, and clearing it afterwards overrides
	    // that.
	    super.updateDrawState(ds);
	    ds.setUnderlineText(false);
	}
}
