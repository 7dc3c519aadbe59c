/*
 * Adapter that can show its items in sorted order without reordering the list it holds. With
 * autoSort on, sortedPositions maps each display position to an index in that list, and
 * notifyDataSetChanged rebuilds the map before views refresh. Subclasses fill each row through
 * getView(View, T) and may override compare, whose default keeps list order.
 */
package velrolor.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class IDAdapter<T> extends ArrayAdapter<T> implements Comparator<T> {

    List<T> items;
    int[] sortedPositions;
    boolean autoSort = false;
    int layout;

    public IDAdapter(Context context, int layout, T[] arr, boolean autoSort) {
        // The array is copied into a growable list, so setItems can clear and refill it.
        this(context, layout, new ArrayList<T>(Arrays.asList(arr)), autoSort);
    }

    public IDAdapter(Context context, int layout, List<T> objects, boolean autoSort) {
        super(context, layout, objects);
        this.layout = layout;
        this.items = objects;
        this.autoSort = autoSort;
        if (autoSort) {
            sortedPositions = new int[objects.size()];
            for (int i = 0; i < sortedPositions.length; i++) sortedPositions[i] = i;
            internalSort();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        if (autoSort) {
            internalSort();
        }
        super.notifyDataSetChanged();
    }

    /**
     * Sorts a copy with compare, then records each sorted item's index in items. For example, if
     * A, B, C sorts to C, A, B, the map becomes [2, 0, 1]. Equal items all map to the first
     * occurrence's index.
     */
    private void internalSort() {
        List<T> newItems = new ArrayList<T>(items);
        Collections.sort(newItems, this);
        if (sortedPositions.length != items.size()) {
            sortedPositions = new int[items.size()];
        }
        for (int i = 0; i < items.size(); i++)
            sortedPositions[i] = items.indexOf(newItems.get(i));

    }

    @Override
    public T getItem(int position) {
        if (autoSort) {
            // Translates the display position through the map, so in the example above getItem(0)
            // returns C.
            return super.getItem(sortedPositions[position]);
        } else {
            return super.getItem(position);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(layout, parent, false);
        }
        final T item = getItem(position);
        return getView(convertView, item);

    }

    public abstract View getView(View convertView, T item);

    @Override
    public int compare(T lhs, T rhs) {
        // Items that are the same reference compare equal. Otherwise the difference of their list
        // indexes keeps the current order.
        return lhs == rhs ? 0 : items.indexOf(lhs) - items.indexOf(rhs);
    }

    public void setItems(ArrayList<T> items) {
        // The copy is taken before clear(), so the new items survive even when the argument is the
        // list the adapter holds.
        this.items = new ArrayList<T>(items);
        clear();
        addAll(this.items);
        notifyDataSetChanged();
    }

    public void setItems(T[] items) {
        this.items = Arrays.asList(items);
        clear();
        addAll(this.items);
        notifyDataSetChanged();
    }

}
