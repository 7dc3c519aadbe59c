/*
 * Flattens an ordered set of sections into one list: each section gives a header row followed by
 * those of its items that pass isVisible. Mutators only edit order and items and set changed.
 * notifyItemsChanged rebuilds the position maps and the count, and getCount, getItem and
 * notifyDataSetChanged run it lazily. Subclasses build the header and item views, which getView
 * inflates from two layouts by view type.
 */
package velrolor.views;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.AbstractList;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;

abstract public class SectionListAdapter<H,I> extends BaseAdapter {
	
	private Context context;
	protected ArrayList<H> order = new ArrayList<H>();	//Sections
	/**
	 * These map flattened positions to headers and to items; after a rebuild each position is in
	 * exactly one of them.
	 */
	protected SparseArray<H> headers = new SparseArray<H>();
	protected SparseArray<I> objects = new SparseArray<I>();
	protected AbstractMap<H, AbstractList<I>> items = new LinkedHashMap<H, AbstractList<I>>();
	int totalcount = 0;
	int itemlayout;
	int headerlayout;
	private boolean changed = false;
	
	public SectionListAdapter(Context context, int itemLayout, int headerLayout) {
		this.context = context;
		this.itemlayout = itemLayout; 
		headerlayout = headerLayout;
		changed = true;
	}
	
	/**
	 * Walks back to the nearest header at or before position, reading the maps as last built
	 * without a rebuild.
	 */
	public H getHeaderForPosition(int position) {
		while (position >= 0) {
			if (headers.get(position) != null)
				return headers.get(position);
			position--;
		}
		return null;
	}
	
	protected boolean isVisible(H header, I item) {
		return true;
	}
	
	public void addSection(H header, AbstractList<I> content) {
		items.put(header, content);
		if (!order.contains(header)) order.add(header);
		changed = true;
	}
	
	public void addSection(int index, H header, AbstractList<I> content) {
		items.put(header, content);
		order.add(index, header);
		changed = true;
	}
	
	public void removeSection(H header) {
		items.remove(header);
		order.remove(header);
		changed = true;
	}
	
	/**
	 * Removes one occurrence, from the first section in order whose list holds the item.
	 */
	public void removeItem(I item) {
		changed = true;
		
		for (H key : order) {
			if (items.get(key) != null && items.get(key).contains(item)) {
				items.get(key).remove(item);
				return;
			}
		}
	}
	
	/**
	 * The header must already have a list stored by addSection; the item goes into that stored
	 * list.
	 */
	public void addItemToSection(H header, I item) {
		changed = true;
		items.get(header).add(item);
	}
	
	/**
	 * Headers, view type 0, cannot be clicked.
	 */
	@Override
	public boolean isEnabled(int position) {
		return (getItemViewType(position) != 0);
	}
	
	@Override
	public void notifyDataSetChanged() {
		if (changed) {
			notifyItemsChanged();
		}
		super.notifyDataSetChanged();
	}
	
	/**
	 * Example: section A with two visible items and B with one give A at 0, its items at 1 and 2,
	 * B at 3 and its item at 4, for a count of 5. A header is still listed when its list is null
	 * or every item is hidden.
	 */
	public void notifyItemsChanged() {
		int i = 0;
		headers.clear();
		objects.clear();
		for (H title : order) {
			headers.put(i++, title);
			
			AbstractList<I> listItems = items.get(title);
			
			if (listItems == null)
				continue;
			

			for (I item : listItems) {
				if (isVisible(title, item)) {
					objects.put(i, item);
					i++;
				}
			}
		}
		
		totalcount = i;
		changed = false;
	}
	
	
	/**
	 * Sections are added in the map's iteration order; the rebuild runs at once, but base
	 * observers are not notified here.
	 */
	public void setItems(AbstractMap<H, AbstractList<I>> items) {
		this.items = new LinkedHashMap<H, AbstractList<I>>();
		order = new ArrayList<H>();
		
		for (H category : items.keySet()) {
			addSection(category, items.get(category));
		}
		
		notifyItemsChanged();
	}
	
	
	@Override
	public int getCount() {
		if (changed) {
			notifyItemsChanged();
		}
		return totalcount;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		if (changed) {
			notifyItemsChanged();
		}
		
		H header = headers.get(position);
		return header == null ? objects.get(position) : header;
	}
	
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		return headers.get(position) == null ? 1 : 0;
	}
	
	public int getItemLayout(int type) {
		return type == 0 ? headerlayout : itemlayout; 
	}
	
	/**
	 * With two view types, a recycled convertView comes from a row of the same type, so it matches
	 * the layout for that type.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(getItemLayout(type), parent, false);
		}
		
		 if (type == 0) {
			 return getHeaderView(position, convertView, parent, headers.get(position));
		 } else {
			 return getItemView(position, convertView, parent, objects.get(position));
		 }
	}
	
	public abstract View getHeaderView(int position, View convertView, ViewGroup parent, H header);
	public abstract View getItemView(int position, View convertView, ViewGroup parent, I item);
	
	public Context getContext() {
		return context;
	}
	
	
	/**
	 * Uses the count from the last rebuild.
	 */
	@Override
	public boolean isEmpty() {
		return totalcount == 0;
	}
	
	public boolean areAllItemsSelectable() {
		return false;
	}
	
}
