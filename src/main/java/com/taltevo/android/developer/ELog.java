/*
 * Static log switches. Info and debug lines reach the Android log only while loggable is set.
 * Error lines are always written.
 */
package com.taltevo.android.developer;

import android.util.Log;

/** The app's log, with the switches the developer options turn on. */
public class ELog {
    private static boolean loggable;
    private static boolean networkLoggable;
    private static boolean debugInfoLoggable;
    private static boolean pushServerLoggable;
    private static boolean webSocketLoggable;
    private static boolean writeLogToSDCard;

    public static void setLoggable(boolean b) { loggable = b; }
    public static void setNetworkLoggable(boolean b) { networkLoggable = b; }
    public static void setDebugInfoLoggable(boolean b) { debugInfoLoggable = b; }
    public static void setPushServerLoggable(boolean b) { pushServerLoggable = b; }
    public static void setWebSocketLoggable(boolean b) { webSocketLoggable = b; }
    public static void setWriteLogToSDCard(boolean b) { writeLogToSDCard = b; }

    public static void i(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        if (loggable) Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (loggable) Log.d(tag, String.valueOf(msg));
    }

    public static void d(int level, String tag, String msg) {
        // The level is clamped to the range VERBOSE to ASSERT, so level 0 logs as VERBOSE (2) and
        // level 9 as ASSERT (7).
        if (loggable) Log.println(Math.max(Log.VERBOSE, Math.min(Log.ASSERT, level)), tag, String.valueOf(msg));
    }

    /**
     * Not gated by loggable: errors are logged in every build state.
     */
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
