/*
 * Adds shake-to-open to the nearby-doors screen. The preference is read once at creation into
 * mShake, and every lifecycle step then drives the shared ShakeController singleton only when it
 * is true. A change to the preference takes effect the next time the screen is created.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization;

import android.os.Bundle;

import com.taltevo.android.manager.SharedPreferenceManager;
import com.taltevo.android.vendor.modual.accesscontrol.customization.controller.ShakeController;
import com.taltevo.android.vendor.modual.accesscontrol.userside.model.ShakeConfig;

/**
 * My keys (route access-control/mykeys): the nearby doors, and shake to open when the user turned
 * it on. The controller is resumed before the list so that its BLE receiver comes first.
 */
public class MykeyActivity extends AccesscontrolActivity {
    private boolean mShake;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ShakeConfig config = SharedPreferenceManager.getShakeConfig(this);
        // A missing config counts as shake off.
        mShake = config != null && config.isShake();
        super.onCreate(savedInstanceState);
        setTitle("我的钥匙");
        if (mShake) {
            ShakeController.getInstance().initialize(this);
            // The singleton is marked initialized while this screen owns it, and cleared in
            // onDestroy.
            ShakeController.getInstance().setInit(true);
        }
    }

    @Override
    protected void onResume() {
        if (mShake) ShakeController.getInstance().onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Pausing runs in the reverse order of resuming: the list pauses first, then the
        // controller.
        super.onPause();
        if (mShake) ShakeController.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        if (mShake) {
            ShakeController.getInstance().onDestroy();
            // The flag is reset after the controller is torn down, so the next screen starts from
            // an uninitialized singleton.
            ShakeController.getInstance().setInit(false);
        }
        super.onDestroy();
    }
}
