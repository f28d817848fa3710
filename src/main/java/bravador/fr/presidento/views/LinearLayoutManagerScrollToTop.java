package bravador.fr.presidento.views;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.as;

public class LinearLayoutManagerScrollToTop extends LinearLayoutManager
{
    public LinearLayoutManagerScrollToTop(Context context)
    {
        super(context, LinearLayoutManager.VERTICAL, false);
    }

    public LinearLayoutManagerScrollToTop(Context context, int orientation, boolean reverseLayout)
    {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void a(RecyclerView recyclerView, int position)
    {
        // Replaces the default smooth scroll so the target row ends at the top of the list.
        RecyclerView.q smoothScroller = new TopSmoothScroller(recyclerView.getContext());
        smoothScroller.f = position;
        a(smoothScroller);
    }

    private final class TopSmoothScroller extends as
    {
        public TopSmoothScroller(Context context)
        {
            super(context);
        }

        @Override
        public PointF a(int targetPosition)
        {
            return LinearLayoutManagerScrollToTop.this.b(targetPosition);
        }

        @Override
        protected int b()
        {
            // snap the target item to the start
            return -1;
        }
    }
}
