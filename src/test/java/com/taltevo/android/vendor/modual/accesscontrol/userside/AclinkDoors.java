/*
 * Shared helpers for the userside tests. They hold the addresses and the secret of the two door
 * generations that tests install on demand, and reset the phone-side Bluetooth state to that of a
 * new process with a signed-in user. They also advance the paused main looper: tap waits out the
 * click debounce, and until polls a condition. Tests call freshProcess in setUp, install doors
 * before opening a screen, and then interact only through tap and until.
 */
package com.taltevo.android.vendor.modual.accesscontrol.userside;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.vendor.modual.accesscontrol.userside.util.AclinkCmd;
import com.taltevo.android.vendor.modual.accesscontrol.userside.util.AclinkController;
import com.taltevo.ble.BleManager;
import com.taltevo.rest.user.UserInfo;
import com.taltevo.stub.devices.AclinkDoor;
import com.taltevo.stub.devices.StandInDoor;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helpers: the stand-in doors of the server data (new and old generation), a fresh phone-side BLE state, time passing. */
public final class AclinkDoors {
    /**
     * The address the new-generation door advertises under; tests also use it to look up that
     * door's remote device.
     */
    public static final String NEW_MAC = "C0:4A:00:AA:BB:01";
    public static final String OLD_MAC = "C0:4A:00:AA:BB:02";
    /**
     * The key the old door is installed with; it is passed to the door as given.
     */
    public static final byte[] SECRET = Base64.decode("dGRjnBT6bt5ut51mRGnbkO==", Base64.DEFAULT);

    private AclinkDoors() {
    }

    /** The app's BLE singletons as after a fresh start, with user 1001 signed in. */
    public static void freshProcess() throws Exception {
        UserInfo user = new UserInfo();
        user.setId(1001L);
        UserCacheSupport.update(RuntimeEnvironment.getApplication(), user);
        for (Class<?> c : new Class<?>[]{BleManager.class, AclinkController.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        AclinkCmd.CMD_7_AesKey = AclinkCmd.CMD_7_PriKey = AclinkCmd.CMD_7_PubKey = null;
    }

    public static AclinkDoor newDoor() {
        // The door names must match the keys in the server's data, because openFromList looks keys
        // up by name.
        return AclinkDoor.install(NEW_MAC, "一号门");
    }

    public static StandInDoor oldDoor() {
        return StandInDoor.install(OLD_MAC, "二号门", "1.0.0.1", SECRET);
    }

    /** Taps a view after the debounce interval of the screens' click listeners has passed. */
    public static void tap(android.view.View view) {
        // Moves the looper 600 ms forward first, so a listener that drops clicks coming too soon
        // after the previous one still accepts this click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
    }

    /** Lets time pass (100 ms steps of the main looper) until the condition holds; false after 10 s. */
    public static boolean until(BooleanSupplier condition) {
        // The deadline is 10 s of wall-clock time. Each round moves the looper 100 ms forward and
        // then checks, so until(() -> true) amounts to a single 100 ms idle. The 10 ms real sleep
        // lets work on other threads, such as the stub server and the Bluetooth stubs, make
        // progress.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure rather than retrying.
                return false;
            }
        }
        return false;
    }
}
