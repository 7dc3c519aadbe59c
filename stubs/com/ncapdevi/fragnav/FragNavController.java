// Stand-in for FragNav's FragNavController (com.ncapdevi:frag-nav 2.x): one fragment stack per tab, shown in one container.
package com.ncapdevi.fragnav;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Only the top fragment of the current tab is attached; the tops of the other tabs stay detached,
 * so each tab keeps its stack. Fragments are tagged so that the stacks survive a recreation.
 */
public class FragNavController {

    private static final String KEY_INDEX = "fragnav_index";
    private static final String KEY_COUNT = "fragnav_count";
    private static final String KEY_STACK = "fragnav_stack_";

    private final FragmentManager fragmentManager;
    private final int containerId;
    private final RootFragmentListener rootFragmentListener;
    private final List<Stack<Fragment>> stacks = new ArrayList<>();
    private int currentIndex;
    private int tagCount;

    private FragNavController(Builder builder) {
        fragmentManager = builder.fragmentManager;
        containerId = builder.containerId;
        rootFragmentListener = builder.rootFragmentListener;
        for (int i = 0; i < builder.numberOfTabs; i++) {
            stacks.add(new Stack<>());
        }
        if (builder.savedInstanceState == null || !restore(builder.savedInstanceState)) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            addRoot(ft, 0);
            commit(ft);
        }
    }

    public static Builder newBuilder(Bundle savedInstanceState, FragmentManager fragmentManager, int containerId) {
        return new Builder(savedInstanceState, fragmentManager, containerId);
    }

    public void switchTab(int index) {
        if (index == currentIndex) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.detach(stacks.get(currentIndex).peek());
        currentIndex = index;
        if (stacks.get(index).isEmpty()) {
            addRoot(ft, index);
        } else {
            ft.attach(stacks.get(index).peek());
        }
        commit(ft);
    }

    public void pushFragment(Fragment fragment) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.detach(stacks.get(currentIndex).peek());
        add(ft, fragment);
        commit(ft);
    }

    public void replaceFragment(Fragment fragment) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.remove(stacks.get(currentIndex).pop());
        add(ft, fragment);
        commit(ft);
    }

    /** At a root there is nothing to pop. */
    public void popFragment() {
        // At a root this stub returns silently, unlike FragNav, which throws
        // UnsupportedOperationException.
        Stack<Fragment> stack = stacks.get(currentIndex);
        if (stack.size() <= 1) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.remove(stack.pop());
        ft.attach(stack.peek());
        commit(ft);
    }

    /** Pops the current tab back to its root. */
    public void clearStack() {
        Stack<Fragment> stack = stacks.get(currentIndex);
        if (stack.size() <= 1) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        while (stack.size() > 1) {
            ft.remove(stack.pop());
        }
        ft.attach(stack.peek());
        commit(ft);
    }

    public boolean isRootFragment() {
        return stacks.get(currentIndex).size() <= 1;
    }

    public int getCurrentStackIndex() {
        return currentIndex;
    }

    /** The tab's stack itself, root first. */
    public Stack<Fragment> getStack(int index) {
        return stacks.get(index);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_INDEX, currentIndex);
        outState.putInt(KEY_COUNT, tagCount);
        for (int i = 0; i < stacks.size(); i++) {
            ArrayList<String> tags = new ArrayList<>();
            for (Fragment fragment : stacks.get(i)) {
                tags.add(fragment.getTag());
            }
            outState.putStringArrayList(KEY_STACK + i, tags);
        }
    }

    /** The fragment manager has already restored the fragments; this finds them by tag. */
    private boolean restore(Bundle savedInstanceState) {
        if (!savedInstanceState.containsKey(KEY_INDEX)) {
            return false;
        }
        currentIndex = savedInstanceState.getInt(KEY_INDEX);
        tagCount = savedInstanceState.getInt(KEY_COUNT);
        for (int i = 0; i < stacks.size(); i++) {
            ArrayList<String> tags = savedInstanceState.getStringArrayList(KEY_STACK + i);
            if (tags != null) {
                for (String tag : tags) {
                    Fragment fragment = fragmentManager.findFragmentByTag(tag);
                    if (fragment != null) {
                        stacks.get(i).push(fragment);
                    }
                }
            }
        }
        return true;
    }

    private void addRoot(FragmentTransaction ft, int index) {
        currentIndex = index;
        add(ft, rootFragmentListener.getRootFragment(index));
    }

    private void add(FragmentTransaction ft, Fragment fragment) {
        ft.add(containerId, fragment, fragment.getClass().getName() + (++tagCount));
        stacks.get(currentIndex).push(fragment);
    }

    private void commit(FragmentTransaction ft) {
        ft.commit();
        fragmentManager.executePendingTransactions();
    }

    public interface RootFragmentListener {
        Fragment getRootFragment(int index);
    }

    public static class Builder {
        private final Bundle savedInstanceState;
        private final FragmentManager fragmentManager;
        private final int containerId;
        private RootFragmentListener rootFragmentListener;
        private int numberOfTabs;

        private Builder(Bundle savedInstanceState, FragmentManager fragmentManager, int containerId) {
            this.savedInstanceState = savedInstanceState;
            this.fragmentManager = fragmentManager;
            this.containerId = containerId;
        }

        public Builder rootFragmentListener(RootFragmentListener rootFragmentListener, int numberOfTabs) {
            this.rootFragmentListener = rootFragmentListener;
            this.numberOfTabs = numberOfTabs;
            return this;
        }

        public FragNavController build() {
            return new FragNavController(this);
        }
    }
}
