/*
 * Rejects an approval request chosen by scene by sending the command to the approval endpoint; the
 * answer is parsed as a StringRestResponse, and no local state changes afterwards.
 */
package com.taltevo.android.rest.approval;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.approval.RejectApprovalRequestBySceneCommand;

public class RejectApprovalRequestBySceneRequest extends RestRequestBase {

    public RejectApprovalRequestBySceneRequest(Context context, RejectApprovalRequestBySceneCommand command) {
        super(context, command);
        setApi("/evh/approval/rejectApprovalRequestByScene");
        setResponseClazz(StringRestResponse.class);
    }
}
