package com.taltevo.android.vendor.modual.accesscontrol.adminside;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.ble.data.BleDevice;

/** Activates a door controller for the chosen owner, by Bluetooth (mode 1) or QR (mode 2). */
public class AclinkActiveActivity extends BaseFragmentActivity {

    public static void actionActivity(Context context, BleDevice device, byte ownerType, long ownerId, int mode) {
        Intent intent = new Intent(context, AclinkActiveActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("owner_type", ownerType);
        intent.putExtra("owner_id", ownerId);
        intent.putExtra("mode", mode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aclink_blank);
    }
}
