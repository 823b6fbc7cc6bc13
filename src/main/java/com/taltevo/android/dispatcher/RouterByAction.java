package com.taltevo.android.dispatcher;

import android.content.Context;
import android.os.Bundle;

import com.taltevo.android.oa.workreport.activity.WorkReportMainActivity;

/** Handlers of route paths that open a module's screen (Context, route parameters). */
public class RouterByAction {

    /** work-report/main, work-report/index: organizationId, appId, tabIndex. */
    public static void actionWorkReport(Context context, Bundle bundle) {
        WorkReportMainActivity.actionActivity(context, bundle);
    }
}
