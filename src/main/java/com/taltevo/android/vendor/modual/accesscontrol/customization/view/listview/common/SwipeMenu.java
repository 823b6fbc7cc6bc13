/*
 * Holds the ordered buttons of one row's menu, tagged with the row's view type so a creator can
 * choose buttons per type.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.view.listview.common;

import java.util.ArrayList;
import java.util.List;

/** The swipe menu of one row; its view type is the adapter's item view type of that row. */
public class SwipeMenu {
    private final int mViewType;
    private final List<SwipeMenuItem> mItems = new ArrayList<>();

    public SwipeMenu(int viewType) {
        mViewType = viewType;
    }

    public int getViewType() { return mViewType; }

    public void addMenuItem(SwipeMenuItem item) { mItems.add(item); }

    /**
     * Returns the list itself, so additions through it change this menu.
     */
    public List<SwipeMenuItem> getMenuItems() { return mItems; }
}
