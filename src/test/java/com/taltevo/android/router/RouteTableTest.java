/*
 * Exercises the application's real route table through Router.open with the application context,
 * one route kind per test: a screen with typed extras, a fragment hosted by FragmentLaunch, an
 * action handler, a system dial action, a download and an unknown feature. A StubServer runs for
 * each test. open returns the intent the application's shadow recorded, or null when nothing was
 * started.
 */
package com.taltevo.android.router;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;

import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.message.group.GroupChatDetailActivity;
import com.taltevo.android.modual.address.fragment.AllAddressFragment;
import com.taltevo.android.vendor.modual.park.ParkActivity;

import com.taltevo.android.TestSupport;
import com.taltevo.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The app's route table (RouterMapping_application), loaded by the first Router.open. */
@RunWith(RobolectricTestRunner.class)
public class RouteTableTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // Runs before every test so that the first open within each test is the one that loads the
        // table.
        Router.reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent open(String url) {
        Router.open(app, url);
        // getNextStartedActivity removes the intent it returns, so each open sees only its own
        // start.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstOpenLoadsTableAndStartsFirstCommitActivityWithTypedExtras() {
        Intent intent = open("zl://parking/index?appId=7&searchCarFlag=1");
        assertEquals(ParkActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(7L, intent.getLongExtra("appId", 0));
        assertEquals((byte) 1, intent.getByteExtra("searchCarFlag", (byte) 0));
    }

    @Test
    public void fragmentTargetIsHostedByFragmentLaunch() {
        // A fragment route starts FragmentLaunch and passes the fragment's class name in
        // KEY_FRAGMENT_NAME.
        Intent intent = open("zl://address/list");
        assertEquals(FragmentLaunch.class.getName(), intent.getComponent().getClassName());
        assertEquals(AllAddressFragment.class.getName(), intent.getStringExtra(FragmentLaunch.KEY_FRAGMENT_NAME));
    }

    @Test
    public void actionHandlerOpensItsScreen() {
        // The handler starts its own screen and carries groupId on as a long.
        Intent intent = open("zl://group/d?groupId=12");
        assertEquals(GroupChatDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(12L, intent.getLongExtra("groupId", 0));
    }

    @Test
    public void dialIsASystemAction() {
        // The phone number becomes a tel: data URI on an ACTION_DIAL intent.
        Intent intent = open("zl://action/dial?phone=10086");
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals("tel:10086", intent.getDataString());
    }

    @Test
    public void downloadToastOutlivesTheScreenThatOpenedIt() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        List<BroadcastReceiver> onScreen = new ArrayList<>();
        Router.open(new ContextWrapper(app) { // a screen: Android unregisters its receivers when it is destroyed
            @Override
            public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
                onScreen.add(receiver);
                return super.registerReceiver(receiver, filter);
            }
        }, "zl://action/download?url=http%3A%2F%2F127.0.0.1%3A9%2Fdocs%2Freport.pdf");
        for (BroadcastReceiver receiver : onScreen) app.unregisterReceiver(receiver);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        shadowOf(downloads.getRequest(0)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("文件report.pdf下载完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void featureNotInThisSourceIsUnsupported() {
        assertEquals(null, open("zl://salary/index?organizationId=1"));
        assertEquals("当前版本暂不支持该功能，请升级到最新版本", ShadowToast.getTextOfLatestToast());
    }
}
