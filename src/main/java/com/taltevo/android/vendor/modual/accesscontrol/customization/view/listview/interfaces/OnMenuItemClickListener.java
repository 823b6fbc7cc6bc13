/*
 * Receives a menu tap after the list has closed the open menu; menu is the one built for that row.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.view.listview.interfaces;

import com.taltevo.android.vendor.modual.accesscontrol.customization.view.listview.common.SwipeMenu;

/** A button of a row's swipe menu was tapped: the row's data position and the button's index. */
public interface OnMenuItemClickListener {
    void onMenuItemClick(int position, SwipeMenu menu, int index);
}
