/*
 * Drives the door-controller admin screens under Robolectric against a stub server and simulated
 * BLE doors. For each screen it checks what is shown, what screen starts next, and what reaches
 * the server and the door. Every test starts a fresh stub server, resets the app's BLE state and
 * adds one door before its body runs. Several tests reach a screen through device(), which opens
 * the nearby list and takes the device that list hands on. Waiting goes through until, because
 * scan results, server replies and door answers arrive only as looper time passes under the paused
 * looper mode.
 */
package com.taltevo.android.vendor.modual.accesscontrol.adminside;

import static com.taltevo.android.vendor.modual.accesscontrol.userside.AclinkDoors.tap;
import static com.taltevo.android.vendor.modual.accesscontrol.userside.AclinkDoors.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.taltevo.android.R;
import com.taltevo.android.TestSupport;
import com.taltevo.android.cache.CommunityCache;
import com.taltevo.android.modual.address.AddressOpenHelper;
import com.taltevo.android.modual.address.model.Address;
import com.taltevo.android.vendor.modual.accesscontrol.adminside.model.ChooseModel;
import com.taltevo.android.vendor.modual.accesscontrol.userside.AclinkDoors;
import com.taltevo.ble.data.BleDevice;
import com.taltevo.stub.devices.AclinkDoor;
import com.taltevo.stub.server.StubServer;

import org.greenrobot.eventbus.EventBus;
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
import org.robolectric.shadows.ShadowWifiInfo;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** The admin screens of door controllers: the nearby list, one door's page, name/description, Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AclinkAdminTest {
    /**
     * Restarted in every setUp and stopped in tearDown, so no server data carries over from one
     * test to the next.
     */
    private StubServer server;
    /**
     * The simulated controller added in setUp; tests read its open counter, name, commands and
     * Wi-Fi bytes to see what the app sent over BLE.
     */
    private AclinkDoor door;

    @Before
    public void setUp() throws Exception {
        // The server has to be up before the state reset and the door, since the screens start
        // loading from it as soon as they are built.
        server = TestSupport.startServer();
        AclinkDoors.freshProcess();
        door = AclinkDoors.newDoor();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Element 1 of the stub data's doors array is the record that the location, rename and
     * description tests read back after their edits.
     */
    private JsonObject serverDoor() {
        return server.data("aclinkCustom").getAsJsonArray("doors").get(1).getAsJsonObject();
    }

    /** The list of nearby controllers, once the scan has listed the given number. */
    private static AclinkListActivity list(int count) {
        // setup() takes the activity through create, start and resume before the wait for rows
        // begins.
        AclinkListActivity activity = Robolectric.buildActivity(AclinkListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // Footer views are subtracted, so count means controllers only; list(1) expects just the
        // door from setUp.
        assertTrue(until(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == count));
        return activity;
    }

    /** The nearby new controller, as the list hands it on. */
    private static BleDevice device() {
        // Needs exactly one controller nearby, so it only works before a test installs a second
        // one.
        AclinkListActivity activity = list(1);
        shadowOf((ListView) activity.findViewById(R.id.listView)).performItemClick(0);
        // The device is read from the started intent, not from the adapter, so it is the parcel
        // the app itself passes on.
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra("device");
    }

    @Test
    public void listsNearbyControllersAndOffersToActivateANewOne() {
        // A second controller with its own address and name, so the list shows two rows.
        AclinkDoor.install("C0:4A:00:AA:BB:05", "aclink-3F21");
        AclinkListActivity activity = list(2);
        ListView list = activity.findViewById(R.id.listView);
        // Row order is not fixed, so the new controller's row is found by name; 1 - at is then the
        // other row, e.g. at = 1 gives row 0.
        int at = "aclink-3F21".equals(((BleDevice) list.getAdapter().getItem(0)).getName()) ? 0 : 1;
        View fresh = list.getAdapter().getView(at, null, list);
        assertEquals("未激活", ((TextView) fresh.findViewById(R.id.tv_state)).getText().toString());
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.btn_active).getVisibility());
        assertEquals("正常", ((TextView) list.getAdapter().getView(1 - at, null, list).findViewById(R.id.tv_state)).getText().toString());
        // Activating from the list starts the owner chooser in type 3 for this device, as the next
        // lines check.
        fresh.findViewById(R.id.btn_active).performClick();
        Intent choose = shadowOf(activity).getNextStartedActivity();
        assertEquals(AclinkChooseActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals(3, choose.getIntExtra("type", 0));
        assertEquals("C0:4A:00:AA:BB:05", ((BleDevice) choose.getParcelableExtra("device")).getMac());
    }

    @Test
    public void activatesAFactoryNamedControllerForTheChosenOwner() {
        // The setUp door is activated first and must end with its own toast, which differs from
        // the one the new controller's activation ends with.
        assertTrue(activate(device(), "门禁已激活"));
        AclinkDoor fresh = AclinkDoor.install("C0:4A:00:AA:BB:05", "aclink-3F21");
        ListView list = list(2).findViewById(R.id.listView);
        int at = "aclink-3F21".equals(((BleDevice) list.getAdapter().getItem(0)).getName()) ? 0 : 1;
        assertTrue(activate((BleDevice) list.getAdapter().getItem(at), "激活成功"));
        // Element 3 of doors is where the newly registered controller is expected, after the
        // stub's earlier entries.
        JsonObject registered = server.data("aclinkCustom").getAsJsonArray("doors").get(3).getAsJsonObject();
        assertEquals("C0:4A:00:AA:BB:05", registered.get("hardwareId").getAsString());
        assertEquals("东门", registered.get("displayName").getAsString());
        assertEquals(301, registered.get("ownerId").getAsLong());
        assertTrue(registered.get("activated").getAsBoolean());
        // The new controller received exactly one command, 1, during activation.
        assertEquals(Arrays.asList(1), fresh.commands);
    }

    @Test
    public void ownerChooserOffersTheProjectsOfTheLoadedAddresses() {
        BleDevice device = device();
        Context app = RuntimeEnvironment.getApplication();
        // Loads the addresses so the community cache that the chooser reads is filled; the wait
        // makes sure it is non-empty before the chooser opens.
        AddressOpenHelper.refresh(app);
        assertTrue(until(() -> !CommunityCache.getAllOrderByPinyin(app).isEmpty()));
        Intent intent = new Intent(app, AclinkChooseActivity.class).putExtra("type", 3).putExtra("device", device);
        AclinkChooseActivity chooser = Robolectric.buildActivity(AclinkChooseActivity.class, intent).setup().get();
        ListView list = chooser.findViewById(R.id.listview);
        int at = 0;
        while (!"阳光花园".equals(((ChooseModel) list.getAdapter().getItem(at)).getName())) at++;
        shadowOf(list).performItemClick(at);
        Intent active = shadowOf(chooser).getNextStartedActivity();
        // The chosen project is passed on to activation as owner type 0 and owner id 1.
        assertEquals(0, active.getByteExtra("owner_type", (byte) -1));
        assertEquals(1, active.getLongExtra("owner_id", 0));
    }

    /** Activates the device for company 301 as 东门, as the owner chooser opens it; whether it ends with the toast. */
    private static boolean activate(BleDevice device, String toast) {
        // Builds the intent the owner chooser would send for owner type 1, id 301, in mode 1; the
        // calling test then checks those values in the server record.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AclinkActiveActivity.class)
                .putExtra("device", device).putExtra("owner_type", (byte) 1).putExtra("owner_id", 301L).putExtra("mode", 1);
        AclinkActiveActivity activity = Robolectric.buildActivity(AclinkActiveActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_doorname)).setText("东门");
        // The name has to be in the field before the tap, because the registered record is checked
        // for it.
        tap(activity.findViewById(R.id.btn_active));
        // Returns rather than asserts, so a failure is reported at the calling test's assertion.
        return until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void bluetoothOffAsksToTurnItOn() {
        // Bluetooth is switched off before the activity is built, so the screen already sees it
        // disabled when it starts.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        AclinkListActivity activity = Robolectric.buildActivity(AclinkListActivity.class).setup().get();
        assertEquals("没打开蓝牙", ShadowToast.getTextOfLatestToast());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The result is ignored; the call is there for the looper time it lets pass before the
        // started activity is read.
        until(() -> true);
        // Confirming the dialog asks the system to enable Bluetooth, through an activity started
        // for a result.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void doorPageOpensTheDoorShowsDetailsAndSetsTheLocation() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AclinkMsgActivity.class).putExtra("device", device());
        AclinkMsgActivity activity = Robolectric.buildActivity(AclinkMsgActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tv_name);
        // Name and description come from a server lookup, so the test waits for them before using
        // the rest of the page.
        assertTrue(until(() -> "一号门".contentEquals(name.getText())));
        assertEquals("南门入口", ((TextView) activity.findViewById(R.id.tv_description)).getText().toString());

        tap(activity.findViewById(R.id.tv_bt_open));
        // The open button reaches the simulated door once, which door.opened counts.
        assertTrue(until(() -> door.opened == 1));

        tap(activity.findViewById(R.id.layout_show_details));
        Intent details = shadowOf(activity).getNextStartedActivity();
        // The details screen is built from the exact intent the page started, so it sees the same
        // extras.
        Activity shown = Robolectric.buildActivity(AclinkDetailsMsgActivity.class, details).setup().get();
        assertEquals("左邻门禁V2.0", ((TextView) shown.findViewById(R.id.tv_device_type)).getText().toString());
        assertEquals("C0:4A:00:AA:BB:01", ((TextView) shown.findViewById(R.id.tv_mac_address)).getText().toString());
        assertEquals("科技园", ((TextView) shown.findViewById(R.id.tv_belong_project)).getText().toString());

        Address place = new Address();
        place.setAddress("科技园南门");
        place.setLatitude(22.54);
        place.setLongitude(113.95);
        // The chosen place arrives as an Address event on the default bus.
        EventBus.getDefault().post(place);
        assertTrue(until(() -> "科技园南门".equals(serverDoor().get("address").getAsString())));
        // The server record holds the longitude as the string 113.95.
        assertEquals("113.95", serverDoor().get("longitude").getAsString());
        // The address label is checked only once the progress indicator has closed, that is after
        // the server reply has been handled.
        assertTrue(until(() -> !activity.isProgressShowing()));
        assertEquals("科技园南门", ((TextView) activity.findViewById(R.id.tv_address)).getText().toString());
    }

    @Test
    public void detailsOfAnOldDoorWithoutCreateTimeShow() {
        // Built directly from the adapter's remote device with signal -50 and a null third
        // argument, not taken from a scan, under an address that differs from the setUp door.
        BleDevice old = new BleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C0:4A:00:11:22:33"), -50, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AclinkMsgActivity.class).putExtra("device", old);
        AclinkMsgActivity activity = Robolectric.buildActivity(AclinkMsgActivity.class, intent).setup().get();
        assertTrue(until(() -> "一号门".contentEquals(((TextView) activity.findViewById(R.id.tv_name)).getText())));
        tap(activity.findViewById(R.id.layout_show_details));
        Activity shown = Robolectric.buildActivity(AclinkDetailsMsgActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("C0:4A:00:11:22:33", ((TextView) shown.findViewById(R.id.tv_mac_address)).getText().toString());
        // When the door has no create time, the add-time label is left empty and the screen still
        // opens.
        assertEquals("", ((TextView) shown.findViewById(R.id.tv_add_time)).getText().toString());
    }

    @Test
    public void renamesTheDoorAtTheServerAndOnTheDoor() {
        // Type 1 edits the name; with a device present, the new name goes both to server door 104
        // and over BLE to the door.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AclinkModifyActivity.class)
                .putExtra("device", device()).putExtra("door_id", 104L).putExtra("type", 1).putExtra("content", "一号门");
        AclinkModifyActivity activity = Robolectric.buildActivity(AclinkModifyActivity.class, intent).setup().get();
        EditText content = activity.findViewById(R.id.et_content);
        // The text is 28 characters, two over the 26 named in the toast, so the toast must appear
        // as soon as the text is set.
        content.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八");
        assertEquals("最多输入26字符", ShadowToast.getTextOfLatestToast());
        content.setText("大堂门");
        shadowOf(activity).clickMenuItem(R.id.menu_action_save);
        // The door's own name and the toast are awaited together, since they are checked in one
        // condition and may settle at different times.
        assertTrue(until(() -> "大堂门".equals(door.name) && "设置成功!".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("大堂门", serverDoor().get("displayName").getAsString());
        // Renaming sends the door a single command, 8.
        assertEquals(Arrays.asList(8), door.commands);
    }

    @Test
    public void editsTheDescriptionAtTheServer() {
        // There is no device extra here, so type 2 changes only the server description.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AclinkModifyActivity.class)
                .putExtra("door_id", 104L).putExtra("type", 2).putExtra("content", "南门入口");
        AclinkModifyActivity activity = Robolectric.buildActivity(AclinkModifyActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_content)).setText("南门入口，访客请登记");
        shadowOf(activity).clickMenuItem(R.id.menu_action_save);
        assertTrue(until(() -> "更新成功!".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("南门入口，访客请登记", serverDoor().get("description").getAsString());
    }

    @Test
    public void setsTheDoorsWifi() {
        // The phone is connected to Home, and the scan returns Office at -70 and -40, an empty
        // SSID at -30, and Home at -50.
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(wifi).setScanResults(new java.util.ArrayList<>(Arrays.asList(network("Office", -70), network("Office", -40), network("", -30), network("Home", -50))));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AclinkWifiActivity.class)
                .putExtra("device", device()).putExtra("door_id", 104L);
        AclinkWifiActivity activity = Robolectric.buildActivity(AclinkWifiActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        // The four scan results yield two rows, and the first row is the Office entry at -40
        // rather than the one at -70.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(-40, ((ScanResult) list.getAdapter().getItem(0)).level);
        shadowOf(list).performItemClick(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The password field in the dialog is looked up by walking the dialog's view tree rather
        // than by id.
        findEdit(dialog.getWindow().getDecorView()).setText("pw123");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(until(() -> door.wifiBlob != null && "设置成功!".equals(ShadowToast.getTextOfLatestToast())));
        // The door receives the SSID, a NUL byte and then the password as UTF-8 bytes; only the
        // start is compared, so any trailing bytes are allowed.
        assertTrue(new String(door.wifiBlob, StandardCharsets.UTF_8).startsWith("Office\0pw123"));
        // The same password also goes to the server's Wi-Fi management call.
        assertEquals("pw123", server.lastCall("/evh/aclink/wifiMgmt").str("wifiPwd"));
    }

    private static ScanResult network(String ssid, int level) {
        // ScanResult is built with its no-argument constructor and its public fields are set
        // directly, so a scan entry exists without a real scan.
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.level = level;
        return r;
    }

    /**
     * Searches depth-first in child order and returns the first EditText found, or null when the
     * tree has none.
     */
    private static EditText findEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }
}
