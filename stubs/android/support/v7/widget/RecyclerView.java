// Stand-in for the support library's RecyclerView (android.support.v7.widget.RecyclerView): a
// scrolling list that makes one view holder per item through its adapter and binds it, binding
// again on notifyDataSetChanged; laid out in a row or a column by its LinearLayoutManager.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's RecyclerView is a ViewGroup that lays out and recycles only the children on
 * screen; this one is a FrameLayout holding a ScrollView or HorizontalScrollView with a row for
 * every item.
 */
public class RecyclerView extends FrameLayout {
    public static final int NO_POSITION = -1;

    private Adapter adapter;
    private LinearLayoutManager layoutManager;
    /** A ScrollView or a HorizontalScrollView, holding the list. */
    private FrameLayout scroller;
    private LinearLayout list;
    private final List<ViewHolder> holders = new ArrayList<>();

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        // A null adapter throws here, whereas the library's RecyclerView accepts null and empties
        // the list.
        adapter.recyclerView = this;
        clear();
        refresh();
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        layoutManager.recyclerView = this;
        clear();
        removeAllViews();
        boolean vertical = layoutManager.orientation == LinearLayoutManager.VERTICAL;
        scroller = vertical ? new ScrollView(getContext()) : new HorizontalScrollView(getContext());
        list = new LinearLayout(getContext());
        list.setOrientation(layoutManager.orientation);
        scroller.addView(list, vertical ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                vertical ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT);
        addView(scroller, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        refresh();
    }

    public void scrollToPosition(int position) {
        scrollTo(position, LinearSmoothScroller.SNAP_TO_ANY, false);
    }

    public void smoothScrollToPosition(int position) {
        // With no layout manager set this throws; the library's RecyclerView logs an error and
        // returns instead.
        layoutManager.smoothScrollToPosition(this, position);
    }

    private void clear() {
        if (list != null) {
            list.removeAllViews();
        }
        for (ViewHolder holder : holders) {
            holder.position = NO_POSITION;
        }
        holders.clear();
    }

    /** Makes or rebinds one holder per item, in order; holders past the count go. */
    @SuppressWarnings("unchecked")
    void refresh() {
        if (adapter == null || list == null) {
            return;
        }
        // Every item gets a holder and is bound at once, inside setAdapter or
        // notifyDataSetChanged. The library binds only the items it lays out, during a later
        // layout pass.
        int count = adapter.getItemCount();
        for (int position = 0; position < count; position++) {
            int type = adapter.getItemViewType(position);
            ViewHolder holder = position < holders.size() ? holders.get(position) : null;
            if (holder == null || holder.itemViewType != type) {
                if (holder != null) {
                    holder.position = NO_POSITION;
                    list.removeViewAt(position);
                    holders.remove(position);
                }
                holder = adapter.onCreateViewHolder(list, type);
                holder.itemViewType = type;
                holders.add(position, holder);
                list.addView(holder.itemView, position);
            }
            holder.position = position;
            adapter.onBindViewHolder(holder, position);
        }
        while (holders.size() > count) {
            holders.remove(count).position = NO_POSITION;
            list.removeViewAt(count);
        }
    }

    /** The first item showing, at the current scroll. */
    int firstVisiblePosition() {
        boolean vertical = list.getOrientation() == LinearLayout.VERTICAL;
        int scroll = vertical ? scroller.getScrollY() : scroller.getScrollX();
        for (int position = 0; position < list.getChildCount(); position++) {
            View child = list.getChildAt(position);
            if ((vertical ? child.getBottom() : child.getRight()) > scroll) {
                return position;
            }
        }
        return NO_POSITION;
    }

    /**
     * Scrolls the item into view, once laid out: its start at the start (snap -1), its end at the
     * end (snap 1), or the least scroll that shows it (snap 0).
     */
    void scrollTo(final int position, final int snap, final boolean smooth) {
        post(new Runnable() {
            @Override
            public void run() {
                if (list == null || position < 0 || position >= list.getChildCount()) {
                    return;
                }
                View child = list.getChildAt(position);
                boolean vertical = list.getOrientation() == LinearLayout.VERTICAL;
                int start = vertical ? child.getTop() : child.getLeft();
                int end = vertical ? child.getBottom() - scroller.getHeight() : child.getRight() - scroller.getWidth();
                int current = vertical ? scroller.getScrollY() : scroller.getScrollX();
                int to = snap < 0 ? start : snap > 0 ? end : current > start ? start : Math.max(current, end);
                if (!smooth) {
                    scroller.scrollTo(vertical ? 0 : to, vertical ? to : 0);
                } else if (vertical) {
                    ((ScrollView) scroller).smoothScrollTo(0, to);
                } else {
                    ((HorizontalScrollView) scroller).smoothScrollTo(to, 0);
                }
            }
        });
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return -1;
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                // Rebinds right away. In the library, notifyDataSetChanged only marks the data as
                // changed and asks for a new layout.
                recyclerView.refresh();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int itemViewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** The item's position, or NO_POSITION once its row is gone. */
        public final int getAdapterPosition() {
            return position;
        }

        public final int getItemViewType() {
            return itemViewType;
        }
    }

    /** Scrolls to its target position, as its layout manager starts it. */
    public abstract static class SmoothScroller {
        int targetPosition = NO_POSITION;

        public void setTargetPosition(int targetPosition) {
            this.targetPosition = targetPosition;
        }
    }
}
