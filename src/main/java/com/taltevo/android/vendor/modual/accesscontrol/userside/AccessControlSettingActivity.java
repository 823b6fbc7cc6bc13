/*
 * Starts the door-access settings screen with the user's keys and face-photo status as extras;
 * onCreate only sets the blank layout.
 */
package com.taltevo.android.vendor.modual.accesscontrol.userside;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.rest.aclink.DoorAuthLiteDTO;

import java.util.ArrayList;

/** The user's door-access settings; opened with the keys and the face photo status. */
public class AccessControlSettingActivity extends BaseFragmentActivity {

    /**
     * The ArrayList goes through the Serializable putExtra overload under "auths"; the status byte
     * goes under "face_status".
     */
    public static void actionActivity(Context context, ArrayList<DoorAuthLiteDTO> auths, byte faceStatus) {
        context.startActivity(new Intent(context, AccessControlSettingActivity.class)
                .putExtra("auths", auths).putExtra("face_status", faceStatus));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aclink_blank);
    }
}
