/*
 * Reports connectivity from the system's active network: whether it is connected, and whether it
 * is Wi-Fi or something else. It also gives the BSSID of the connected access point. Every call
 * queries the system anew.
 */
package com.taltevo.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetHelper {
    private final Context mContext;

    public NetHelper(Context context) {
        // Keeping the application context stops the helper from holding a short-lived Activity
        // alive.
        mContext = context.getApplicationContext();
    }

    private NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both yield null, which the callers here read as
        // not connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public boolean isConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /** "wifi", "mobile" or "none". */
    public String getCurrentNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) return "none";
        // Any connected type other than Wi-Fi, Ethernet included, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /** BSSID of the connected Wi-Fi access point, or null. */
    public static String getCurrentWifiMacAddress(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        return info == null ? null : info.getBSSID();
    }
}
