/*
 * Builds styled text by appending segments to a SpannableStringBuilder and attaching spans to the
 * segment appended last. start and end mark that segment, so each with method must follow its
 * append, and several with calls stack spans on one range. The nested spans put a given Typeface
 * on the paint, one of them also raising the baseline.
 */
package velrolor.helpers;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;
import android.text.style.TypefaceSpan;

import velrolor.views.IDTextView;

public class IDSpanBuilder
{
	SpannableStringBuilder builder;
	/**
	 * Range of the latest append, end exclusive; empty text makes start equal end.
	 */
	int end, start;
	
	private IDSpanBuilder()
	{
		builder = new SpannableStringBuilder();
	}
	
	public static IDSpanBuilder create(@NonNull String text)
	{
		return new IDSpanBuilder().append(text);
	}
	
	public IDSpanBuilder append(@NonNull String text)
	{
		start = builder.length();
		builder.append(text);
		end = builder.length();
		
		return this;
	}
	
	public IDSpanBuilder withColor(int color)
	{
		// SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later outside this span.
		builder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return this;
	}

	public IDSpanBuilder withFont(String fontName, Context ctx)
	{
		builder.setSpan(new CustomTypefaceSpan("", IDTextView.getFont(ctx, fontName)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return this;
	}
	
	public IDSpanBuilder withFont(Typeface font)
	{
		builder.setSpan(new CustomTypefaceSpan("", font), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return this;
	}
	
	public IDSpanBuilder withCenteredFont(Typeface font)
	{
		builder.setSpan(new CenterSpanAdjuster(new CustomTypefaceSpan("", font)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return this;
	}
	
	public IDSpanBuilder withSize(int size)
	{
		// true makes size a dip value, scaled by display density.
		builder.setSpan(new AbsoluteSizeSpan(size, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return this;
	}
	
	public SpannableStringBuilder getBuilder(){ return builder; }
	
	/**
	 * Ascent is negative, so adding a fraction of it raises the text: ascent -20 px with ratio .2
	 * lifts the baseline by 4 px.
	 */
	public class CenterSpanAdjuster extends MetricAffectingSpan
	{
		private final CustomTypefaceSpan typeface;
		double ratio = .2;
		
		public CenterSpanAdjuster(CustomTypefaceSpan typeface)
		{
			this.typeface = typeface;
		}

		@Override
		public void updateDrawState(TextPaint ds)
		{
			apply(ds);
			ds.baselineShift += (int) (ds.ascent() * ratio);
		}

		@Override
		public void updateMeasureState(TextPaint ds)
		{
			apply(ds);
			ds.baselineShift += (int) (ds.ascent() * ratio);
		}

		private void apply(Paint paint)
		{
			typeface.applyCustomTypeFace(paint, typeface.newType);
		}
	}

	/**
	 * The family passed to super is not used by the overridden methods, which set newType
	 * directly.
	 */
	public static class CustomTypefaceSpan extends TypefaceSpan
	{
		Parcelable.Creator CREATOR = null;
		private final Typeface newType;

		public CustomTypefaceSpan(String family, Typeface type)
		{
			super(family);
			newType = type;
		}

		@Override
		public void updateDrawState(TextPaint paint)
		{
			applyCustomTypeFace(paint, newType);
		}

		@Override
		public void updateMeasureState(TextPaint paint)
		{
			applyCustomTypeFace(paint, newType);
		}

		private void applyCustomTypeFace(Paint paint, Typeface tf)
		{
			int oldStyle;
			Typeface old = paint.getTypeface();
			if (old == null)
				oldStyle = 0;
			else
				oldStyle = old.getStyle();

			// Fakes styles the old face had but the new one lacks: old BOLD_ITALIC (3) against a
			// NORMAL face gives 3, so fake bold and a -0.25 skew are both applied.
			int fake = oldStyle & ~tf.getStyle();
			if ((fake & Typeface.BOLD) != 0)
				paint.setFakeBoldText(true);

			if ((fake & Typeface.ITALIC) != 0)
				paint.setTextSkewX(-0.25f);

			paint.getFontMetrics().descent = 50f;
			paint.setTypeface(tf);
		}
	}


}
