/*
 * Extends ListView with two gestures that are judged only when the finger lifts. A mostly
 * horizontal swipe past a threshold opens or closes the touched row's menu buttons. A downward
 * drag past a larger threshold, with the list at its top, starts a refresh. The caller's adapter
 * is wrapped so that each row is the caller's view followed by buttons from the creator, and only
 * the row stored in mOpenPosition shows them. setAdapter must come before openMenu, and
 * stopRefresh must end a refresh before another can start.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.view.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.vendor.modual.accesscontrol.customization.view.listview.common.SwipeMenu;
import com.taltevo.android.vendor.modual.accesscontrol.customization.view.listview.common.SwipeMenuItem;
import com.taltevo.android.vendor.modual.accesscontrol.customization.view.listview.interfaces.IXListViewListener;
import com.taltevo.android.vendor.modual.accesscontrol.customization.view.listview.interfaces.OnMenuItemClickListener;
import com.taltevo.android.vendor.modual.accesscontrol.customization.view.listview.interfaces.SwipeMenuCreator;

/**
 * A list that refreshes when pulled down at its top and shows a row's menu buttons when the row
 * is swiped left (the creator builds them from the row's view type). Menu clicks report the
 * row's position in the adapter's data.
 */
public class PullToRefreshSwipeMenuListView extends ListView {
    private final TextView mHeader;
    private final int mSwipeSlop;
    private final int mPullSlop;
    private ListAdapter mInner;
    private IXListViewListener mListener;
    private SwipeMenuCreator mCreator;
    private OnMenuItemClickListener mMenuListener;
    private boolean mRefreshing;
    private float mDownX, mDownY;
    /**
     * Data position under the last ACTION_DOWN; it is negative when the press landed on the header
     * or on no row.
     */
    private int mDownPosition = -1;
    private int mOpenPosition = -1;

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Thresholds are fixed in pixels at construction: at density 2.0, 40 dp becomes 80 px for
        // a swipe and 60 dp becomes 120 px for a pull.
        mSwipeSlop = dp(40);
        mPullSlop = dp(60);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setPadding(0, dp(12), 0, dp(12));
        mHeader.setText("正在刷新...");
        mHeader.setVisibility(View.GONE);
        FrameLayout header = new FrameLayout(context); // a GONE child leaves the header 0 high
        header.addView(mHeader);
        // The header is added before any adapter, so ListView always wraps the adapter in a
        // HeaderViewListAdapter, which openMenu casts to. As a result, data positions are list
        // positions minus one.
        addHeaderView(header, null, false);
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mMenuListener = listener;
    }

    public void stopRefresh() {
        mRefreshing = false;
        mHeader.setVisibility(View.GONE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mInner = adapter;
        final MenuAdapter wrapper = new MenuAdapter();
        // Forwards the caller's change notices to the wrapper; without this, rows would go stale
        // when the caller's data changes. A null adapter throws here.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                wrapper.notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                wrapper.notifyDataSetInvalidated();
            }
        });
        super.setAdapter(wrapper);
    }

    /** Shows the menu of a row (or none for -1). */
    public void openMenu(int position) {
        // Notifying the wrapper rebuilds every visible row, and each row sets its button
        // visibility from this field, so at most one row is open. Before setAdapter, getAdapter
        // returns null and the cast chain throws.
        mOpenPosition = position;
        ((BaseAdapter) ((android.widget.HeaderViewListAdapter) getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // pointToPosition gives -1 off any row, so the result is -2 there and -1 on the
                // header; the second data row is list position 2 and data position 1.
                mDownPosition = pointToPosition((int) mDownX, (int) mDownY) - getHeaderViewsCount();
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - mDownX, dy = ev.getY() - mDownY;
                // Swipe is checked before pull: at density 2, dx = -120 and dy = 30 give 120 > 80
                // and 120 > 30, so the touched row opens. A rightward swipe of that size closes
                // any open row.
                if (Math.abs(dx) > mSwipeSlop && Math.abs(dx) > Math.abs(dy) && mDownPosition >= 0) {
                    openMenu(dx < 0 ? mDownPosition : -1);
                    // Returning true keeps the list's own handling away from this UP, so the
                    // gesture does not also end as a tap on the row.
                    return true;
                }
                // Position 0 is the header, so the list must be at its very top; while mRefreshing
                // is true, further pulls fall through to normal handling.
                if (dy > mPullSlop && getFirstVisiblePosition() == 0 && !mRefreshing && mListener != null) {
                    mRefreshing = true;
                    mHeader.setVisibility(View.VISIBLE);
                    // Both fields are set before the listener runs, so a listener that calls
                    // stopRefresh at once still ends the refresh.
                    mListener.onRefresh();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private class MenuAdapter extends BaseAdapter {
        @Override
        public int getCount() { return mInner.getCount(); }

        @Override
        public Object getItem(int position) { return mInner.getItem(position); }

        @Override
        public long getItemId(int position) { return mInner.getItemId(position); }

        @Override
        public int getItemViewType(int position) { return mInner.getItemViewType(position); }

        @Override
        public int getViewTypeCount() { return mInner.getViewTypeCount(); }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call builds a new row and passes null to the caller's getView, so no view is
            // recycled and every row reflects the current mOpenPosition.
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.addView(mInner.getView(position, null, row), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            final SwipeMenu menu = new SwipeMenu(getItemViewType(position));
            if (mCreator != null) mCreator.create(menu);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setText(item.getTitle());
                button.setTextSize(item.getTitleSize());
                button.setTextColor(item.getTitleColor());
                button.setBackground(item.getBackground());
                // Buttons of closed rows are GONE, so the content fills the row.
                button.setVisibility(position == mOpenPosition ? View.VISIBLE : View.GONE);
                final int index = i;
                button.setOnClickListener(v -> {
                    // The menu closes before the tap is reported; position is the data position
                    // captured when this row was built.
                    openMenu(-1);
                    if (mMenuListener != null) mMenuListener.onMenuItemClick(position, menu, index);
                });
                row.addView(button, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            }
            return row;
        }
    }
}
