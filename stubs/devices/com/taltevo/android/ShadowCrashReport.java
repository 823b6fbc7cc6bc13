/*
 * Keeps the app id, strategy and scene tag in static fields for tests to read; the context and
 * debug flag are ignored, and nothing is reported.
 */
package com.taltevo.android;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * STAND-IN for Bugly's CrashReport in tests and ./start runs (named in robolectric.properties): the
 * real library would start its threads and upload to Bugly's server. This keeps what the app sets
 * and sends nothing.
 */
@Implements(CrashReport.class)
public class ShadowCrashReport {
    private static String appId;
    private static CrashReport.UserStrategy strategy;
    private static int sceneTag;

    @Implementation
    protected static void initCrashReport(Context context, String id, boolean debug, CrashReport.UserStrategy userStrategy) {
        appId = id;
        strategy = userStrategy;
    }

    @Implementation
    protected static void closeBugly() {
        appId = null;
    }

    @Implementation
    protected static void setUserSceneTag(Context context, int tag) {
        sceneTag = tag;
    }

    @Implementation
    protected static int getUserSceneTagId(Context context) {
        return sceneTag;
    }

    /** The app id Bugly runs with; null before init or after closeBugly. */
    public static String getAppId() {
        return appId;
    }

    public static CrashReport.UserStrategy getStrategy() {
        return strategy;
    }
}
