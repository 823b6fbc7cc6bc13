/*
 * Listener for one indication subscription: whether enabling it worked, then each indicated value.
 */
package com.taltevo.ble.callback;

import com.taltevo.ble.exception.BleException;

/** Indications of one characteristic, one value a call, in arrival order, on the main thread. */
public abstract class BleIndicateCallback {
    public abstract void onIndicateSuccess();

    public abstract void onIndicateFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
