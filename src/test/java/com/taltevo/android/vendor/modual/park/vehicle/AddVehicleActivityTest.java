/*
 * Checks the add-vehicle screen's plate entry against a list of plates passed as JSON, with the
 * province prefix taken from a saved preference. An empty entry gives a toast, and a plate already
 * listed gives a dialog and keeps the screen open. A new plate ends the screen with RESULT_OK and
 * the full plate.
 */
package com.taltevo.android.vendor.modual.park.vehicle;

import static com.taltevo.android.vendor.modual.park.ParkTests.click;
import static com.taltevo.android.vendor.modual.park.ParkTests.dialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.taltevo.android.R;
import com.taltevo.android.volley.vendor.tools.Preferences;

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
public class AddVehicleActivityTest {

    @Test
    public void addsANewPlateAndRefusesOneAlreadyListed() {
        Preferences.saveString(RuntimeEnvironment.getApplication(), "plate_number_province", "京");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddVehicleActivity.class)
                .putExtra("json", "[{\"plateNumber\":\"京b12345\"}]");
        AddVehicleActivity activity = Robolectric.buildActivity(AddVehicleActivity.class, intent).setup().get();
        EditText number = activity.findViewById(R.id.et_car_no);
        click(activity.findViewById(R.id.btn_confirm));
        assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
        number.requestFocus();
        // With the saved province and the B the screen puts before the digits, 12345 becomes
        // 京B12345. That matches the listed 京b12345 even though the letter's case differs.
        number.setText("12345");
        assertTrue(activity.findViewById(R.id.btn_confirm).isEnabled());
        click(activity.findViewById(R.id.btn_confirm));
        assertEquals("该车牌已存在，请重新输入", dialogMessage());
        assertFalse(activity.isFinishing());

        ShadowDialog.getLatestDialog().dismiss();
        // Traced the same way: 京 + B + C54321 gives the 京BC54321 checked below.
        number.setText("C54321");
        click(activity.findViewById(R.id.btn_confirm));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("京BC54321", shadowOf(activity).getResultIntent().getStringExtra("plateNumber"));
    }
}
