/*
 * Drives the door-key details screen through the real key list, against a stub server and the
 * simulated Bluetooth doors placed by AclinkDoors. Each test first places the doors it needs and
 * then opens the details from the list, so the key list's scan can see those doors. The tests
 * check the key's display, Bluetooth opening of a new-generation and an old-generation door, a
 * door that is out of range or unreachable, and the remote open with the authorization, face,
 * hotline and temporary-authorization links.
 */
package com.taltevo.android.vendor.modual.accesscontrol.userside;

import static com.taltevo.android.vendor.modual.accesscontrol.userside.AclinkDoors.tap;
import static com.taltevo.android.vendor.modual.accesscontrol.userside.AclinkDoors.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.TestSupport;
import com.taltevo.android.vendor.modual.accesscontrol.customization.ShowFacePhotoActivity;
import com.taltevo.android.vendor.modual.accesscontrol.customization.utils.CacheAccessControl;
import com.taltevo.android.vendor.modual.accesscontrol.userside.model.AclinkModel;
import com.taltevo.android.vendor.modual.accesscontrol.userside.util.AclinkController;
import com.taltevo.ble.data.BleDevice;
import com.taltevo.stub.devices.AclinkDoor;
import com.taltevo.stub.devices.StandInDoor;
import com.taltevo.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AccessControlDetailsActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // freshProcess is called after the server starts and before any door is placed, so each
        // test begins from the state it sets up.
        AclinkDoors.freshProcess();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the key list and taps the key of the door; the details screen it starts. */
    private AccessControlDetailsActivity openFromList(String doorName) {
        KeysActivity keys = Robolectric.buildActivity(KeysActivity.class).setup().get();
        ListView list = keys.findViewById(R.id.listView);
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        assertTrue(until(() -> adapter.getWrappedAdapter().getCount() == 3 && nearby(adapter)));
        int row = 0;
        while (!((AclinkModel) adapter.getWrappedAdapter().getItem(row)).getDto().getDoorName().equals(doorName)) row++;
        shadowOf(list).performItemClick(row + 1);
        Intent intent = shadowOf(keys).getNextStartedActivity();
        AccessControlDetailsActivity details = Robolectric.buildActivity(AccessControlDetailsActivity.class, intent).setup().get();
        assertTrue(until(() -> ((TextView) details.findViewById(R.id.tv_company)).length() > 0));
        return details;
    }

    /**
     * Reports whether any listed key has been paired with a scanned device. The answer stays false
     * until the stub doors are seen.
     */
    private static boolean nearby(HeaderViewListAdapter adapter) {
        for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++) {
            if (((AclinkModel) adapter.getWrappedAdapter().getItem(i)).getBleDevice() != null) return true;
        }
        return false;
    }

    @Test
    public void opensTheNewDoorByBluetoothAndShowsTheKey() {
        AclinkDoor door = AclinkDoors.newDoor();
        // The old door is also placed, so the list holds both doors while the new one is opened.
        // Only the new door's command log is checked.
        AclinkDoors.oldDoor();
        AccessControlDetailsActivity activity = openFromList("一号门");
        assertEquals("一号门", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("塔特沃科技有限公司", ((TextView) activity.findViewById(R.id.tv_company)).getText().toString());
        // The validity line must read "<start> 至 <end>有效". Only its shape is checked, not the
        // dates.
        assertTrue(((TextView) activity.findViewById(R.id.tv_time)).getText().toString().matches(".+ 至 .+有效"));
        assertNotNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.img_qr)).getDrawable()).getBitmap());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_authorize).getVisibility());

        // The new door is opened through btn_bt1, and it logs a single command, 2.
        tap(activity.findViewById(R.id.btn_bt1));
        assertTrue(until(() -> door.opened == 1 && "开门成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(Arrays.asList(2), door.commands);
    }

    @Test
    public void opensTheOldDoorAfterTheKeyExchange() {
        StandInDoor door = AclinkDoors.oldDoor();
        AccessControlDetailsActivity activity = openFromList("二号门");
        // This key shows a remaining-use count of 3.
        assertEquals("剩余3次", ((TextView) activity.findViewById(R.id.tv_count)).getText().toString());
        tap(activity.findViewById(R.id.btn_bt));
        assertTrue(until(() -> door.opened == 1 && "开门成功".equals(ShadowToast.getTextOfLatestToast())));
        // The first open of the old door logs command 7 and then 8.
        assertEquals(Arrays.asList(7, 8), door.commands);
        // connected now: the next open reuses the session key
        tap(activity.findViewById(R.id.btn_bt));
        assertTrue(until(() -> door.opened == 2));
        assertEquals(Arrays.asList(7, 8, 8), door.commands);
        // a Wi-Fi setting (a new-generation command) sends the connected old door nothing, not the activation
        AclinkController.instance().setWifi(activity, new BleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(AclinkDoors.OLD_MAC), 0, null), "wifi", activity);
        // Ten 100 ms idles advance the paused clock by one second, giving a stray command time to
        // reach the door before the log is checked.
        for (int i = 0; i < 10; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Arrays.asList(7, 8, 8), door.commands);
    }

    @Test
    public void aDoorOutOfRangeIsNotOpened() {
        AclinkDoors.newDoor();
        AccessControlDetailsActivity activity = openFromList("车库门");
        // Only the new door is placed, so 车库门 has no nearby device. The toast appears as soon as
        // the button is tapped.
        tap(activity.findViewById(R.id.btn_bt));
        assertEquals("门禁不在附近", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDoorGoneAfterTheScanEndsTheOpening() {
        AclinkDoors.newDoor();
        AccessControlDetailsActivity activity = openFromList("一号门");
        // The GATT connection interceptor does nothing, so the connection to the scanned door
        // never completes. The progress shows, then clears when the opening gives up, with the
        // same out-of-range toast.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(AclinkDoors.NEW_MAC)).setGattConnectionInterceptor(gatt -> { });
        tap(activity.findViewById(R.id.btn_bt1));
        assertTrue(activity.isProgressShowing());
        assertTrue(until(() -> !activity.isProgressShowing()));
        assertEquals("门禁不在附近", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void remoteOpenRecordsHotlineFaceAndTemporaryAuthorization() {
        AclinkDoors.newDoor();
        AccessControlDetailsActivity activity = openFromList("一号门");
        tap(activity.findViewById(R.id.btn_remote));
        // The remote open is recorded by the stub server, and it carries auth id 301.
        assertTrue(until(() -> server.data("aclinkUser").getAsJsonArray("remoteOpens").size() == 1));
        assertTrue(until(() -> "开门指令发送成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(301, server.data("aclinkUser").getAsJsonArray("remoteOpens").get(0).getAsJsonObject().get("authId").getAsInt());

        tap(activity.findViewById(R.id.layout_show_auth));
        assertEquals(AuthorizeInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(activity.findViewById(R.id.layout_face));
        assertEquals(ShowFacePhotoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        assertEquals("400-800-1234", ((TextView) activity.findViewById(R.id.tv_hotline)).getText().toString());
        tap(activity.findViewById(R.id.layout_show_hotline));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> true);
        assertEquals("tel:400-800-1234", shadowOf(activity).getNextStartedActivity().getData().toString());

        tap(activity.findViewById(R.id.layout_temp_auth));
        // The first temporary-authorization tap shows a caution dialog. Accepting it stores a flag
        // in CacheAccessControl and starts the form with the door id 101, 3 authorization days and
        // the form's JSON.
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请谨慎使用门禁临时授权功能，避免向未知用户授权，以防安全隐患",
                ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> true);
        Intent temp = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthorizeTempActivity.class.getName(), temp.getComponent().getClassName());
        assertEquals(101L, temp.getLongExtra("door_id", 0));
        assertEquals(3, temp.getIntExtra("auth_day", 0));
        assertTrue(temp.getStringExtra("json").contains("来访事由"));
        assertTrue(CacheAccessControl.loadTempAuthTipHaveShow(activity));
        // accepted once: the next tap goes straight to the form
        tap(activity.findViewById(R.id.layout_temp_auth));
        assertEquals(AuthorizeTempActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
