/*
 * Draws an on/off toggle from two cross-fading pairs, a background pair and a knob pair, each in a
 * TransitionDrawable whose layer 0 is the on image and layer 1 the off image. Styled attributes
 * supply the four images, their multiply tints and the animation length, and any missing image
 * becomes a transparent 1x1 placeholder. setChecked starts both fades and stamps animationStart.
 * onDraw then slides the knob from that time, and the transitions' invalidations, routed through
 * invalidateDrawable, keep new frames coming. updateBounds places both drawables whenever the size
 * changes.
 */
package velrolor.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import dk.velrolor.R;

public class IDSwitchView extends CompoundButton implements Drawable.Callback {
	
	/*
	 * Drawables
	 */
	Drawable switchOn;
	Drawable switchOff;
	Drawable bgOn;
	Drawable bgOff;
	Drawable nothing;
	
	int switchOnColor;
	int switchOffColor;
	int bgOnColor;
	int bgOffColor;
	
	
	int animationDuration = 200;
	/**
	 * Wall-clock start of the last state change; zero means no slide is running, so onDraw keeps
	 * the knob bounds set by updateBounds.
	 */
	long animationStart = 0;
	
	/*
	 * Transition drawables
	 */
	TransitionDrawable switchDrawable;
	TransitionDrawable bgDrawable;
	
	/*
	 * Switch bounds
	 */
	Rect switchRect = new Rect();
	
	public IDSwitchView(Context context) {
		this(context, null);
	}
	
	public IDSwitchView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public IDSwitchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IDSwitchView);
		
		nothing = new BitmapDrawable(context.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		
		switchOn = a.getDrawable(R.styleable.IDSwitchView_onSwitch);
		switchOff = a.getDrawable(R.styleable.IDSwitchView_offSwitch);
		bgOn = a.getDrawable(R.styleable.IDSwitchView_onBackground);
		bgOff = a.getDrawable(R.styleable.IDSwitchView_offBackground);
		
		switchOnColor = a.getColor(R.styleable.IDSwitchView_onSwitchColor, Color.WHITE);
		switchOffColor = a.getColor(R.styleable.IDSwitchView_offSwitchColor, Color.WHITE);
		bgOnColor = a.getColor(R.styleable.IDSwitchView_onBackgroundColor, Color.WHITE);
		bgOffColor = a.getColor(R.styleable.IDSwitchView_offBackgroundColor, Color.WHITE);
		
		animationDuration = a.getInt(R.styleable.IDSwitchView_animationDuration, 200);
		
		// avoids crash when null is set
		switchOn = (switchOn == null) ? nothing : switchOn;
		switchOff = (switchOff == null) ? nothing : switchOff;
		bgOn = (bgOn == null) ? nothing : bgOn;
		bgOff = (bgOff == null) ? nothing : bgOff;
		
		
		
		switchDrawable = new TransitionDrawable(new Drawable[] {switchOn,switchOff});
		bgDrawable = new TransitionDrawable(new Drawable[] {bgOn,bgOff});
		
		switchDrawable.setCallback(this);
		bgDrawable.setCallback(this);
		
		switchDrawable.setCrossFadeEnabled(true);
		bgDrawable.setCrossFadeEnabled(true);
		
		// Both pairs begin on layer 0 (on), so an unchecked view starts a zero-length transition
		// to layer 1 (off) and draws it once onto a throwaway 1x1 canvas, away from the screen.
		if (!this.isChecked()) {
			Canvas c = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
			
			switchDrawable.startTransition(0);
			bgDrawable.startTransition(0);
			
			switchDrawable.draw(c);
			bgDrawable.draw(c);
		}
		
		setClickable(true);
		update();
	}
	
	/**
	 * Each colour is a MULTIPLY filter, so the default white leaves an image unchanged; the layers
	 * are reset only if either one holds a different drawable.
	 */
	private void update() {
		switchOn.setColorFilter(switchOnColor, PorterDuff.Mode.MULTIPLY);
		switchOff.setColorFilter(switchOffColor, PorterDuff.Mode.MULTIPLY);
		bgOn.setColorFilter(bgOnColor, PorterDuff.Mode.MULTIPLY);
		bgOff.setColorFilter(bgOffColor, PorterDuff.Mode.MULTIPLY);
		
		if (switchDrawable.getDrawable(0) != switchOn ||  switchDrawable.getDrawable(1) != switchOff) {
			switchDrawable.setDrawableByLayerId(switchDrawable.getId(0), switchOn);
			switchDrawable.setDrawableByLayerId(switchDrawable.getId(1), switchOff);
		}
		
		if (bgDrawable.getDrawable(0) != bgOn ||  bgDrawable.getDrawable(1) != bgOff) {
			bgDrawable.setDrawableByLayerId(bgDrawable.getId(0), bgOn);
			bgDrawable.setDrawableByLayerId(bgDrawable.getId(1), bgOff);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	
		bgDrawable.draw(canvas);
		
		if (animationStart != 0) {
			// Within the slide, x is the elapsed fraction, mirrored when unchecked so the knob
			// moves right to left. Example: duration 200 and 50 ms elapsed give x 0.25, or 0.75
			// unchecked; width 100, no padding and a 40-wide knob give 60 of travel, so left is 15
			// or 45.
			if (animationStart+animationDuration > System.currentTimeMillis()) {
				
				
				float x = (System.currentTimeMillis()-animationStart) / (float)animationDuration;
				
				x = !isChecked() ? 1.f - x : x;
				
				switchRect.left = (int) ((getWidth()-getPaddingLeft() - getPaddingRight()-switchDrawable.getIntrinsicWidth())*x + getPaddingLeft());
				switchRect.right = switchRect.left + switchDrawable.getIntrinsicWidth();
				
			} else {
				// Once the slide is over, the timestamp is cleared and the knob is pinned to its
				// end; top and bottom still come from updateBounds.
				animationStart = 0;
				switchRect.left = ((getWidth()-getPaddingLeft() - getPaddingRight()-switchDrawable.getIntrinsicWidth())*(isChecked()?1:0) + getPaddingLeft());
				switchRect.right = switchRect.left + switchDrawable.getIntrinsicWidth();				
			}
			
			switchDrawable.setBounds(switchRect);
			
		}
		
		switchDrawable.draw(canvas);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
		// Natural size is the background's intrinsic size plus padding, used unchanged when a spec
		// is UNSPECIFIED.
		int w = bgDrawable.getIntrinsicWidth()+getPaddingLeft()+getPaddingRight();
		int h = bgDrawable.getIntrinsicHeight()+getPaddingTop()+getPaddingBottom();
		
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize =  MeasureSpec.getSize(widthMeasureSpec);

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize =  MeasureSpec.getSize(heightMeasureSpec);
		
		//Measure Width
		if (widthMode == MeasureSpec.EXACTLY) {
			//Must be this size
			w = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			//Can't be bigger than...
			w = Math.min(w, widthSize);
		}

		//Measure Height
		if (heightMode == MeasureSpec.EXACTLY) {
			//Must be this size
			h = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			//Can't be bigger than...
			h = Math.min(h, heightSize);
		}
		setMeasuredDimension(w, h);
	}
	

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		updateBounds(w, h);
		update();
		
	
	}
	
	private void updateBounds(int w, int h) {
		// The background fills the padded area. The knob sits at the left padding when unchecked
		// or against the right padding when checked, centred vertically: height 50, no padding and
		// a 30-tall knob give top 10.
		bgDrawable.setBounds(getPaddingLeft(), getPaddingTop(),w-getPaddingRight(), h-getPaddingBottom());
		
		switchRect = new Rect(
										(isChecked()?w-getPaddingLeft()-getPaddingRight()-switchDrawable.getIntrinsicWidth():0)+getPaddingLeft(),
										getPaddingTop()+(h-getPaddingTop()-getPaddingBottom()-switchDrawable.getIntrinsicHeight())/2, 
										0, 0);
		
		switchRect.right = switchRect.left+switchDrawable.getIntrinsicWidth();
		switchRect.bottom = switchRect.top + switchDrawable.getIntrinsicHeight();
		
		switchDrawable.setBounds(switchRect);
	}

	/**
	 * Both transition drawables use this view as their callback, so each frame they ask for during
	 * a fade redraws the view, which also advances the knob slide.
	 */
	@Override
	public void invalidateDrawable(Drawable who) {
		invalidate();
		
	}
	
	@Override
	public void setChecked(boolean checked) {
		boolean wasChecked = isChecked();
		
		super.setChecked(checked);
		
		// The CompoundButton constructor can call setChecked before the drawables exist, so it is
		// skipped then; only a real change of state restarts the animation.
		if (switchDrawable != null) {
			if (wasChecked != isChecked()) {
				animationStart = System.currentTimeMillis();
				// Unchecking fades toward layer 1 (off), and checking reverses toward layer 0
				// (on).
				if (!isChecked()) {
					switchDrawable.startTransition(animationDuration);
					bgDrawable.startTransition(animationDuration);
				} else {
					switchDrawable.reverseTransition(animationDuration);
					bgDrawable.reverseTransition(animationDuration);
				}
				invalidate();
			}
		}
	}
	
}
