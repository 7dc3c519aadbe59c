/*
 * A ViewPager that can turn swiping off and, in continuous mode, fakes endless paging: its
 * IDSwipeViewAdapter reports CONTINUOUS_MODULUS copies of the list, and the pager snaps back to
 * the second copy near either end. onPageScrolled turns the scroll position into an index within
 * the list and calls the adapter's onEnterView once each time that index changes. The continuous
 * flag is read from XML and copied into the adapter when it is attached.
 */
package velrolor.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import dk.velrolor.R;

/**
 * A class that creates a swipe-able {@link android.support.v4.view.ViewPager}. This class is meant
 * to be used with {@link velrolor.views.IDSwipeViewAdapter}.
 * IDSwipeView is an extension of the {@link android.support.v4.view.ViewPager}; swiping can be
 * turned off, and in continuous mode the pages wrap around.
 * @see android.support.v4.view.ViewPager
 * @see velrolor.views.IDSwipeViewAdapter
 */
public class IDSwipeView extends ViewPager {
    IDSwipeViewAdapter swipeAdapter;
    boolean continuous = false;

    /**
     * The last index reported to onEnterView; it starts at -1 so the first scroll always reports.
     */
    int currentItem = -1;
    boolean swipeable = true;

    public IDSwipeView(Context context) {
        super(context);
    }



    public IDSwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.IDSwipeView);
        continuous = t.getBoolean(R.styleable.IDSwipeView_continuous, false);

    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Any other adapter leaves swipeAdapter null, so no onEnterView calls are made.
        if (adapter instanceof IDSwipeViewAdapter) {
            swipeAdapter = (IDSwipeViewAdapter) adapter;
            swipeAdapter.continuous = continuous;
        } else {
            swipeAdapter = null;
        }
        super.setAdapter(adapter);
    }

    @Override
    protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        if (swipeAdapter != null) {
            int trigger = position;
            if (continuous) {
                // With 3 items the count is 303 and one copy spans 3 pages. Settling on page 0, 1
                // or 2, or scrolling past page 300, jumps without animation to position % 3 + 3,
                // so 301 goes to 4; the next scroll event then reports.
                if ((positionOffset == 0.0f && position < swipeAdapter.getCount() / swipeAdapter.CONTINUOUS_MODULUS) || position > swipeAdapter.getCount() - swipeAdapter.getCount() / swipeAdapter.CONTINUOUS_MODULUS) {
                    setCurrentItem(position % (swipeAdapter.getCount() / swipeAdapter.CONTINUOUS_MODULUS) + swipeAdapter.getCount() / swipeAdapter.CONTINUOUS_MODULUS, false);
                    return;
                } else {
                    if(swipeAdapter.getCount() != 0){
                        // Reduces the page to an item index, so page 7 with 3 items gives 1.
                        trigger %= (swipeAdapter.getCount()/swipeAdapter.CONTINUOUS_MODULUS);
                    }
                }
            }

            if(swipeAdapter.getCount() == 0){
                return;
            }

            // Past the halfway point the next page counts as entered, so page 4 at offset 0.6 with
            // 3 items reports item 2.
            if (positionOffset > 0.5f) {
                //Left
                trigger++;
            } else if (positionOffset < -0.5f) {
                //right
                trigger--;
            }

            if (trigger != currentItem) {
                if (continuous) {
                    // Wraps an index that has stepped past either end of the list.
                    if(trigger < 0){
                        trigger = swipeAdapter.getCount()/swipeAdapter.CONTINUOUS_MODULUS-1;
                    }else if(trigger >= swipeAdapter.getCount()/swipeAdapter.CONTINUOUS_MODULUS){
                        trigger = 0;
                    }else {
                       trigger %= (swipeAdapter.getCount()/swipeAdapter.CONTINUOUS_MODULUS);
                    }

                }

                currentItem = trigger;
                swipeAdapter.onEnterView(currentItem, swipeAdapter.getItemAtPosition(currentItem));
            }
        }

    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // A nested ViewPager always counts as scrollable, so drags inside it go to that pager
        // instead of paging this view.
        if (v != this && v instanceof ViewPager) {
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // When swiping is off, touches are neither handled nor intercepted, so pages change only
        // through setCurrentItem.
        return swipeable ? super.onTouchEvent(event) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        return swipeable ? super.onInterceptTouchEvent(event) : false;
    }
}
