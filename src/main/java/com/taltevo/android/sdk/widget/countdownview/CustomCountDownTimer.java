/*
 * Wraps an Android CountDownTimer and forwards its tick and finish callbacks to this class's
 * abstract methods, so subclasses extend this class instead.
 */
package com.taltevo.android.sdk.widget.countdownview;

import android.os.CountDownTimer;

/** A countdown whose callbacks run on the thread that created it (the main thread); stop() cancels it. */
public abstract class CustomCountDownTimer {
    private final CountDownTimer timer;

    public CustomCountDownTimer(long millisInFuture, long intervalMillis) {
        timer = new CountDownTimer(millisInFuture, intervalMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
                CustomCountDownTimer.this.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                CustomCountDownTimer.this.onFinish();
            }
        };
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public void start() {
        // Each start() counts the full millisInFuture again, starting from now.
        timer.start();
    }

    public void stop() {
        // After cancel, no further onTick or onFinish arrives.
        timer.cancel();
    }
}
