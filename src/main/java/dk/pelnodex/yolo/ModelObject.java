package dk.pelnodex.yolo;

import android.support.annotation.LayoutRes;

/**
 * The intro pages, in the order they are shown. The last one holds the EULA link and the
 * "got it" button.
 */
public enum ModelObject {

    PAGE_1(R.layout.intro_page_1),
    PAGE_2(R.layout.intro_page_2),
    PAGE_3(R.layout.intro_page_3);

    @LayoutRes
    private final int mLayoutResId;

    ModelObject(@LayoutRes int layoutResId) {
        mLayoutResId = layoutResId;
    }

    @LayoutRes
    public int getLayoutResId() {
        return mLayoutResId;
    }
}
