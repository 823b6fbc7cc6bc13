/*
 * Robolectric tests of opening a nearby door by shaking the phone. shakeOn() prepares a signed-in
 * user, a shake-enabled configuration and an accelerometer; it must run before MykeyActivity is
 * built so the activity finds the sensor. shake() feeds a single accelerometer reading to the
 * registered listeners. Two readings in a row form a shake. The tests check that each shake or tap
 * opens the door exactly once, and that a signed-out user still sees the door listed.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization;

import static com.taltevo.android.vendor.modual.accesscontrol.customization.AclinkTesting.MAC;
import static com.taltevo.android.vendor.modual.accesscontrol.customization.AclinkTesting.SECRET;
import static com.taltevo.android.vendor.modual.accesscontrol.customization.AclinkTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.TestSupport;
import com.taltevo.android.manager.SharedPreferenceManager;
import com.taltevo.android.preferences.LocalPreferences;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ShakeControllerTest {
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

    /** A signed-in user with shake on and a phone with an accelerometer. */
    private static SensorManager shakeOn() {
        Context app = RuntimeEnvironment.getApplication();
        LocalPreferences.saveUid(app, 1);
        LocalPreferences.saveToken(app, "t1");
        SharedPreferenceManager.saveString(app, SharedPreferenceManager.KEY_SHAKE_CONFIG, "{\"shake\":true}");
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        return sensors;
    }

    @Test
    public void aShakeOpensTheDoorNearby() {
        SensorManager sensors = shakeOn();
        Robolectric.buildActivity(MykeyActivity.class).setup();
        // A shake sent before the activity registers its listener would be lost, so the test waits
        // for a listener first.
        assertTrue(until(() -> !shadowOf(sensors).getListeners().isEmpty()));
        // The readings are 100 ms apart and jump from 0 to 30 on each axis; that jump is the
        // shake.
        shake(sensors, 1000, 0f);
        shake(sensors, 1100, 30f);
        assertTrue(until(() -> door.opened == 1));
        assertTrue(until(() -> "开门成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, door.opened);
        assertTrue(until(() -> server.data("aclinkCustom").getAsJsonArray("logs").size() > 0));
        // Another second is allowed to pass after the first log, so a second opening or duplicate
        // log would be caught by the next assertion.
        long settled = System.currentTimeMillis() + 1000;
        until(() -> System.currentTimeMillis() > settled);
        assertEquals(1, server.data("aclinkCustom").getAsJsonArray("logs").size()); // one shake, one opening, one log row
    }

    @Test
    public void aTapWithShakeOnOpensTheDoorOnceAndALaterShakeStillOpensIt() {
        SensorManager sensors = shakeOn();
        ListView list = Robolectric.buildActivity(MykeyActivity.class).setup().get().findViewById(R.id.lv_nearbykey);
        assertTrue(until(() -> BtAccessFragmentTest.row(list, R.id.btn_open).equals("开门")));
        list.getChildAt(1).findViewById(R.id.btn_open).performClick();
        ShadowLooper main = shadowOf(Looper.getMainLooper()); // task by task: an exchange that never ends never lets the looper idle
        // Up to 5000 steps. A pending main-looper task is run one at a time, and when the looper
        // is idle, until(() -> true) lets background work move on. The loop stops as soon as the
        // door has opened.
        for (int i = 0; i < 5000 && door.opened == 0; i++) if (main.isIdle()) until(() -> true); else main.runOneTask();
        assertEquals(1, door.opened);
        shake(sensors, 1000, 0f);
        shake(sensors, 1100, 30f);
        // The tap must not have used up the shake: a shake afterwards opens the door a second
        // time.
        assertTrue(until(() -> door.opened == 2));
    }

    @Test
    public void aSignedOutUserWithShakeOnStillSeesTheDoorNearby() {
        // No uid or token is saved here, so the user is signed out while shake is on.
        SharedPreferenceManager.saveString(RuntimeEnvironment.getApplication(), SharedPreferenceManager.KEY_SHAKE_CONFIG, "{\"shake\":true}");
        ListView list = Robolectric.buildActivity(MykeyActivity.class).setup().get().findViewById(R.id.lv_nearbykey);
        // Any text on the open button means a door row was shown.
        assertTrue(until(() -> !BtAccessFragmentTest.row(list, R.id.btn_open).isEmpty()));
    }

    private static void shake(SensorManager sensors, long ms, float g) {
        Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Accuracy is 3, and the millisecond time is turned into nanoseconds (1000 ms becomes
        // 1,000,000,000 ns). The z axis adds 9.8 for gravity on top of g.
        shadowOf(sensors).sendSensorEventToListeners(new SensorEvent(sensor, 3, ms * 1000000L, new float[]{g, g, 9.8f + g}));
    }
}
