package com.taltevo.android.vendor.modual.accesscontrol.customization;

import static com.taltevo.android.vendor.modual.accesscontrol.customization.AclinkTesting.MAC;
import static com.taltevo.android.vendor.modual.accesscontrol.customization.AclinkTesting.SECRET;
import static com.taltevo.android.vendor.modual.accesscontrol.customization.AclinkTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.taltevo.android.R;
import com.taltevo.android.TestSupport;
import com.taltevo.stub.devices.StandInDoor;
import com.taltevo.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ActiveActivityTest {
    /**
     * A different address from AclinkTesting.MAC, so this door is not among the doors the stub
     * server already knows.
     */
    private static final String NEW_MAC = "C0:4A:00:11:22:44";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        AclinkTesting.freshProcess();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Puts the address, owner type 0 and owner id 1 in the intent. setup() takes the activity
     * through create, start and resume before its views are looked up. The identifier "A-01" and
     * door name are then typed, and activate is clicked. The controller is returned so a caller
     * can pause, stop and destroy the activity.
     */
    private ActivityController<ActiveActivity> open(String mac) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActiveActivity.class)
                .putExtra("key_device_address", mac).putExtra("owner_type", (byte) 0).putExtra("owner_id", 1L);
        ActivityController<ActiveActivity> controller = Robolectric.buildActivity(ActiveActivity.class, intent).setup();
        ActiveActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.et_identify)).setText("A-01");
        ((EditText) activity.findViewById(R.id.et_doorname)).setText("东门");
        activity.findViewById(R.id.btn_active).performClick();
        return controller;
    }

    @Test
    public void activatesANewDoorAndRegistersIt() {
        StandInDoor door = StandInDoor.install(NEW_MAC, "aclink", "1.0.0.1", SECRET);
        // Only a door in activation mode accepts activation; the second test leaves this off to
        // get the refusal.
        door.activationMode = true;
        ActiveActivity activity = open(NEW_MAC).get();
        assertTrue(until(activity::isFinishing));
        assertEquals("激活成功", ShadowToast.getTextOfLatestToast());
        // The door must have received command 1 and then command 2, in that order and nothing
        // else.
        assertEquals(Arrays.asList(1, 2), door.commands);
        assertEquals(2, door.serverKey[0]);
        // The new door is read at index 3, so the stub data must already hold three doors and
        // registration must append this one after them.
        JsonObject registered = server.data("aclinkCustom").getAsJsonArray("doors").get(3).getAsJsonObject();
        assertEquals(NEW_MAC, registered.get("hardwareId").getAsString());
        assertEquals("东门", registered.get("displayName").getAsString());
        assertEquals("A-01", registered.get("name").getAsString());
        assertTrue(registered.get("activated").getAsBoolean());
        // The stored public key must be longer than 160 characters, so an empty or truncated key
        // fails here.
        assertTrue(registered.get("rsaAclinkPub").getAsString().length() > 160);
    }

    @Test
    public void aDoorOutOfActivationModeOrActivatedBeforeIsRefused() {
        StandInDoor.install(NEW_MAC, "aclink", "1.0.0.1", SECRET);
        // This door is not in activation mode, so the app must refuse it with the "not in
        // activation state" toast.
        ActivityController<ActiveActivity> first = open(NEW_MAC);
        assertTrue(until(() -> "门禁现在不处于激活状态，请点击门禁上的激活按钮后重新激活".equals(ShadowToast.getTextOfLatestToast())));
        // The first activity is destroyed before a second is opened, so only one activation screen
        // talks to a door.
        first.pause().stop().destroy();
        // MAC is a door the server already holds. Activation mode is on here, so the "already
        // activated" refusal comes from the earlier record and not from the mode.
        StandInDoor.install(MAC, "door33", "1.0.0.1", SECRET).activationMode = true;
        open(MAC);
        assertTrue(until(() -> "门禁已经被激活过了，您须删除以前的激活记录".equals(ShadowToast.getTextOfLatestToast())));
    }
}
