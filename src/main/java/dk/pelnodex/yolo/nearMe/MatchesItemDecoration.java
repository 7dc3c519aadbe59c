/*
 * Gaps for the two-column grid, with nothing on the outer edges and spacing between columns and
 * rows. With spacing 6, column 0 gets right 3 and column 1 gets left 3, and every row after the
 * first gets top 6.
 */
package dk.pelnodex.yolo.nearMe;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MatchesItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public MatchesItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % 2;
        outRect.left = spacing * column / 2;
        outRect.right = spacing - (column + 1) * spacing / 2;
        if (position >= 2)
            outRect.top = spacing;

    }
}
