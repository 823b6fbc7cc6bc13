/*
 * A horizontal tab row bound to a ViewPager. setViewPager registers a page-change listener and
 * builds one TextView per adapter page inside an inner LinearLayout. A tap calls setCurrentItem,
 * and both taps and swipes end in highlight through onPageSelected. Call notifyDataSetChanged
 * again whenever the adapter's pages change.
 */
package com.taltevo.android.vendor.modual.park.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/** Tabs over a ViewPager, one per page title; the current page's tab is highlighted, a tap selects its page. */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout mTabs;
    private ViewPager mPager;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport lets the inner row stretch to the strip's width, so the equal-weight tabs
        // share it when they fit.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        mTabs = new LinearLayout(context);
        addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                highlight(position);
            }
        });
        notifyDataSetChanged();
    }

    /**
     * Every tab is rebuilt from scratch. With no pager or no adapter yet, the strip is left empty.
     */
    public void notifyDataSetChanged() {
        mTabs.removeAllViews();
        PagerAdapter adapter = mPager == null ? null : mPager.getAdapter();
        if (adapter == null) return;
        // This is 12dp of side padding in pixels. For example, at density 2.0 it is 24 px, and at
        // 1.5 it is 18 px; the int cast truncates fractions.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(v -> mPager.setCurrentItem(position));
            // Width 0 with weight 1 gives each tab an equal share of the row.
            mTabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // The highlight is set here because onPageSelected fires only on later page changes, not
        // for the page already showing.
        highlight(mPager.getCurrentItem());
    }

    private void highlight(int position) {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            ((TextView) mTabs.getChildAt(i)).setTextColor(i == position ? Color.rgb(0x1F, 0x6F, 0xD1) : Color.DKGRAY);
        }
    }
}
