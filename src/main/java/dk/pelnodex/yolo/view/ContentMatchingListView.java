/*
 * A ListView that measures tall enough to show all of its rows, so it does not scroll inside a
 * bounded height. Only the height spec is replaced; the width spec passes through unchanged.
 */
package dk.pelnodex.yolo.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.ListView;

public class ContentMatchingListView extends ListView {
    public ContentMatchingListView(Context context) {
        super(context);
    }

    public ContentMatchingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentMatchingListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ContentMatchingListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    // A very large AT_MOST height lets the list grow to show all of its rows.
    @Override
    public void onMeasure ( int widthMeasureSpec, int heightMeasureSpec ) {
        // MeasureSpec packs the mode into the top two bits, so the size must fit in the low 30;
        // shifting right by two keeps it there.
        super.onMeasure ( widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST) );
    }
}
