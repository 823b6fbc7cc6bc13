/*
 * Listener for one multi-packet write, carrying an int tag set by the caller.
 */
package com.taltevo.ble.callback;

import com.taltevo.ble.exception.BleException;

/** Progress of a write, packet by packet (current is 1-based); the type tags the command (logs). */
public abstract class BleWriteCallback {
    /**
     * Stays 0 until setType is called; setType returns this so the tag can be set while the
     * callback is created.
     */
    private int type;

    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);

    public BleWriteCallback setType(int type) {
        this.type = type;
        return this;
    }

    public int getType() {
        return type;
    }
}
