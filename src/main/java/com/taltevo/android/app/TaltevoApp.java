/*
 * Application that holds the app-wide singletons in static fields. onCreate sets the instance,
 * context and NetHelper, then initializes StaticUtils, crash monitoring and Preferences, so every
 * getter returns null before onCreate. The thread pool and UserMessageApp are created lazily under
 * the class lock. afterStartup is a separate step the app calls once the server is known.
 */
package com.taltevo.android.app;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.taltevo.android.cache.CacheUtil;
import com.taltevo.android.card.request.GetUserConfigAfterStartupRequest;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.manager.CrashMonitorManager;
import com.taltevo.android.modual.address.AddressOpenHelper;
import com.taltevo.android.message.UserMessageApp;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.NetHelper;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.tools.Preferences;

public class TaltevoApp extends Application {
    private static TaltevoApp sInstance;
    private static Context sContext;
    private static final BuildConfigs sBuildConfigs = new BuildConfigs();
    private static NetHelper sNetHelper;
    private static ThreadPool sThreadPool;
    private static UserMessageApp sUserMessageApp;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so that the code run below can already reach getInstance and
        // getContext.
        sInstance = this;
        sContext = getApplicationContext();
        sNetHelper = new NetHelper(sContext);
        StaticUtils.init(sContext);
        CrashMonitorManager.init(sContext);
        // Reads StaticUtils.getServerBase only after StaticUtils.init has run with the application
        // context. The response cache folder comes from CacheUtil.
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

    /**
     * synchronized so two threads asking at once share one pool rather than each creating its own.
     */
    public static synchronized ThreadPool getThreadPool() {
        if (sThreadPool == null) sThreadPool = new ThreadPool();
        return sThreadPool;
    }

    /** The loads the app runs once it has started and points at its server: the user config (smart card), the user's addresses. */
    public static Request<?> afterStartup(Context context) {
        // The request is queued tagged with the given context and also returned, so the caller can
        // cancel it.
        Request<?> request = new GetUserConfigAfterStartupRequest(context).call();
        RestRequestManager.addRequest(request, context);
        AddressOpenHelper.refresh(context);
        return request;
    }

    public static synchronized UserMessageApp getUserMessageApp() {
        // Built with sContext, so the first call must come after onCreate.
        if (sUserMessageApp == null) sUserMessageApp = new UserMessageApp(sContext);
        return sUserMessageApp;
    }
}
