package com.taltevo.android.vendor.modual.accesscontrol.customization;

import static com.taltevo.android.vendor.modual.accesscontrol.customization.AclinkTesting.MAC;
import static com.taltevo.android.vendor.modual.accesscontrol.customization.AclinkTesting.SECRET;
import static com.taltevo.android.vendor.modual.accesscontrol.customization.AclinkTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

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
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WifiSettingActivityTest {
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

    @Test
    public void sendsTheWifiAndTheLocalServerToTheDoor() {
        StandInDoor door = StandInDoor.install(MAC, "door33", "1.0.0.1", SECRET);
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is enabled, connected to "office-5G" at -60 dBm, and is also the active network,
        // so the screen has an SSID to show.
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("office-5G");
        shadowOf(info).setRssi(-60);
        shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Intent intent = new Intent(app, WifiSettingActivity.class).putExtra("key_device_address", MAC).putExtra("device_name", "一号门")
                .putExtra("door_id", 101L).putExtra("owner_type", (byte) 0).putExtra("owner_id", 1L);
        WifiSettingActivity activity = Robolectric.buildActivity(WifiSettingActivity.class, intent).setup().get();
        // The tip combines the connected SSID with the door name taken from the intent.
        assertEquals("把WIFI office-5G密码分享给门禁一号门", ((TextView) activity.findViewById(R.id.showTips)).getText().toString());
        // The arrow appears once the server choices are available, and only then is the server row
        // clicked.
        assertTrue(until(() -> activity.findViewById(R.id.img_server_arrow).getVisibility() == View.VISIBLE));
        activity.findViewById(R.id.layout_server).performClick();
        ViewGroup content = activity.findViewById(android.R.id.content);
        ((NumberPicker) find(content, NumberPicker.class, null)).setValue(1);
        find(content, TextView.class, "确定").performClick();
        assertEquals("192.168.1.20", ((TextView) activity.findViewById(R.id.tv_server)).getText().toString());

        activity.findViewById(R.id.btn_confirm).performClick();
        // An empty password is refused with a toast.
        assertEquals("wifi密码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_passwd)).setText("pw-12345678");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.btn_confirm).performClick();
        assertTrue(until(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("office-5G", door.wifiSsid);
        assertEquals("pw-12345678", door.wifiPwd);
        assertEquals("192.168.1.20", door.wifiServer);
    }

    /** The last visible view of the class (with the text, when given) under the root. */
    private static View find(View root, Class<?> type, String text) {
        View found = null;
        if (root.getVisibility() == View.VISIBLE && type.isInstance(root)
                && (text == null || text.equals(((TextView) root).getText().toString()))) found = root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), type, text);
                if (v != null) found = v;
            }
        }
        return found;
    }
}
