/*
 * Tests of the key list: how keys are ordered and matched to scanned doors, the prompt to turn on
 * Bluetooth, the location permission prompt, the face-photo reminder and the settings menu. Each
 * test installs its doors, resets the Bluetooth state in setUp, and waits through until for the
 * server and the scan.
 */
package com.taltevo.android.vendor.modual.accesscontrol.userside;

import static com.taltevo.android.vendor.modual.accesscontrol.userside.AclinkDoors.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.TestSupport;
import com.taltevo.android.vendor.modual.accesscontrol.customization.ShotFaceActivity;
import com.taltevo.android.vendor.modual.accesscontrol.userside.model.AclinkModel;
import com.taltevo.rest.aclink.DoorAuthLiteDTO;
import com.taltevo.stub.devices.AclinkDoor;
import com.taltevo.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class KeysActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        AclinkDoors.freshProcess();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ListAdapter keys(Activity activity) {
        // The list view wraps its adapter with a header, so the wrapped adapter is taken to index
        // keys from 0.
        return ((HeaderViewListAdapter) ((ListView) activity.findViewById(R.id.listView)).getAdapter()).getWrappedAdapter();
    }

    private static AclinkModel key(Activity activity, int i) {
        return (AclinkModel) keys(activity).getItem(i);
    }

    @Test
    public void listsKeysNearestFirst() {
        AclinkDoors.newDoor();
        AclinkDoors.oldDoor();
        KeysActivity activity = Robolectric.buildActivity(KeysActivity.class).setup().get();
        // Waits for all three keys and for the second one to be matched to a device. The scan may
        // finish after the list is loaded.
        assertTrue(until(() -> keys(activity).getCount() == 3 && key(activity, 1).getBleDevice() != null));
        // temporary key first, then the permanent key whose door is in range, then the one out of range
        assertEquals("二号门", key(activity, 0).getDto().getDoorName());
        assertEquals(AclinkDoors.OLD_MAC, key(activity, 0).getBleDevice().getMac());
        assertEquals("一号门", key(activity, 1).getDto().getDoorName());
        assertTrue(key(activity, 1).getBleDevice().isNew());
        assertNull(key(activity, 2).getBleDevice());
        // The row for the third key, which has no device, shows the not-nearby state.
        View row = keys(activity).getView(2, null, activity.findViewById(R.id.listView));
        assertEquals("不在附近", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());

        // Because of the header, list position 2 is the second key, 一号门. Its DTO id 301 and its
        // background drawable reach the details screen as extras.
        shadowOf((ListView) activity.findViewById(R.id.listView)).performItemClick(2);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccessControlDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(301L, (long) ((DoorAuthLiteDTO) details.getSerializableExtra("dto")).getId());
        assertEquals(R.drawable.shape_bg_top_rectangle_gradient_brown, details.getIntExtra("background", 0));
    }

    @Test
    public void bluetoothOffAsksToTurnItOnThenScans() {
        AclinkDoor door = AclinkDoors.newDoor();
        // Bluetooth is off before the activity is created, so startup shows a toast and a dialog
        // instead of scanning.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        KeysActivity activity = Robolectric.buildActivity(KeysActivity.class).setup().get();
        assertEquals("没打开蓝牙", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> true);
        // Accepting the dialog asks the system to enable Bluetooth, for a result.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Turning the adapter on and returning RESULT_OK starts the scan, which then finds the
        // installed door.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        assertTrue(until(() -> keys(activity).getCount() == 3 && key(activity, 1).getBleDevice() != null));
        assertEquals(door.mac, key(activity, 1).getBleDevice().getMac());
    }

    @Test
    public void withoutLocationPermissionAsksForIt() {
        AclinkDoors.newDoor();
        // With both location permissions denied, startup explains why they are needed. Accepting
        // then requests them, fine location first.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        KeysActivity activity = Robolectric.buildActivity(KeysActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("使用蓝牙门禁需要在设置中开启本应用的定位权限", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> true);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void faceReminderAndSettingsOpenTheirScreens() {
        AclinkDoors.newDoor();
        KeysActivity activity = Robolectric.buildActivity(KeysActivity.class).setup().get();
        View tips = activity.findViewById(R.id.layout_tips);
        // The reminder appears only after loading finishes, so the test waits for it.
        assertTrue(until(() -> tips.getVisibility() == View.VISIBLE));
        tips.performClick();
        Intent shot = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ShotFaceActivity.class.getName(), shot.getComponent().getClassName());
        // A successful photo hides the reminder at once.
        shadowOf(activity).receiveResult(shot, Activity.RESULT_OK, null);
        assertEquals(View.GONE, tips.getVisibility());

        shadowOf(activity).clickMenuItem(R.id.setting);
        assertEquals(AccessControlSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
