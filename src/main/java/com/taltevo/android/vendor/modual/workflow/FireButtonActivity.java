/*
 * Starts the screen that finishes firing a flow button when the button needs more input: a
 * processor, a subject or a branch choice. Every button and case attribute that screen needs
 * travels as an intent extra, and the outcome comes back through the caller's onActivityResult.
 */
package com.taltevo.android.vendor.modual.workflow;

import android.app.Activity;
import android.content.Intent;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.rest.flow.FlowStepType;

/** Fires a button that needs a processor, a subject or a branch; an OK result reloads the case. */
public class FireButtonActivity extends BaseFragmentActivity {

    /**
     * The need flags are bytes as the server sends them; flowStepType must not be null, because
     * its code is read below.
     */
    public static void actionActivityForResult(Activity activity, String buttonName, Long stepCount, Long flowCaseId,
                                               long organizationId, Long buttonId, FlowStepType flowStepType,
                                               byte needProcessor, byte needSubject, String flowUserType,
                                               byte needSelectBranch, long conditionNodeId, byte subjectRequiredFlag) {
        Intent intent = new Intent(activity, FireButtonActivity.class);
        intent.putExtra(KEY_DISPLAY_NAME, buttonName);
        intent.putExtra("stepCount", stepCount);
        intent.putExtra(FlowCaseSimpleDetailActivity.FLOW_CASE_ID, flowCaseId);
        intent.putExtra("organizationId", organizationId);
        intent.putExtra("buttonId", buttonId);
        // Stored as the enum's code rather than the enum itself.
        intent.putExtra("flowStepType", flowStepType.getCode());
        intent.putExtra("needProcessor", needProcessor);
        intent.putExtra("needSubject", needSubject);
        intent.putExtra(FlowCaseSimpleDetailActivity.FLOW_USER_TYPE, flowUserType);
        intent.putExtra("needSelectBranch", needSelectBranch);
        intent.putExtra("conditionNodeId", conditionNodeId);
        intent.putExtra("subjectRequiredFlag", subjectRequiredFlag);
        // Request code 0, unlike the fixed codes of the other workflow screens, so the caller
        // tells this result apart by code 0.
        activity.startActivityForResult(intent, 0);
    }
}
