/*
 * Subclasses put their click handling in onMildClick(), and this base filters fast repeats by
 * elapsed uptime.
 */
package com.taltevo.android.sdk.widget;

import android.os.SystemClock;
import android.view.View;

/** Forwards clicks, dropping repeats that come within {@link #MIN_INTERVAL} ms of the last one. */
public abstract class MildClickListener implements View.OnClickListener {
    public static final long MIN_INTERVAL = 500;
    private long lastClick;

    @Override
    public void onClick(View view) {
        long now = SystemClock.uptimeMillis();
        // Measured from the last accepted click: taps at 1000, 1300 and 1600 ms pass, drop and
        // pass. A value of 0 marks that no click has come yet.
        if (lastClick != 0 && now - lastClick < MIN_INTERVAL) return;
        lastClick = now;
        onMildClick(view);
    }

    public abstract void onMildClick(View view);
}
