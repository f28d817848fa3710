/*
 * Linear layout manager whose smooth scrolling brings the target item to the start of the list,
 * not just into view. smoothScrollToPosition builds a TopSmoothScroller, which takes its direction
 * from this manager and snaps the target to the start.
 */
package bravador.fr.presidento.views;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearSmoothScroller;

public class LinearLayoutManagerScrollToTop extends LinearLayoutManager
{
    public LinearLayoutManagerScrollToTop(Context context)
    {
        // Defaults to a vertical, non-reversed list.
        super(context, LinearLayoutManager.VERTICAL, false);
    }

    public LinearLayoutManagerScrollToTop(Context context, int orientation, boolean reverseLayout)
    {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, int position)
    {
        // A new scroller is built for each call, since a smooth scroller is started for one
        // target.
        RecyclerView.SmoothScroller smoothScroller = new TopSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private final class TopSmoothScroller extends LinearSmoothScroller
    {
        public TopSmoothScroller(Context context)
        {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition)
        {
            // Direction comes from the outer manager, which accounts for orientation and reverse
            // layout.
            return LinearLayoutManagerScrollToTop.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected int getVerticalSnapPreference()
        {
            // snap the target item to the start
            return -1;
        }
    }
}
