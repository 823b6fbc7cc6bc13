/*
 * Keeps EventBus registration from throwing for screens that subscribe to nothing. register first
 * scans the class chain for @Subscribe methods, and both calls check isRegistered first, so they
 * can be called repeatedly.
 */
package com.taltevo.android.base;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/** Registers a screen on EventBus when its class has @Subscribe methods (EventBus refuses classes without any). */
final class EventBusRegistrar {

    private EventBusRegistrar() {
    }

    static boolean hasSubscribers(Object subscriber) {
        // Stops at the first class whose name starts with "android", which includes androidx
        // classes. Example: a screen extending BaseFragmentActivity is scanned, then
        // BaseFragmentActivity, and the scan stops at AppCompatActivity.
        for (Class<?> c = subscriber.getClass(); c != null && !c.getName().startsWith("android"); c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(Subscribe.class)) return true;
            }
        }
        return false;
    }

    static void register(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        // Skipped when already registered, since EventBus throws on a second registration.
        if (!bus.isRegistered(subscriber) && hasSubscribers(subscriber)) bus.register(subscriber);
    }

    static void unregister(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(subscriber)) bus.unregister(subscriber);
    }
}
