/*
 * Abstract listener for one BleManager scan, covering start, advertisements, new devices and the
 * final list.
 */
package com.taltevo.ble.callback;

import com.taltevo.ble.data.BleDevice;

import java.util.List;

/** Scan events, on the main thread: started, every advertisement, each new device once, finished. */
public abstract class BleScanCallback {
    public abstract void onScanStarted(boolean success);

    /**
     * The empty default means only subclasses that want every repeat advertisement need to
     * override it.
     */
    public void onLeScan(BleDevice bleDevice) {
    }

    public abstract void onScanning(BleDevice bleDevice);

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
