/*
 * Opens the shared reminder detail screen with the given extras. It adds FLAG_ACTIVITY_NEW_TASK
 * when the context is not an Activity, because Android needs that flag to start an activity from
 * such a context.
 */
package com.taltevo.android.oa.remind.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.base.BaseFragmentActivity;

/** Route target of this source's route table; the screen's content is not part of this source. */
public class OARemindShareDetailActivity extends BaseFragmentActivity {

    public static void actionActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, OARemindShareDetailActivity.class);
        if (bundle != null) intent.putExtras(bundle);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
