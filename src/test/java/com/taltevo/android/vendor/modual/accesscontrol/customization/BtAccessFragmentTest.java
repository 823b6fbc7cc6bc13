package com.taltevo.android.vendor.modual.accesscontrol.customization;

import static com.taltevo.android.vendor.modual.accesscontrol.customization.AclinkTesting.MAC;
import static com.taltevo.android.vendor.modual.accesscontrol.customization.AclinkTesting.SECRET;
import static com.taltevo.android.vendor.modual.accesscontrol.customization.AclinkTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.TestSupport;
import com.taltevo.android.plugin.bt.upgrade.DfuBaseService;
import com.google.gson.JsonArray;
import com.taltevo.stub.devices.StandInDoor;
import com.taltevo.stub.server.AclinkCustomApi;
import com.taltevo.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BtAccessFragmentTest {
    private StubServer server;
    private StandInDoor door;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        AclinkTesting.freshProcess();
        door = StandInDoor.install(MAC, "door33", "1.0.0.1", SECRET);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsTheDoorNearbyAndOpensIt() {
        MykeyActivity activity = Robolectric.buildActivity(MykeyActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_nearbykey);
        // A count of 2 is the pull-down header plus one door row, which matches row() reading
        // child 1.
        assertTrue(until(() -> list.getAdapter().getCount() == 2 && row(list, R.id.tv_name).equals("一号门") && row(list, R.id.btn_open).equals("开门")));
        View open = list.getChildAt(1).findViewById(R.id.btn_open);
        open.performClick();
        assertTrue(until(() -> door.opened == 1));
        assertTrue(until(() -> "开门成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(until(() -> server.data("aclinkCustom").getAsJsonArray("logs").size() == 1));
        // Command 8 is the open command (see CmdHelperTest), and it must be the last one the door
        // received.
        assertEquals(8, (int) door.commands.get(door.commands.size() - 1));
    }

    @Test
    public void relaysTheServersMessagesToTheDoorAndPostsItsAnswers() {
        JsonArray pending = new JsonArray();
        // Seconds since the epoch, truncated to an int so that it fits the 4-byte payload below.
        int now = (int) (System.currentTimeMillis() / 1000);
        // Four queued messages for door 101: commands 3 to 6 carrying 16 zero bytes, the door
        // name's bytes, the current time as 4 big-endian bytes (for example 0x65000000 gives 0x65,
        // 0, 0, 0), and 20 zero bytes.
        pending.add(AclinkCustomApi.message(101, 3, new byte[16]));
        pending.add(AclinkCustomApi.message(101, 4, "一号门".getBytes()));
        pending.add(AclinkCustomApi.message(101, 5, new byte[]{(byte) (now >> 24), (byte) (now >> 16), (byte) (now >> 8), (byte) now}));
        pending.add(AclinkCustomApi.message(101, 6, new byte[20]));
        // The queue is keyed by the door's MAC, so the app picks it up when it meets that door.
        server.data("aclinkCustom").getAsJsonObject("messages").add(MAC, pending);
        Robolectric.buildActivity(MykeyActivity.class).setup();
        // One posted answer for each of the four messages.
        assertTrue(until(() -> server.data("aclinkCustom").getAsJsonArray("answers").size() == 4));
        // Command 7, the session-key exchange, must come first, followed by the four relayed
        // commands in queue order.
        assertEquals(Arrays.asList(7, 3, 4, 5, 6), door.commands);
        // Message 5's payload set the door clock to exactly the time that was sent.
        assertEquals(now, door.clock);
        // The queue is emptied once its messages have been relayed.
        assertEquals(0, server.data("aclinkCustom").getAsJsonObject("messages").size());
    }

    @Test
    public void anExpiredKeySyncsTheDoorClock() {
        door.keyExpired = true;
        MykeyActivity activity = Robolectric.buildActivity(MykeyActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_nearbykey);
        assertTrue(until(() -> row(list, R.id.btn_open).equals("开门")));
        list.getChildAt(1).findViewById(R.id.btn_open).performClick();
        assertTrue(until(() -> door.commands.contains(5)));
        assertEquals("开门失败,钥匙过期", ShadowToast.getTextOfLatestToast());
        // The server's stored lockTime keeps its seeded value, while the door's clock ends up
        // above it.
        assertEquals(1700000000, server.data("aclinkCustom").getAsJsonArray("doors").get(0).getAsJsonObject().get("lockTime").getAsInt());
        assertTrue(door.clock > 1700000000);
        // The clock sync posts exactly one answer back to the server.
        assertTrue(until(() -> server.data("aclinkCustom").getAsJsonArray("answers").size() == 1));
    }

    @Test
    public void bluetoothOffShowsItsViewAndPullingRefreshesTheList() {
        // Bluetooth is switched off before the activity starts, so the list is first built in that
        // state.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        MykeyActivity activity = Robolectric.buildActivity(MykeyActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_nearbykey);
        assertTrue(until(() -> activity.findViewById(R.id.view_unenable).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, list.getVisibility());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The activity reacts to the state-change broadcast, which the test sends itself after
        // turning the adapter back on.
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        assertTrue(until(() -> list.getVisibility() == View.VISIBLE && row(list, R.id.btn_open).equals("开门")));
        // A downward drag from y=100 to y=400 over 50 ms, which is the pull-to-refresh gesture.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 400, 0));
        // Straight after the pull only the header is left (count 1); the door row returns once the
        // nearby doors are found again.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(until(() -> list.getAdapter().getCount() == 2 && row(list, R.id.btn_open).equals("开门")));
    }

    @Test
    public void swipeMenusOfAnAdminRowOpenWifiAndUpgrade() {
        // The upgrade flow is run with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.data("aclinkCustom").getAsJsonArray("doors").get(0).getAsJsonObject().addProperty("version", "1.0.0.2");
        MykeyActivity activity = Robolectric.buildActivity(MykeyActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_nearbykey);
        assertTrue(until(() -> row(list, R.id.btn_open).equals("开门")));
        // A leftward swipe from x=600 to x=200 on the first row opens its menu.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 600, 120, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 200, 120, 0));
        // The result is ignored; the call only forces a layout so that the menu views exist as
        // children.
        row(list, R.id.tv_name);
        ViewGroup menuRow = (ViewGroup) list.getChildAt(1);
        // In the swiped row, child 1 is the upgrade entry and child 2 is the WIFI entry.
        assertEquals("升级", ((TextView) menuRow.getChildAt(1)).getText().toString());
        assertEquals("WIFI", ((TextView) menuRow.getChildAt(2)).getText().toString());
        menuRow.getChildAt(2).performClick();
        Intent wifi = shadowOf(activity).getNextStartedActivity();
        assertEquals(WifiSettingActivity.class.getName(), wifi.getComponent().getClassName());
        assertEquals(101L, wifi.getLongExtra("door_id", 0));
        // The menu is swiped open again before its upgrade entry is clicked.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 600, 120, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 200, 120, 0));
        row(list, R.id.tv_name);
        ((ViewGroup) list.getChildAt(1)).getChildAt(1).performClick();
        // A one-element array lets the lambda keep the intent it found. Started services are
        // drained until the DFU one appears.
        Intent[] dfu = new Intent[1];
        assertTrue(until(() -> {
            Intent next = shadowOf(activity).getNextStartedService();
            if (next != null && next.getComponent().getClassName().equals(DfuBaseService.class.getName())) dfu[0] = next;
            return dfu[0] != null;
        }));
        // Robolectric does not run a started service by itself, so the test creates the DFU
        // service and delivers the command.
        Robolectric.buildService(DfuBaseService.class, dfu[0]).create().startCommand(0, 1);
        assertTrue(until(() -> "升级成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("1.0.0.2", door.version);
    }

    /** A text of the first row (the list's child 0 is the pull-down header). */
    static String row(ListView list, int id) {
        // Measuring and laying out the list at 720x1280 makes the ListView create its row views.
        // Before this, getChildAt can return null.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        View row = list.getChildAt(1);
        // An empty string while no row exists yet lets until() keep polling instead of failing.
        return row == null ? "" : ((TextView) row.findViewById(id)).getText().toString();
    }
}
