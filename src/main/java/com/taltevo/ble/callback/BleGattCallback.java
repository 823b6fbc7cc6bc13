/*
 * Listener passed to BleManager.connect for one link, hearing its start, its failure, its success
 * and a later drop.
 */
package com.taltevo.ble.callback;

import android.bluetooth.BluetoothGatt;

import com.taltevo.ble.data.BleDevice;
import com.taltevo.ble.exception.BleException;

/** Connection events, on the main thread; success comes once the services are discovered. */
public abstract class BleGattCallback {
    public abstract void onStartConnect();

    public abstract void onConnectFail(BleException exception);

    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    /**
     * BleManager always passes false for isActiveDisConnected, because it reports only drops it
     * did not start.
     */
    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
