/*
 * Every action string is PREFIX plus a name, and receivers match them by exact string. The extras
 * name the payloads some actions carry, and the filter lets one receiver take every action.
 */
package com.taltevo.android.plugin.bt.helper;

import android.content.IntentFilter;

/** The broadcasts BleHelper sends (with the app's package set) and their extras. */
public class BleConstants {
    public static final String PREFIX = "com.taltevo.android.plugin.bt.";
    public static final String NOT_SUPPORTED = PREFIX + "not_supported";
    public static final String NO_BT_ADAPTER = PREFIX + "no_bt_adapter";
    public static final String DEVICE_FOUND = PREFIX + "device_found";
    public static final String GATT_CONNECTED = PREFIX + "gatt_connected";
    public static final String SERVICE_DISCOVERED = PREFIX + "service_discovered";
    public static final String GATT_DISCONNECTED = PREFIX + "gatt_disconnected";
    public static final String CHARACTERISTIC_READ = PREFIX + "characteristic_read";
    public static final String CHARACTERISTIC_CHANGED = PREFIX + "characteristic_changed";
    public static final String CHARACTERISTIC_WRITE = PREFIX + "characteristic_write";
    /**
     * EXTRA_DEVICE holds the BluetoothDevice and EXTRA_SCAN_RECORD the raw advertisement bytes of
     * device_found, whose RSSI is under BluetoothDevice.EXTRA_RSSI. EXTRA_VALUE holds the copied
     * bytes of read and changed events.
     */
    public static final String EXTRA_DEVICE = "DEVICE";
    public static final String EXTRA_SCAN_RECORD = "SCAN_RECORD";
    public static final String EXTRA_VALUE = "VALUE";

    /**
     * Builds a fresh filter on each call that lists all nine actions, for registering one receiver
     * for every BleHelper broadcast.
     */
    public static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{NOT_SUPPORTED, NO_BT_ADAPTER, DEVICE_FOUND, GATT_CONNECTED, SERVICE_DISCOVERED,
                GATT_DISCONNECTED, CHARACTERISTIC_READ, CHARACTERISTIC_CHANGED, CHARACTERISTIC_WRITE}) {
            filter.addAction(action);
        }
        return filter;
    }
}
