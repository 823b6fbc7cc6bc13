/*
 * Paints the header row of the section at the top of the list over the list's top edge.
 * dispatchDraw asks pinnedHeader for it, which walks the adapter back to the nearest pinned view
 * type, then builds and lays out that row's view once per section and caches it with its position.
 * Data changes and setAdapter drop the cached position, so the next draw rebuilds the view.
 */
package com.taltevo.android.sdk.widget.pinnedsectionlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/** A ListView whose current section header (a row of a pinned view type) stays drawn at the top. */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private View mPinned;
    /**
     * -1 means no cached header; any other value is the adapter position mPinned was built for.
     */
    private int mPinnedPosition = -1;

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mPinnedPosition = -1;
        }

        @Override
        public void onInvalidated() {
            mPinnedPosition = -1;
        }
    };

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The pinned header is drawn without a shadow here, whatever is asked. */
    public void setShadowVisible(boolean visible) {
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        ListAdapter old = getAdapter();
        if (old != null) old.unregisterDataSetObserver(mDataSetObserver);
        if (adapter != null) adapter.registerDataSetObserver(mDataSetObserver);
        mPinnedPosition = -1;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View header = pinnedHeader();
        // Drawn after the children so it covers the rows beneath, clipped to its own height.
        if (header == null || getChildCount() == 0) return;
        int save = canvas.save();
        canvas.clipRect(0, 0, getWidth(), header.getHeight());
        header.draw(canvas);
        canvas.restoreToCount(save);
    }

    private View pinnedHeader() {
        PinnedSectionListAdapter adapter = pinnedAdapter();
        // Subtracting the list header views maps the list position to an index in the wrapped
        // adapter. Positions in list headers or footers pin nothing.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (adapter == null || first < 0 || first >= adapter.getCount()) return null;
        int section = first;
        while (section >= 0 && !adapter.isItemViewTypePinned(adapter.getItemViewType(section))) section--;
        // When the first visible row is itself a pinned row whose top is at or below the list's
        // top, it is already fully shown, so nothing is pinned.
        if (section < 0 || (section == first && getChildAt(0).getTop() >= 0)) return null;
        if (section != mPinnedPosition || mPinned == null) {
            // The cached view is offered for reuse only while a position is cached. After a data
            // change the adapter gets null and builds a new view.
            mPinned = adapter.getView(section, mPinnedPosition >= 0 ? mPinned : null, this);
            mPinnedPosition = section;
            // Measured at the list's exact width and its natural height, because this view is
            // never added as a child and gets no layout pass otherwise.
            mPinned.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mPinned.layout(0, 0, mPinned.getMeasuredWidth(), mPinned.getMeasuredHeight());
        }
        return mPinned;
    }

    private PinnedSectionListAdapter pinnedAdapter() {
        ListAdapter a = getAdapter();
        if (a instanceof android.widget.HeaderViewListAdapter) a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter();
        return a instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) a : null;
    }
}
