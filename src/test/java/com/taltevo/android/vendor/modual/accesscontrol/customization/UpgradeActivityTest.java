/*
 * A Robolectric test of a door firmware upgrade, from the send button to the door reporting its
 * new version. The door at MAC starts at 1.0.0.1. The app first sends it an authorization, then
 * after the server's check starts the DFU service with a file path. Because the test runs that
 * service itself, the upgrade-success toast and the door's new version can be checked.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization;

import static com.taltevo.android.vendor.modual.accesscontrol.customization.AclinkTesting.MAC;
import static com.taltevo.android.vendor.modual.accesscontrol.customization.AclinkTesting.SECRET;
import static com.taltevo.android.vendor.modual.accesscontrol.customization.AclinkTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.taltevo.android.R;
import com.taltevo.android.TestSupport;
import com.taltevo.android.plugin.bt.upgrade.DfuBaseService;
import com.taltevo.stub.devices.StandInDoor;
import com.taltevo.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UpgradeActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        AclinkTesting.freshProcess();
        // The upgrade flow is run with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void authorizesAndTransfersTheNewFirmware() {
        StandInDoor door = StandInDoor.install(MAC, "door33", "1.0.0.1", SECRET);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpgradeActivity.class)
                .putExtra("key_device_address", MAC).putExtra("door_access", 101L);
        UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class, intent).setup().get();
        activity.findViewById(R.id.sendBtn).performClick();
        assertTrue(until(() -> door.upgradeAuth != null));
        assertEquals("UPGRADE101/1.0.0.2", new String(door.upgradeAuth, 0, 18));
        // after the server's check and 3 s the app starts the transfer service; Android runs it
        Intent[] started = new Intent[1];
        // The assignment inside the lambda keeps the intent that was found for the checks below.
        assertTrue(until(() -> (started[0] = shadowOf(activity).getNextStartedService()) != null));
        assertEquals(DfuBaseService.class.getName(), started[0].getComponent().getClassName());
        assertNotNull(started[0].getStringExtra(DfuBaseService.EXTRA_FILE_PATH));
        // Robolectric does not run a started service by itself, so the test creates it and
        // delivers the command.
        Robolectric.buildService(DfuBaseService.class, started[0]).create().startCommand(0, 1);
        assertTrue(until(() -> "升级成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("1.0.0.2", door.version);
    }
}
