/*
 * Answers one locate request at a time with Android's LocationManager. locate() checks permission
 * and the enabled providers first, prefers a cached last-known fix, and only when none exists
 * registers for live updates plus a timeout. Every path ends in deliver(), which takes the
 * listener, tears everything down through onStop() and then reports once. A later update or the
 * timeout therefore finds no listener and nothing registered. All results arrive on the main
 * thread.
 */
package com.taltevo.android.sdk.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.taltevo.android.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One location request per locate(): the newest last-known fix of an enabled provider (GPS or
 * network), else the first update within 15 s. The result is posted on the main looper. onStop() cancels
 * a pending request.
 */
public class MapHelper implements LocationListener {
    private static final long TIMEOUT = 15000;
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context mContext;
    private final LocationManager mLocationManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LocateResultListener mListener;
    /**
     * Runs only when no update came within TIMEOUT; every other path removes it through
     * removeCallbacksAndMessages.
     */
    private final Runnable mTimeout = () -> deliver(null, LocationMsg.TYPE_FAILED);

    public MapHelper(Context context) {
        mContext = context;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public void locate(LocateResultListener listener) {
        mListener = listener;
        if (!PermissionUtils.hasPermissionForLocation(mContext)) {
            // Posted instead of called directly, so the listener is never called back from inside
            // locate().
            mHandler.post(() -> deliver(null, LocationMsg.TYPE_FAILED));
            return;
        }
        Location best = null;
        List<String> enabled = new ArrayList<>();
        for (String provider : PROVIDERS) {
            if (!mLocationManager.isProviderEnabled(provider)) continue;
            enabled.add(provider);
            Location last = mLocationManager.getLastKnownLocation(provider);
            // Among the enabled providers, keeps the fix with the latest time; e.g. a GPS fix
            // timed 1000 ms loses to a network fix timed 4000 ms.
            if (last != null && (best == null || last.getTime() > best.getTime())) best = last;
        }
        final Location fix = best;
        // No enabled provider means location is switched off, which is reported as TYPE_OFF rather
        // than TYPE_FAILED.
        if (enabled.isEmpty()) {
            mHandler.post(() -> deliver(null, LocationMsg.TYPE_OFF));
        } else if (fix != null) {
            mHandler.post(() -> deliver(fix, 0));
        } else {
            // Asks every enabled provider for updates with no minimum time or distance; the first
            // to answer wins, and deliver() then removes all of them.
            for (String provider : enabled) mLocationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
            mHandler.postDelayed(mTimeout, TIMEOUT);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        deliver(location, 0);
    }

    /**
     * failType is used only when location is null; a fix takes its type from its provider.
     */
    private void deliver(Location location, int failType) {
        LocateResultListener listener = mListener;
        onStop();
        if (listener == null) return;
        if (location == null) {
            listener.locateResult(new LocationMsg(0, 0, failType, null));
            return;
        }
        // Any fix that is not from the GPS provider counts as a network fix.
        int type = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? LocationMsg.TYPE_GPS : LocationMsg.TYPE_NETWORK;
        // Android's location service names no places: callers show the coordinates
        listener.locateResult(new LocationMsg(location.getLatitude(), location.getLongitude(), type, new ArrayList<LocationPoi>()));
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Also the teardown that deliver() runs; clearing mListener here is what stops a later update
     * or the timeout from reporting a second time.
     */
    public void onStop() {
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
        mLocationManager.removeUpdates(this);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
