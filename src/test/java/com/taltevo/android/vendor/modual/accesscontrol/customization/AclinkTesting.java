/*
 * Shared helpers for the customization tests. freshProcess puts the app's static BLE and
 * log-upload state back as a new process would have it. until advances the paused main looper
 * until a condition holds or a wall-clock limit runs out. Tests call freshProcess before building
 * screens, then use until to wait for replies.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import com.taltevo.android.plugin.bt.helper.BleHelper;
import com.taltevo.android.vendor.modual.accesscontrol.customization.cache.SyncLogHelper;
import com.taltevo.android.vendor.modual.accesscontrol.customization.common.AccessConstants;
import com.taltevo.android.vendor.modual.accesscontrol.customization.controller.ShakeController;
import com.taltevo.android.vendor.modual.accesscontrol.customization.utils.CmdHelper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Test helpers: a fresh phone-side BLE state per test, and time passing while answers arrive. */
final class AclinkTesting {
    static final String MAC = "C0:4A:00:11:22:33";
    static final byte[] SECRET = "taltevo-door-key".getBytes();

    private AclinkTesting() {
    }

    /** The app's process-wide BLE state as after a fresh start. */
    static void freshProcess() throws Exception {
        // These static fields outlive a single test in the same JVM, so each one is set back to
        // its starting value.
        AccessConstants.isConnectDevice = false;
        AccessConstants.aesRandomKey = null;
        AccessConstants.curCmd = 0;
        CmdHelper.writeData = null;
        CmdHelper.nextWritePackageIndex = 0;
        CmdHelper.lastCmdMacAddress = null;
        CmdHelper.openDoorIsWorking = false;
        BleHelper.mIsBound = false;
        // The three singleton fields are private, so reflection sets each one to null; the next
        // test then starts without the previous test's instances.
        for (Object[] f : new Object[][]{{BleHelper.class, "instance"}, {CmdHelper.class, "cmdHelper"}, {ShakeController.class, "shakeController"}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field sending = SyncLogHelper.class.getDeclaredField("mSending"); // no log upload in flight
        sending.setAccessible(true);
        sending.setInt(null, 0);
        // the file provider's roots as the new process finds them (this test's storage)
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Lets time pass (100 ms steps of the main looper) until the condition holds; false after 10 s of real time. */
    static boolean until(BooleanSupplier condition) {
        // The limit is wall-clock time, not looper time; each round advances the looper by 100 ms,
        // then sleeps 10 ms of real time so work on other threads can progress.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The condition is checked only after a step, so even a condition that already holds
            // costs one 100 ms looper step.
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait and counts as a failure.
                return false;
            }
        }
        return false;
    }
}
