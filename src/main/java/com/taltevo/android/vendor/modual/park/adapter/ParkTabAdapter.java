/*
 * Pager adapter that reads titles and pages straight from the lists the host passed in and keeps
 * no copies.
 */
package com.taltevo.android.vendor.modual.park.adapter;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/** The parking tabs: titles and pages are the host's lists, changed in place; a change replaces every page. */
public class ParkTabAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<String> mTitles;
    /**
     * The page count comes from mTitles, so mPages must hold a fragment at every index below that
     * size, or getItem hands the pager null.
     */
    private final SparseArray<Fragment> mPages;

    public ParkTabAdapter(FragmentManager fm, ArrayList<String> titles, SparseArray<Fragment> pages) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the page on screen resumed; the other
        // pages stop at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mTitles = titles;
        mPages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return mPages.get(position);
    }

    @Override
    public int getCount() {
        return mTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged drop and re-create every page, so edits to the
        // host's lists show up, at the cost of rebuilding unchanged pages too.
        return POSITION_NONE;
    }
}
