/*
 * Vibrates through the system service, skipping activities that are null or finishing and devices
 * without a vibrator.
 */
package com.taltevo.android.oa.base.utils;

import android.content.Context;
import android.os.Vibrator;

import com.taltevo.android.base.BaseFragmentActivity;

public class OAVibratorUtils {

    /** Plays the pattern (wait, vibrate, ...) once. */
    public static void vibrator(BaseFragmentActivity activity, long[] pattern) {
        if (activity == null || activity.isFinishing()) return;
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // A repeat index of -1 plays the pattern once; for example, {0, 200} vibrates at once for
        // 200 ms.
        if (vibrator != null && vibrator.hasVibrator()) vibrator.vibrate(pattern, -1);
    }
}
