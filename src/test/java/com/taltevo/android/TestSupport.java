/*
 * Gives each Robolectric test a fresh server and a way to wait for asynchronous answers.
 * startServer clears two static singletons by reflection, starts the server and points both the
 * app's REST base and the pay base at it; idleUntil then drains the paused main looper in a
 * polling loop until the test's condition holds.
 */
package com.taltevo.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taltevo.android.tools.StaticUtils;
import com.taltevo.stub.server.StubServer;

import java.util.function.BooleanSupplier;

/** Shared test helpers: the server stand-in the app is pointed at, and looper idling for Volley answers. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts the server stand-in on a free port and points the app at it. Each test is a new
     * process of the app, but library singletons live on in the JVM: the EventBus of the last
     * test's screens, and the pay manager registered on it, start anew.
     */
    public static StubServer startServer() {
        try {
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            java.lang.reflect.Field pay = com.taltevo.android.pay.ZlPayManager.class.getDeclaredField("sInstance");
            pay.setAccessible(true);
            pay.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        StubServer server = StubServer.start();
        // Both bases are set before the caller opens any screen, so every request the app builds
        // goes to this server.
        StaticUtils.setServerBase(server.getBase());
        com.taltevo.android.pay.ZlPayManager.setPayServerBase(server.getBase() + "/EDS_PAY"); // pay server stand-in
        return server;
    }

    /** Idles the main looper until the condition holds (Volley answers arrive on it); false after the timeout. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // Runs every task already due on the paused main looper, which is where Volley
            // delivers its responses from its network threads.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            // The timeout is checked only after the condition, so a condition true at the last
            // idle still counts and a zero timeout still idles once.
            if (System.currentTimeMillis() > end) return false;
            try {
                // The short sleep leaves time for background network threads to post their
                // answers.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    public static boolean idleUntil(BooleanSupplier condition) {
        return idleUntil(condition, 10000);
    }
}
