/*
 * Turns accelerometer readings into shake callbacks. start() registers for game-rate events. Each
 * event arriving at least 70 ms after the last accepted one is compared with the previous reading,
 * and a large enough change calls the listener. stop() unregisters, but the last reading and time
 * stay stored for the next start.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/** Hears the phone being shaken (the accelerometer's change between readings passes a threshold). */
public class ShakeListener implements SensorEventListener {
    private static final float SPEED_THRESHOLD = 3000f;
    private static final long INTERVAL_MS = 70;

    public interface OnShakeListener {
        void onShake();
    }

    private final SensorManager mSensorManager;
    private OnShakeListener mListener;
    private float mLastX, mLastY, mLastZ;
    private long mLastTime;

    public ShakeListener(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mListener = listener;
    }

    public void start() {
        Sensor sensor = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        if (mSensorManager != null) mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Event timestamps are in nanoseconds, so dividing gives milliseconds. On the first event
        // mLastTime is 0, so the interval is very large and the speed computed from it is very
        // small.
        long now = event.timestamp / 1000000;
        long interval = now - mLastTime;
        // Closer events are dropped without updating the stored reading, so the next change is
        // measured against the last accepted one.
        if (interval < INTERVAL_MS) return;
        mLastTime = now;
        float x = event.values[0], y = event.values[1], z = event.values[2];
        float dx = x - mLastX, dy = y - mLastY, dz = z - mLastZ;
        mLastX = x;
        mLastY = y;
        mLastZ = z;
        // Speed is the change's magnitude per millisecond times 10,000. A change of 21 over 70 ms
        // gives 21 / 70 * 10000 = 3000, just enough to fire.
        double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
        if (speed >= SPEED_THRESHOLD && mListener != null) mListener.onShake();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
