/*
 * Called with a new, empty menu each time a row is built, so the buttons it adds are not kept
 * between builds.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.view.listview.interfaces;

import com.taltevo.android.vendor.modual.accesscontrol.customization.view.listview.common.SwipeMenu;

/** Fills a row's swipe menu (by the row's view type). */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
