/*
 * Called once per accepted pull, and not again until the list's stopRefresh runs.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.view.listview.interfaces;

/** Pull-down refresh of the list. */
public interface IXListViewListener {
    void onRefresh();
}
