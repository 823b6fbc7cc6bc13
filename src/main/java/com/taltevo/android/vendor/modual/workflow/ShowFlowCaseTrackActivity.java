/*
 * Opens the track screen of one flow case, passing its id and the viewer's user type.
 */
package com.taltevo.android.vendor.modual.workflow;

import android.content.Context;
import android.content.Intent;

import com.taltevo.android.base.BaseFragmentActivity;

/** The full track of a case. */
public class ShowFlowCaseTrackActivity extends BaseFragmentActivity {

    public static void actionActivity(Context context, Long flowCaseId, String flowUserType) {
        Intent intent = new Intent(context, ShowFlowCaseTrackActivity.class);
        // The conditional has type long, so the extra is always a primitive long; a null id is
        // stored as -1 instead of being unboxed, which would throw.
        intent.putExtra(FlowCaseSimpleDetailActivity.FLOW_CASE_ID, flowCaseId == null ? -1 : flowCaseId);
        intent.putExtra(FlowCaseSimpleDetailActivity.FLOW_USER_TYPE, flowUserType);
        context.startActivity(intent);
    }
}
