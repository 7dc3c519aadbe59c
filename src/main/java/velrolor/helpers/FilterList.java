/*
 * Presents a filtered, sorted and optionally sectioned view of a backing ArrayList as a List.
 * sort() keeps the entries accepted by isVisible and orders them with compare. It then fills the
 * order array so each view row holds either a backing index or a HEADER or FOOTER marker, and size
 * counts those rows. Mutators change the backing list and set futureSort, and reading methods call
 * sort() first when it is set, so the view is rebuilt lazily. Subclasses supply filtering,
 * ordering and section keys by overriding isVisible, compare and getSectionHeader.
 */
package velrolor.helpers;

import android.support.annotation.NonNull;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public abstract class FilterList<T> implements Comparator<T>, List<T> {
    ArrayList<T> list;
    /**
     * Negative markers stored in order for section rows; real entries always have a backing index
     * of zero or more.
     */
    final int HEADER = -1, FOOTER = -2;
    /**
     * Maps each view row to a backing-list index or a marker; the array can be longer than the
     * view, so only the first size slots are meaningful.
     */
    int[] order;
    int size;
    /**
     * Set by mutators to defer the rebuild until the next read.
     */
    boolean futureSort = false;
    boolean sectionHeaderImplemented = false;

    public FilterList() {
        this(new ArrayList<T>());
    }

    public FilterList(ArrayList<T> list) {
        this(list,true);
    }

    public FilterList(ArrayList<T> list, boolean initialSort) {

        // Sections are only used when the subclass overrides getSectionHeader
        Method[] methods = this.getClass().getDeclaredMethods();
        // getDeclaredMethods sees only methods declared in the runtime class itself, so sections
        // turn on only when that concrete class overrides getSectionHeader.
        for(Method method : methods){
            if (method.getName().equals("getSectionHeader")) {
                sectionHeaderImplemented = true;
            }
        }

        this.list = list;
        // order starts with one slot per backing entry; sort() enlarges it when section rows need
        // more.
        order = new int[list.size()];
        size = order.length;

        if (initialSort) {
            sort();
        }
    }

    /**
     * The default ordering keeps backing-list order by comparing positions; indexOf makes each
     * comparison scan the list.
     */
    @Override
    public int compare(T entry1, T entry2) {
        return list.indexOf(entry1)-list.indexOf(entry2);
    }

    public boolean isVisible(T entry) {
        return true;
    }


    /**
     * True for header and footer rows, which carry no entry of their own.
     */
    public boolean isSection(int idx) {
        if (sectionHeaderImplemented) {
            return (order[idx] < 0);
        }
        else
            return false;
    }

    public boolean isSectionHeader(int idx) {
        if (sectionHeaderImplemented)
            return (order[idx] == HEADER);
        return false;
    }

    public boolean isSectionFooter(int idx) {
        if (sectionHeaderImplemented) {
            return (order[idx] == FOOTER);
        }
        return false;
    }

    public boolean isSectionFootersEnabled() {return false;}

    /**
     * An entry whose key differs, by equals, from the previous sorted entry's key starts a new
     * section, so compare should keep entries with equal keys together.
     */
    public Object getSectionHeader(T entry) {
        return null;
    }

    /**
     * Rebuilds the view. For example, take visible entries A and B under key x and C under key y,
     * with footers disabled: the section starts are [0, 2], order becomes [HEADER, A, B, HEADER,
     * C] and size is 5. With footers enabled, order becomes [HEADER, A, B, FOOTER, HEADER, C,
     * FOOTER] and size is 7.
     */
    public void sort() {
        ArrayList<T> newList = new ArrayList<T>();
        for (T i: list) {
            if (isVisible(i)) {
                newList.add(i);
            }
        }

        Collections.sort(newList, this);

        ArrayList<Integer> newSectionList = new ArrayList<>();

        if (sectionHeaderImplemented) {
            Object prevHeader = null;
            Object header;
            for (int i = 0; i < newList.size(); i++) {
                header = getSectionHeader(newList.get(i));
                // prevHeader starts as null, so the first entry always opens a section.
                if (! header.equals(prevHeader)) {
                    newSectionList.add(i);
                    prevHeader = header;
                }
            }
        }

        if (order.length < newList.size() + newSectionList.size() + (isSectionFootersEnabled() ? newSectionList.size() : 0))
            order = new int[list.size() + newSectionList.size() + (isSectionFootersEnabled() ? newSectionList.size() : 0)   ];

        int offset = 0;
        for (int i = 0; i < newList.size(); i++) {
            // offset counts the marker rows written so far, and each entry's row is shifted by
            // that many.
            if (sectionHeaderImplemented && newSectionList.size() > 0 && newSectionList.get(0) == i) {
                newSectionList.remove(0);
                // A footer closes the previous section, so none is written before the first
                // header.
                if (isSectionFootersEnabled() && offset > 0) {
                    order[i + offset] = FOOTER;
                    offset++;
                }
                if (sectionHeaderImplemented) {
                    order[i + offset] = HEADER;
                    offset++;
                }
            }
            // Stores the position of the first backing element equal to the entry.
            order[i + offset] = list.indexOf(newList.get(i));
        }

        // Closes the last section with a footer.
        if (sectionHeaderImplemented && isSectionFootersEnabled() && offset > 0) {
            order[newList.size() + offset] = FOOTER;
            offset++;
        }

        size = newList.size() + offset;

        futureSort = false;
    }

    @Override
    public T get(int idx) {
        if (futureSort) {
            sort();
        }


        // A header row returns the first entry of its section and a footer row the last, so
        // callers can read the section key from either.
        switch (order[idx]) {
            case FOOTER:
                return list.get(order[idx-1]);
            case HEADER:
                return list.get(order[idx+1]);
            default:
                return list.get(order[idx]);
        }
    }

    public int realIndex(T entry) {
        return list.indexOf(entry);
    }

    @Override
    public T set(int idx, T entry) {
        T old = get(idx);
        list.set(order[idx], entry);
        return old;
    }

    @Override
    public void add(int idx, T entry) {
        // The index is ignored; the entry is appended and its row is set by the next sort.
        list.add(entry);
        futureSort = true;
    }

    @Override
    public T remove(int idx) {
        if (futureSort) {
            sort();
        }
        // Removal shifts backing indices, so order is stale and must be rebuilt before the next
        // read.
        futureSort = true;
        return list.remove(order[idx]);
    }

    /**
     * Returns the view row of the first backing element equal to o, or -1 when it is absent or
     * filtered out by isVisible.
     */
    @Override
    public int indexOf(Object o) {
        if (futureSort) {
            sort();
        }
        int listIndex = list.indexOf(o);
        if (listIndex < 0) return -1;
        for (int i = 0; i < size; i++) {
            if (order[i] == listIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int lastIndexOf(Object o) {
        if (futureSort) {
            sort();
        }
        for (int i = size - 1; i >= 0; i--) {
            // Section rows are skipped because their markers are not backing indices.
            if (order[i] >= 0 && list.get(order[i]).equals(o))
                return i;
        }
        return -1;
    }

    @Override
    public ListIterator<T> listIterator() {
        return null;
    }

    @Override
    @NonNull
    public ListIterator<T> listIterator(int idx) {
        return null;
    }

    @Override
    public int size() {
        if (futureSort) {
            sort();
        }
        return size;
    }

    @Override
    public boolean isEmpty() {
        if (futureSort) {
            sort();
        }
        return size <= 0;
    }

    @Override
    public boolean contains(Object o) {
        if (futureSort) {
            sort();
        }
        if (list.contains(o)) {
            // Without sections, a size equal to the backing size means no entry is hidden.
            if (size == list.size() && !sectionHeaderImplemented)
                return true;
            for (int i = 0; i < size; i++) {
                if (order[i] < 0)
                    continue;
                if (list.get(order[i]).equals(o)) {
                    return true;
                }
            }
        }
        return false;
    }

    @NonNull
    @Override
    public Iterator<T> iterator() {
        // Walks the view rows and skips section rows, so it yields only entries; each size() call
        // may trigger a pending resort.
        return new Iterator<T>() {
            int index = 0;
            @Override
            public boolean hasNext() {
                while (index < size() && isSection(index))
                    index++;
                return index < size();
            }

            @Override
            public T next() {
                index ++;
                while (isSection(index-1))
                    index++;
                return get(index-1);
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    @NonNull
    @Override
    public Object[] toArray() {
        Object[] arr = new Object[size()];
        int n = 0;
        // Section rows leave gaps, so the array is filled compactly and then trimmed to n.
        for (int i = 0; i < arr.length; i++) {
            if (!isSection(i))
                arr[n++] = get(i);
        }
        return Arrays.copyOf(arr, n);
    }

    @NonNull
    @Override
    public <T1> T1[] toArray(T1[] ts) {
        return null;
    }

    @Override
    public boolean add(T entry) {
        futureSort = true;
        return list.add(entry);
    }

    @Override
    public boolean remove(Object o) {
        futureSort = true;
        return list.remove(o);
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        return false;
    }

    @Override
    public boolean addAll(Collection<? extends T> collection) {
        futureSort = true;
        return list.addAll(collection);
    }

    @Override
    public boolean addAll(int idx, Collection<? extends T> collection) {
        return false;
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        return false;
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        return false;
    }

    @Override
    public void clear() {
        // Marked for resort, so the next read rebuilds the view and size drops to 0.
        list.clear();
        futureSort = true;
    }

    @NonNull
    @Override
    public List<T> subList(int i, int i1) {
        return null;
    }
}
