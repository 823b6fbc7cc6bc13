/*
 * Hands every client a plain Binder with no methods. BleHelper binds only to learn when binding
 * has succeeded and ignores the binder.
 */
package com.taltevo.android.plugin.bt.helper;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/** Keeps the BLE engine's process alive while screens are bound to it; the engine itself is BleHelper. */
public class BleService extends Service {
    private final IBinder mBinder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
