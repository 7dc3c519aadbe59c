package velrolor.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/*
 * A very nifty view - use this to show multiple views in a swipeable
 * view pager.
 * 
 * This helper takes care of remembering the previous pages created, and accepts using a list of ArrayList with generic types
 */
@Deprecated
public abstract class SwipeItemView<T> extends ViewPager {
	
	/**
	 * Subclasses bind each page in getView and hear about page changes through onEnterView.
	 */
	SwipeViewAdapter adapter;
	
	/*
	 * Remembering which page is the current page
	 */
	int currentItem = -1;
	
	boolean swipeable = true;
	
	public SwipeItemView(Context context, int layoutResource) {
		super(context);
		adapter = new SwipeViewAdapter(getContext(), layoutResource, null);
		setAdapter(adapter);
	}
	
	public SwipeItemView(Context context, int layoutResource, ArrayList<T> items) {
		super(context);
		adapter = new SwipeViewAdapter(getContext(), layoutResource, items);
		setAdapter(adapter);
	}
	
	public ArrayList<T> getItems() {
		return adapter.items;
	}
	
	public void setItems(ArrayList<T> data) {
		// Reset so onEnterView fires again for the new data. setAdapter makes the pager rebuild
		// its pages.
		currentItem=-1;
		adapter.setItems(data);
		
		setAdapter(adapter);
	}
	
	/*
	 * Should the pager be swipeable ?
	 */
	public void setSwipeable(boolean swipe) {
		swipeable = swipe;
	}
	
	/*
	 * Returns the current seen view
	 */
	
	public View getCurrentView() {
		// Null before any page is entered, or once that page's view has been destroyed.
		return getViewAtPosition(currentItem);
	}
	
	public View getViewAtPosition(int position) {
		return adapter.views.get(position);
	}
	
	public abstract void onEnterView(int position, T item);
	
	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		super.onPageScrolled(position,offset,offsetPixels);
		
		if (adapter.items != null && adapter.items.size() != 0) {
			// position is the leftmost visible page. Past half an offset the next page dominates,
			// e.g. 2 with 0.7 counts as 3.
			if (offset > 0.5) {
				position++;
			} else if (offset < -0.5) {
				position--;
			}
			
			
			if (position != currentItem) {
				currentItem = position;
				onEnterView(currentItem, adapter.items.get(currentItem));
			}
		}	
	}
	
	/**
	 * Fraction of the pager width each page takes; 1.0 fills it.
	 */
	public float overridePageWidth(int position) {
			return 1.0f;
		}
	
	
	@Override
	protected boolean canScroll(View view, boolean checkV, int dx, int x,
			int y) {
		// Reporting a nested ViewPager as scrollable stops this pager from taking its horizontal
		// drags.
		if (view != this && view instanceof ViewPager) {
			return true;
		} else {
			return super.canScroll(view, checkV, dx, x, y);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When not swipeable, touches are neither intercepted nor consumed, so child views still
		// receive them.
		if (swipeable) {
	    return super.onTouchEvent(ev);
	
		}	else {
			return false;
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (swipeable) {
			return super.onInterceptTouchEvent(ev);
		} else 
		return false;
	    
	}
	
	private class SwipeViewAdapter extends PagerAdapter {
		ArrayList<T> items;
		SparseArray<View> views = new SparseArray<View>();
		int layoutResource;
		private LayoutInflater inflater;
		
		public SwipeViewAdapter(Context context, int layoutResource, ArrayList<T> items) {
			this.items = items;
			this.layoutResource = layoutResource;
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		public void setItems(ArrayList<T> items) {
			// Passing the same list again does nothing, even if its contents changed.
			if (this.items == items)
				return;
			
			this.items = items;
			
			notifyDataSetChanged();

		}
		
		@Override
		public float getPageWidth(int position) {
			return overridePageWidth(position);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
	            View view = inflater.inflate(layoutResource, null);
	            
	            view = getView(view, position, items.get(position));
	            // Views are kept by position only while the pager holds the page.
	            views.append(position, view);

	            container.addView(view);

	            return view;
	    }
	    
	    @Override
	    public void destroyItem(ViewGroup container, int position, Object view) {
	    	views.remove(position);
	        container.removeView((View) view);
	    }
	    
	   
	    
	    @Override
	    public int getCount() {
	        return items == null ? 0 : items.size();
	    }
	    
	    @Override
	    public boolean isViewFromObject(View view, Object object) {
	        // The page object is the view itself.
	        return view == object;
	    }
	    

	    @Override
	    public void notifyDataSetChanged() {
	    	// The default getItemPosition keeps existing pages, so live views still in range are
	    	// rebound in place. Views beyond the new size, or all of them for a null list, are left
	    	// as they are.
	    	super.notifyDataSetChanged();
			for (int i = 0; i < SwipeItemView.this.adapter.views.size(); i++) {
				int key = SwipeItemView.this.adapter.views.keyAt(i);
				
				if (SwipeItemView.this.adapter.items != null && SwipeItemView.this.adapter.items.size() > key) {
					// get the object by the key.
					View v = SwipeItemView.this.adapter.views.get(key);
					T obj = SwipeItemView.this.adapter.items.get(key);
					SwipeItemView.this.getView(v, key, obj);
					
				}
			}
	    }
	}
	
	/**
	 * Gets the freshly inflated layout, or an existing page view when rebinding. The return value
	 * is ignored when rebinding, so the passed view must be updated in place.
	 */
	public abstract View getView(View convertView, int position, T element);
}
