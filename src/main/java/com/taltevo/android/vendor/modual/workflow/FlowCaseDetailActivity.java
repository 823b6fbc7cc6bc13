/*
 * Opens a flow case's processing page for a result, building its extras with the same bundle
 * builder that FlowCaseSimpleDetailActivity provides.
 */
package com.taltevo.android.vendor.modual.workflow;

import android.app.Activity;
import android.content.Intent;

import com.taltevo.android.base.BaseFragmentActivity;

/** The case to process; once processed (OK, request 10002) the case it was reached from closes. */
public class FlowCaseDetailActivity extends BaseFragmentActivity {
    /**
     * Distinct from EvaluateTaskActivity's 10001, so one caller can handle both results.
     */
    public static final int REQUEST_CODE = 10002;

    public static void actionActivityForResult(Activity activity, Long flowCaseId, String flowUserType, Long moduleId,
                                               byte status, byte evaluateFlag) {
        Intent intent = new Intent(activity, FlowCaseDetailActivity.class);
        // Reusing getFlowCaseDetailBundle keeps the extra keys identical across both detail
        // screens.
        intent.putExtras(FlowCaseSimpleDetailActivity.getFlowCaseDetailBundle(flowCaseId, flowUserType, moduleId, status, evaluateFlag));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
