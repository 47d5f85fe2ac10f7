/*
 * Draws a copy of the nearest header row at or above the first visible item, held at the top of a
 * RecyclerView. Each onDraw walks back from the first visible position to find that header,
 * rebuilds a detached view for it through the adapter when the position changes, and works out how
 * far the next header pushes it up. onDrawOver then paints it over the children. Only
 * PinnedHeaderAdapter adapters and LinearLayoutManager layouts take part.
 */
package com.renlaro.store.utils;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public class PinnedHeaderDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = PinnedHeaderDecoration.class.getName();
    /**
     * Holds the parent's adapter only while it implements PinnedHeaderAdapter, otherwise null.
     */
    RecyclerView.Adapter adapter = null;
    /**
     * Never attached to the RecyclerView; it is drawn by hand.
     */
    View pinnedView = null;
    int pinnedPosition = -1;
    Map<Integer, Boolean> pinnedCache = new HashMap<>();
    private int pinnedOffset;
    private Rect clipBounds;

    private int findPinnedPosition(int firstVisiblePosition) {
        if (adapter == null || firstVisiblePosition > adapter.getItemCount()) return -1;
        // A position whose view type throws is logged and skipped; NO_POSITION (-1) skips the
        // loop.
        for (int i = firstVisiblePosition; i >= 0; i--) {
            try {
                if (adapter != null && isPinnedViewType(adapter.getItemViewType(i))) {
                    return i;
                }
            } catch (Exception e) {
                AppUtils.logError("PINNED_HEADER", e);
            }
        }
        return -1;
    }

    private void updatePinnedHeader(RecyclerView parent) {
        updateAdapter(parent);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            int position = findPinnedPosition(firstVisiblePosition);

            // The view is rebuilt only when the header position changes, so data changes at the
            // same position need reset(); when no header is found the previous view is kept.
            if (position >= 0 && pinnedPosition != position) {
                pinnedPosition = position;

                int viewType = adapter.getItemViewType(pinnedPosition);
                RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, viewType);
                adapter.bindViewHolder(holder, pinnedPosition);
                pinnedView = holder.itemView;

                ViewGroup.LayoutParams layoutParams = pinnedView.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    pinnedView.setLayoutParams(layoutParams);
                }

                // The layout height is read as a measure spec: a fixed 48 px reads as UNSPECIFIED
                // with size 48 and becomes EXACTLY 48, while MATCH_PARENT and WRAP_CONTENT read as
                // huge sizes and fall to the cap below.
                int heightMode = View.MeasureSpec.getMode(layoutParams.height);
                int heightSize = View.MeasureSpec.getSize(layoutParams.height);

                if (heightMode == View.MeasureSpec.UNSPECIFIED) {
                    heightMode = View.MeasureSpec.EXACTLY;
                }

                int maxHeight = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
                if (heightSize > maxHeight) {
                    heightSize = maxHeight;
                }

                int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(heightSize, heightMode);
                pinnedView.measure(widthSpec, heightSpec);
                // Laid out at the origin, so getTop() is 0 and its height alone marks its bottom.
                pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
            }
        }
    }

    private boolean isPinnedView(RecyclerView parent, View view) {
        if (view == null) return false;
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) return false;
        return isPinnedViewType(adapter.getItemViewType(position));
    }

    private void updateAdapter(RecyclerView parent) {
        RecyclerView.Adapter newAdapter = parent.getAdapter();
        if (adapter != newAdapter) {
            // Cached view types and the pinned view belong to the old adapter, so they are
            // dropped.
            reset();
            adapter = (newAdapter instanceof PinnedHeaderAdapter) ? newAdapter : null;
        }
    }

    // Caches whether a view type is pinned, as reported by the adapter.
    private boolean isPinnedViewType(int viewType) {
        // Assumes a view type's answer never changes for one adapter; only reset clears the cache.
        if (!pinnedCache.containsKey(viewType))
            pinnedCache.put(viewType, ((PinnedHeaderAdapter) adapter).isPinned(viewType));
        return pinnedCache.get(viewType);
    }

    public void reset() {
        pinnedCache.clear();
        pinnedView = null;
        pinnedPosition = -1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        updatePinnedHeader(parent);
        if (pinnedView != null) {
            int translateY = pinnedView.getTop() + pinnedView.getHeight();
            // Checks the row just below the pinned view's bottom, at the canvas's horizontal
            // centre; if that row is a header, the pinned view shifts up by the overlap, for
            // example height 60 and next header top 40 give offset -20.
            View child = parent.findChildViewUnder(c.getWidth() / 2, translateY + 1);
            pinnedOffset = isPinnedView(parent, child) ? child.getTop() - pinnedView.getHeight() : 0;
            clipBounds = c.getClipBounds();
            c.clipRect(clipBounds);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Reserves no space, so the pinned view overlays the rows beneath it.
        super.getItemOffsets(outRect, view, parent, state);
    }


    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Relies on onDraw having run earlier in the same frame to set pinnedOffset and
        // clipBounds.
        if (pinnedView != null) {
            c.save();
            clipBounds.top = 0;
            c.clipRect(clipBounds, Region.Op.INTERSECT);
            int rtlTransformX = 0;
            int layoutDirection = parent.getContext().getResources().getConfiguration().getLayoutDirection();
            // In right-to-left layouts the view, narrower than the parent by its horizontal
            // padding, is shifted so its right edge meets the parent's.
            if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                rtlTransformX = parent.getWidth() - pinnedView.getWidth();
            }
            c.translate(rtlTransformX, pinnedOffset);
            pinnedView.draw(c);

            c.restore();
        }
    }

    /**
     * Adapters must implement this for any row to pin; isPinned is asked once per view type and
     * cached.
     */
    public interface PinnedHeaderAdapter {
        boolean isPinned(int viewType);
    }
}
