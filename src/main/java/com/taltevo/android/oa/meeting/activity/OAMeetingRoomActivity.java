/*
 * Offers only a static launcher for the change-time screen, passing on the caller's bundle as
 * extras.
 */
package com.taltevo.android.oa.meeting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.base.BaseFragmentActivity;

/**
 * 更改时间 of an upcoming meeting. Extras: int "parent_activity", long "organizationId", String
 * "MeetingReservationDetailDTO" (JSON). This source holds only its entry; changes come back as events.
 */
public class OAMeetingRoomActivity extends BaseFragmentActivity {

    /**
     * A null bundle starts the screen without extras. No new-task flag is added, so the context is
     * expected to be an Activity.
     */
    public static void actionActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, OAMeetingRoomActivity.class);
        if (bundle != null) intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
