/*
 * Keeps a BluetoothGattService and exposes only its UUID. getServices builds one wrapper per
 * service found on the link.
 */
package com.taltevo.android.plugin.bt.common;

import android.bluetooth.BluetoothGattService;

import java.util.UUID;

/** A service found on a connected device. */
public class BleGattService {
    private final BluetoothGattService mService;

    public BleGattService(BluetoothGattService service) {
        mService = service;
    }

    public UUID getUuid() {
        return mService.getUuid();
    }
}
