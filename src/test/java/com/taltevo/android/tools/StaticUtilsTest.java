/*
 * Checks what StaticUtils holds after the manifest's Application has started, and then that
 * setServerBase both changes how getUrl builds URLs and stores the new base in shared preferences
 * under "key_developer_server_base". It is one test because this state is static and is set once,
 * at startup.
 */
package com.taltevo.android.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.manager.SharedPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StaticUtilsTest {

    @Test
    public void startUp() {
        // the manifest's Application ran StaticUtils.init
        assertTrue(RuntimeEnvironment.getApplication() instanceof TaltevoApp);
        assertEquals("6.2.0", StaticUtils.getVersion());
        assertEquals(2019030523, StaticUtils.getVersionCode());
        assertEquals(1, StaticUtils.getTrackPid());
        String deviceId = StaticUtils.getDeviceID(TaltevoApp.getContext());
        // The id itself is the failure message, so a mismatch shows the whole value. The id starts
        // with a fixed prefix, contains a "model:" field, and is at most 110 characters longer
        // than the prefix.
        assertTrue(deviceId, deviceId.startsWith("ns:999983:") && deviceId.contains("model:"));
        assertTrue(deviceId.length() <= "ns:999983:".length() + 110);
        assertEquals("https://core.server.example", StaticUtils.getServerBase());

        // After the change, getUrl adds the path straight onto the new base, and the base is
        // persisted.
        StaticUtils.setServerBase("http://127.0.0.1:8080");
        assertEquals("http://127.0.0.1:8080/evh/x", StaticUtils.getUrl("/evh/x"));
        assertEquals("http://127.0.0.1:8080", SharedPreferenceManager.getString(TaltevoApp.getContext(), "key_developer_server_base", null));
    }
}
