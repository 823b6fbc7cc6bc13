/*
 * Offers only a launcher that starts the minutes editor for a result, so the calling activity
 * learns through onActivityResult whether to reload.
 */
package com.taltevo.android.oa.meeting.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.base.BaseFragmentActivity;

/**
 * Writes or edits the minutes of a meeting. Extras: long "organizationId" and either String
 * "MeetingReservationDetailDTO" (new minutes) or "oa_minutes_detail_dto" (edit). This source holds
 * only its entry; RESULT_OK would tell the caller to reload.
 */
public class OAMinutesEditActivity extends BaseFragmentActivity {

    /**
     * The answer comes back to the caller's onActivityResult under requestCode. A null bundle
     * starts the editor without any of its extras.
     */
    public static void actionActivityForResult(int requestCode, Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, OAMinutesEditActivity.class);
        if (bundle != null) intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }
}
