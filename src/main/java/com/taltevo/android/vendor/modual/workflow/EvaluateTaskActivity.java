/*
 * Starts the evaluation screen for one flow case and waits for its result. The applicant, node,
 * text fields, time and status travel as intent extras; the case id and status use
 * FlowCaseSimpleDetailActivity's keys, so both screens share the same extra names.
 */
package com.taltevo.android.vendor.modual.workflow;

import android.app.Activity;
import android.content.Intent;

import com.taltevo.android.base.BaseFragmentActivity;

/** Evaluates a handled case; an OK result reloads the case (request 10001). */
public class EvaluateTaskActivity extends BaseFragmentActivity {
    /**
     * The caller's onActivityResult matches this code to tell an evaluation result from other
     * results.
     */
    public static final int REQUEST_CODE = 10001;

    public static void actionActivityForResult(Activity activity, Long applyUserId, Long flowCaseId, Long currentNodeId,
                                               String title, String moduleName, String content, long createTime, Byte status) {
        Intent intent = new Intent(activity, EvaluateTaskActivity.class);
        intent.putExtra("applyUserId", applyUserId);
        intent.putExtra(FlowCaseSimpleDetailActivity.FLOW_CASE_ID, flowCaseId);
        intent.putExtra("currentNodeId", currentNodeId);
        intent.putExtra("title", title);
        intent.putExtra("moduleName", moduleName);
        intent.putExtra("content", content);
        intent.putExtra("createTime", createTime);
        intent.putExtra(FlowCaseSimpleDetailActivity.EXTRA_STATUS, status);
        // Uses REQUEST_CODE, so the activity passed in must be the one whose onActivityResult
        // reloads the case.
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
