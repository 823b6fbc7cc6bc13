package com.taltevo.stub.devices;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

/**
 * Stand-in device part (tests and ./start only): one phone's GATT link to a stand-in door controller, as both door
 * generations (StandInDoor, AclinkDoor) keep it. It passes the link's events on to the app's callback; the door
 * answers the writes in its own subclass, reassembling a message from its frames.
 */
abstract class DoorLink extends BluetoothGattCallback {
    final BluetoothGatt gatt;
    final BluetoothGattCallback app;
    BluetoothGattCharacteristic indicate;
    byte[] message;
    int filled, frames;

    DoorLink(BluetoothGatt gatt, BluetoothGattCallback app) {
        this.gatt = gatt;
        this.app = app;
    }

    /**
     * Only these three events and what subclasses forward reach the app; others hit
     * BluetoothGattCallback's empty bodies, unlike real GATT.
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
        app.onConnectionStateChange(g, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
        app.onServicesDiscovered(g, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
        app.onDescriptorWrite(g, descriptor, status);
    }
}
