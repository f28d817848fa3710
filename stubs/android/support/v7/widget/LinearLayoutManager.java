// Stand-in for the support library's LinearLayoutManager (android.support.v7.widget): sets a
// RecyclerView's items in a column or a row and runs its smooth scrolls.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.PointF;
import android.widget.LinearLayout;

public class LinearLayoutManager {
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;

    final int orientation;
    RecyclerView recyclerView;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // reverseLayout is ignored: items always go first to last, unlike the support class.
        this.orientation = orientation;
    }

    public void smoothScrollToPosition(RecyclerView recyclerView, int position) {
        recyclerView.scrollTo(position, LinearSmoothScroller.SNAP_TO_ANY, true);
    }

    public void startSmoothScroll(RecyclerView.SmoothScroller smoothScroller) {
        int snap = LinearSmoothScroller.SNAP_TO_ANY;
        if (orientation == VERTICAL && smoothScroller instanceof LinearSmoothScroller) {
            snap = ((LinearSmoothScroller) smoothScroller).getVerticalSnapPreference();
        }
        recyclerView.scrollTo(smoothScroller.targetPosition, snap, true);
    }

    /** The way to scroll to reach the item: back (-1) or on (1). */
    public PointF computeScrollVectorForPosition(int targetPosition) {
        int direction = targetPosition < recyclerView.firstVisiblePosition() ? -1 : 1;
        return orientation == HORIZONTAL ? new PointF(direction, 0) : new PointF(0, direction);
    }
}
