package velrolor.views;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A class that creates a pagerAdapter for a list of views from an arraylist. This class is
 * meant to be used with {@link velrolor.views.IDSwipeView}.
 * The class will include an arraylist of objects, and
 * the implementation of the view parsed out from {@link #getView(android.view.View, int, Object)}
 * will be returned from instantiateItem. The objects can be parsed to the
 * constructor, but can also be set afterwards by using {@link #setItems(java.util.ArrayList)}.
 * The layout can be parsed from a constructor, or chosen per position by overriding
 * {@link #getLayoutResourceForPosition(int)}.
 * The class need some basic implementation from the user, such as view creation etc. (which can be seen
 * in the {@link #getView(android.view.View, int, Object)}).
 * @see android.support.v4.view.PagerAdapter
 * @see velrolor.views.IDSwipeView
 */
public abstract class IDSwipeViewAdapter<T> extends PagerAdapter {

    public IDSwipeViewAdapter() {
    }

    /**
     * Continuous mode reports this many copies of the list. For example, 3 items give 303 pages,
     * which IDSwipeView keeps re-centering.
     */
    protected static int CONTINUOUS_MODULUS = 101;
    SparseArray<View> views = new SparseArray<>();
    int layoutResource;
    protected boolean continuous = false;
    public ArrayList<T> items;

    public IDSwipeViewAdapter(ArrayList<T> items) {
        this.items = items;
    }

    public IDSwipeViewAdapter(int layoutStandard) {
        this.layoutResource = layoutStandard;
    }

    public IDSwipeViewAdapter(int layoutStandard, ArrayList<T> items) {
        this.items = items;
        this.layoutResource = layoutStandard;
    }

    public View getViewAtPosition(int position) {
        return views.get(position);
    }


    public void setItems(ArrayList<T> items) {
        // The same list instance is ignored, so changes made in place need notifyDataSetChanged
        // called directly.
        if(this.items == items){
            return;
        }

        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (continuous) {
            // Page positions map onto item indices. Views are keyed by item index, so pages
            // showing the same item share one key.
            position %= items.size();
        }
        View view = getView(View.inflate(container.getContext(), getLayoutResourceForPosition(position), null), position, getItemAtPosition(position));
        views.append(position, view);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // With no items left there is no page to map, and notifyDataSetChanged has already
        // removed the views.
        if (continuous && getCount() > 0) {
            position %= items.size();
        }
        views.remove(position);
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list gives 0 pages.
        return items == null ? 0 : continuous ? items.size() * CONTINUOUS_MODULUS : items.size();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        // Existing views are rebound in place. Those whose index is now past the end of the list,
        // or all of them for a null list, are removed. The keys are item indices already, so they
        // are removed here and not through destroyItem, which maps page positions. The walk runs
        // from the end, so a removal does not shift the entries still to visit.
        for (int i = views.size() - 1; i >= 0; i--) {
            int key = views.keyAt(i);
            View view = views.get(key);
            if(items == null || items.size() <= key){
                views.remove(key);
                ((ViewGroup)view.getParent()).removeView(view);
            }else {
                getView(view, key, items.get(key));
            }
        }

    }

    public abstract View getView(View v, int position, T item);

    public abstract void onEnterView(int position, T item);


    public T getItemAtPosition(int position) {
        if (continuous) {
            position %= items.size();
        }
        return items.get(position);
    }

    public int getLayoutResourceForPosition(int position) {
        return layoutResource;
    }



    @Override
    public boolean isViewFromObject(View v, Object o) {
        // instantiateItem returns the page view itself as its key.
        return v == o;
    }
}
