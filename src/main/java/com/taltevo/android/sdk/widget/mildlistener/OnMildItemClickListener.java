/*
 * Drops item clicks that come too soon after the last accepted one and passes the rest on to
 * onMildItemClick, which subclasses implement.
 */
package com.taltevo.android.sdk.widget.mildlistener;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

import com.taltevo.android.sdk.widget.MildClickListener;

/** Item clicks with the same debounce as {@link MildClickListener}. */
public abstract class OnMildItemClickListener implements AdapterView.OnItemClickListener {
    private long lastClick;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long now = SystemClock.uptimeMillis();
        // A zero lastClick lets the very first click through. A dropped click does not update
        // lastClick, so the window is measured from the last accepted click.
        if (lastClick != 0 && now - lastClick < MildClickListener.MIN_INTERVAL) return;
        lastClick = now;
        onMildItemClick(parent, view, position, id);
    }

    public abstract void onMildItemClick(AdapterView<?> parent, View view, int position, long id);
}
