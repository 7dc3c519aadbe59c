/*
 * Fluent builder that collects Android view animations and merges them into one AnimationSet. Each
 * add method creates an animation and makes it current, and the with methods configure only that
 * current one, so they must follow the add they belong to. Shared settings wait in fields until
 * getAnimation, which writes them onto every collected animation, overriding matching
 * per-animation values. Each getAnimation call builds a new set holding the same animation
 * objects.
 */
package velrolor.helpers;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;

public class IDAnimation
{
	/**
	 * Copies of the Animation repeat constants, for use with setSharedRepeat and withRepeat.
	 */
	public static int INFINITE = Animation.INFINITE;
	public static int RESTART = Animation.RESTART;
	public static int REVERSE = Animation.REVERSE;

	/**
	 * Unset values use sentinels; the fill flags use -1 for unset, 0 for false and 1 for true, so
	 * getAnimation can tell an explicit false from no choice.
	 */
	private Animation.AnimationListener sharedListener = null;
	private Interpolator sharedInterpolator = null;
	private int sharedFillAfter = -1;
	private int sharedFillBefore = -1;
	private long sharedDuration = -1;
	private long sharedStartTime = -1;
	/**
	 * A repeat count of 0 leaves the set's repeat untouched, so the repeat mode is also ignored
	 * unless the count differs from 0.
	 */
	private int sharedRepeatCount = 0;
	private int sharedRepeatMode = -1;

	/**
	 * Holds every added animation in order; lastAnimation is the target of the with methods and
	 * stays null until the first add, so earlier with calls do nothing.
	 */
	private ArrayList<Animation> animations = new ArrayList<Animation>();
	private Animation lastAnimation = null;

	public Animation getAnimation()
	{
		// The set shares its interpolator with children only when one was given; otherwise each
		// child keeps its own, such as one from withInterpolator.
		final AnimationSet newAnimSet = new AnimationSet(sharedInterpolator!=null);

		if(sharedInterpolator!=null)
			newAnimSet.setInterpolator(sharedInterpolator);

		if(sharedListener!=null)
			newAnimSet.setAnimationListener(sharedListener);

		if(sharedRepeatCount!=0)
		{
			newAnimSet.setRepeatCount(sharedRepeatCount);
			newAnimSet.setRepeatMode(sharedRepeatMode);
		}

		if(sharedFillAfter>=0) newAnimSet.setFillAfter(sharedFillAfter == 1);
		if (sharedFillBefore >= 0) newAnimSet.setFillBefore(sharedFillBefore == 1);

		// Shared values are written onto the children themselves: withDuration(300) followed by
		// setSharedDuration(500) leaves every child at 500.
		for (Animation a : animations)
		{
			if (sharedDuration >= 0)
				a.setDuration(sharedDuration);

			if (sharedFillAfter >= 0)
				a.setFillAfter(sharedFillAfter == 1);

			if (sharedFillBefore >= 0)
				a.setFillBefore(sharedFillBefore == 1);

			if (sharedStartTime >= 0)
				a.setStartTime(sharedStartTime);

			newAnimSet.addAnimation(a);
		}

		return newAnimSet;
	}

	public IDAnimation setSharedInterpolator(Interpolator interpolator)
	{
		this.sharedInterpolator = interpolator;
		return this;
	}

	public IDAnimation setSharedRepeat(int repeat, int repeatMode)
	{
		this.sharedRepeatCount = repeat;
		this.sharedRepeatMode = repeatMode;
		return this;
	}

	public IDAnimation setSharedDuration(long duration)
	{
		this.sharedDuration = duration;
		return this;
	}

	public IDAnimation setSharedFillAfter(boolean fillAfter)
	{
		this.sharedFillAfter = fillAfter ? 1 : 0;
		return this;
	}

	public IDAnimation setSharedFillBefore(boolean fillBefore)
	{
		this.sharedFillBefore = fillBefore ? 1 : 0;
		return this;
	}

	public IDAnimation setSharedAnimationListener(Animation.AnimationListener listener)
	{
		this.sharedListener = listener;
		return this;
	}

	public IDAnimation addAlpha(float from, float to)
	{
		lastAnimation = new AlphaAnimation(from, to);
		this.animations.add(lastAnimation);
		return this;
	}

	public IDAnimation addResize(View resize, int newWidth, int newHeight)
	{
		lastAnimation = new ResizeAnimation(resize, resize.getHeight(), newHeight);
		this.animations.add(lastAnimation);
		return this;
	}

	public IDAnimation addTranslate(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta)
	{
		lastAnimation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
		this.animations.add(lastAnimation);
		return this;
	}

	public IDAnimation addTranslate(int fromXType, float fromXValue, int toXType, float toXValue, int fromYType, float fromYValue, int toYType, float toYValue)
	{
		lastAnimation = new TranslateAnimation(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
		this.animations.add(lastAnimation);
		return this;
	}

	/**
	 * Pivot is in pixels from the view's top-left corner; the same holds for addScale.
	 */
	public IDAnimation addRotate(float fromDegrees, float toDegrees, float pivotX, float pivotY)
	{
		lastAnimation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
		this.animations.add(lastAnimation);
		return this;
	}

	public IDAnimation addScale(float from, float to, float pivotX, float pivotY)
	{
		lastAnimation = new ScaleAnimation(from, to, from, to, pivotX, pivotY);
		this.animations.add(lastAnimation);
		return this;
	}

	/**
	 * Delays only the current animation, letting children of one set run in sequence: two 300 ms
	 * alphas with withDelay(300) on the second play one after the other.
	 */
	public IDAnimation withDelay(long delay)
	{
		if(lastAnimation!=null)
			lastAnimation.setStartOffset(delay);
		return this;
	}

	public IDAnimation withDuration(long duration)
	{
		if(lastAnimation!=null)
			lastAnimation.setDuration(duration);
		return this;
	}

	public IDAnimation withInterpolator(Interpolator interpolator)
	{
		if(lastAnimation!=null)
			lastAnimation.setInterpolator(interpolator);
		return this;
	}

	public IDAnimation withFillAfter(boolean fillAfter)
	{
		if(lastAnimation!=null)
			lastAnimation.setFillAfter(fillAfter);
		return this;
	}

	public IDAnimation withFillBefore(boolean fillBefore)
	{
		if(lastAnimation!=null)
			lastAnimation.setFillBefore(fillBefore);
		return this;
	}

	public IDAnimation withRepeat(int repeat, int repeatMode)
	{
		if(lastAnimation!=null)
		{
			lastAnimation.setRepeatCount(repeat);
			lastAnimation.setRepeatMode(repeatMode);
		}
		return this;
	}

	public IDAnimation withAnimationListener(Animation.AnimationListener listener)
	{
		if(lastAnimation!=null)
			lastAnimation.setAnimationListener(listener);
		return this;
	}

	/**
	 * Empty callbacks so a subclass overrides only the events it needs.
	 */
	public static abstract class IDAnimationListener implements Animation.AnimationListener
	{
		public void onAnimationEnd(Animation animation){ }
		public void onAnimationRepeat(Animation animation) { }
		public void onAnimationStart(Animation animation) { }
	}
}
