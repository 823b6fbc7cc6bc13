/*
 * Checks the crash reporter setup done at app start-up and the scene-tag switch. It covers the app
 * id, package and version recorded by ShadowCrashReport and the user scene tag present after
 * start-up. It also checks that setting tag 42 makes isChangeSceneTag true and that
 * resetBuglySceneTag makes it false again.
 */
package com.taltevo.android.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.taltevo.android.ShadowCrashReport;
import com.taltevo.android.app.TaltevoApp;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashMonitorManagerTest {

    @Test
    public void startUpTagsTheReleaseScene() {
        // TaltevoApp.onCreate ran CrashMonitorManager.init
        Context context = TaltevoApp.getContext();
        assertEquals("0000000000", ShadowCrashReport.getAppId());
        assertEquals("com.taltevo.android.kexin", ShadowCrashReport.getStrategy().getAppPackageName());
        assertEquals("6.2.0", ShadowCrashReport.getStrategy().getAppVersion());
        // 71751 is the tag in place right after start-up, before any test changes it.
        assertEquals(71751, CrashReport.getUserSceneTagId(context));
        assertFalse(CrashMonitorManager.isChangeSceneTag(context));

        CrashMonitorManager.setUserSceneTag(context, 42);
        assertTrue(CrashMonitorManager.isChangeSceneTag(context));
        CrashMonitorManager.resetBuglySceneTag(context);
        assertFalse(CrashMonitorManager.isChangeSceneTag(context));
    }
}
