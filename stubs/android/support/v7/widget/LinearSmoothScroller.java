// Stand-in for the support library's LinearSmoothScroller (android.support.v7.widget): a smooth
// scroller whose subclasses say where the target item ends in a column.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.PointF;

public abstract class LinearSmoothScroller extends RecyclerView.SmoothScroller {
    public static final int SNAP_TO_ANY = 0;

    public LinearSmoothScroller(Context context) {
    }

    public abstract PointF computeScrollVectorForPosition(int targetPosition);

    /** Where the target ends: at the start (-1), at the end (1), or anywhere it shows (0). */
    protected int getVerticalSnapPreference() {
        // Fixed here. The support class picks by scroll direction.
        return SNAP_TO_ANY;
    }
}
