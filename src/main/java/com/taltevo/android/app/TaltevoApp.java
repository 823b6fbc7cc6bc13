package com.taltevo.android.app;

import android.app.Application;
import android.content.Context;

import com.taltevo.android.cache.CacheUtil;
import com.taltevo.android.manager.CrashMonitorManager;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.NetHelper;
import com.taltevo.android.volley.vendor.tools.Preferences;

public class TaltevoApp extends Application {
    private static TaltevoApp sInstance;
    private static Context sContext;
    private static final BuildConfigs sBuildConfigs = new BuildConfigs();
    private static NetHelper sNetHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        sContext = getApplicationContext();
        sNetHelper = new NetHelper(sContext);
        StaticUtils.init(sContext);
        CrashMonitorManager.init(sContext);
        Preferences.initialize(sContext, StaticUtils.getServerBase(), sBuildConfigs.prefix, CacheUtil.generateCacheDir(sContext));
    }

    public static TaltevoApp getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return sContext;
    }

    public static BuildConfigs getBuildConfigs() {
        return sBuildConfigs;
    }

    public static NetHelper getNetHelper() {
        return sNetHelper;
    }
}
