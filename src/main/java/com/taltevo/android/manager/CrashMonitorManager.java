/*
 * Sets up Bugly crash reporting and tags the session with one of three scene IDs. init reads the
 * current process name from /proc so that only the main process uploads, builds a UserStrategy,
 * starts Bugly, and then tags the session through resetBuglySceneTag. A developer preference can
 * then switch Bugly off. isChangeSceneTag lets callers detect a tag outside the three known IDs.
 */
package com.taltevo.android.manager;

import android.content.Context;
import android.text.TextUtils;

import com.taltevo.android.R;
import com.taltevo.android.preferences.LocalPreferences;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class CrashMonitorManager {

    private static final String TAG = CrashMonitorManager.class.getSimpleName();

    /**
     * Three distinct scene tag IDs; isChangeSceneTag treats any other tag as changed, so each tag
     * added here must also be checked there.
     */
    private static final int BUGLY_USER_SCENE_TAG_RELEASE = 71751;
    private static final int BUGLY_USER_SCENE_TAG_DEBUG = 71752;
    private static final int BUGLY_USER_SCENE_TAG_BETA = 71753;

    public static void init(Context context) {

        if (context == null) {
            return;
        }

        Context applicationContext = context.getApplicationContext();

        // 获取当前包名
        String packageName = applicationContext.getPackageName();
        // 获取当前进程名
        String processName = getProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(applicationContext);
        // Only the process whose name equals the package name uploads, so a secondary process such
        // as one named package:remote does not. A null name, returned when /proc can't be read,
        // still allows uploads.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        String appVersion = "6.2.0";
        strategy.setAppVersion(appVersion);
        strategy.setAppPackageName("com.taltevo.android.kexin");
        strategy.setAppReportDelay(3000);

        // The third argument is Bugly's debug flag. The two literals compared differ, so false is
        // passed.
        CrashReport.initCrashReport(applicationContext, applicationContext.getString(R.string.bugly_appid), "debug".equalsIgnoreCase("release"), strategy);

        resetBuglySceneTag(context);

        // The developer_options_bugly preference is read only outside the release build type. Beta
        // keeps Bugly on unless the preference is false; any other type keeps it off unless the
        // preference is true.
        if (!"release".equalsIgnoreCase("release")) {
            if ("beta".equalsIgnoreCase("release")) {
                if (!LocalPreferences.getBoolean(applicationContext, "developer_options_bugly", true)) {
                    closeBugly();
                }
            } else {
                if (!LocalPreferences.getBoolean(applicationContext, "developer_options_bugly", false)) {
                    closeBugly();
                }
            }
        }
    }

    public static void closeBugly() {
        CrashReport.closeBugly();
    }

    public static void setUserSceneTag(Context context, int tag) {
        CrashReport.setUserSceneTag(context.getApplicationContext(), tag);
    }

    public static void resetBuglySceneTag(Context context) {

        if ("release".equalsIgnoreCase("release")) {
            CrashMonitorManager.setUserSceneTag(context.getApplicationContext(), CrashMonitorManager.BUGLY_USER_SCENE_TAG_RELEASE);
        } else if ("beta".equalsIgnoreCase("release")) {
            CrashMonitorManager.setUserSceneTag(context.getApplicationContext(), CrashMonitorManager.BUGLY_USER_SCENE_TAG_BETA);
        } else {
            CrashMonitorManager.setUserSceneTag(context.getApplicationContext(), CrashMonitorManager.BUGLY_USER_SCENE_TAG_DEBUG);
        }

    }

    public static boolean isChangeSceneTag(Context context) {

        int sceneTag = CrashReport.getUserSceneTagId(context.getApplicationContext());

        return sceneTag != CrashMonitorManager.BUGLY_USER_SCENE_TAG_RELEASE && sceneTag != CrashMonitorManager.BUGLY_USER_SCENE_TAG_BETA && sceneTag != CrashMonitorManager.BUGLY_USER_SCENE_TAG_DEBUG;
    }

    /**
     * 获取进程号对应的进程名
     *
     * @param pid 进程号
     * @return 进程名
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // cmdline separates arguments with NUL characters, and trim strips them because it
                // removes every char up to U+0020, so a NUL-padded name still equals the package
                // name.
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        // Any failure, such as a missing /proc entry, is printed and yields null, which init
        // treats as the main process.
        return null;
    }
}
