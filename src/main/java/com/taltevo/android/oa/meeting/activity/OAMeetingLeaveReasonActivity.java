/*
 * Collects a free-text reason and posts it as an other-type leave for one meeting reservation. The
 * reason then goes back to the caller as the activity result. The caller launches through
 * actionActivityForResult, and onCreate reads back the two ids and builds the form in code. submit
 * validates the text and sends the command. The screen finishes only from onRestComplete, and
 * progress is hidden when the request reaches DONE or QUIT.
 */
package com.taltevo.android.oa.meeting.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.oa.meeting.rest.AskForLeaveRequest;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.meeting.AskForLeaveCommand;
import com.taltevo.rest.meeting.MeetingLeaveType;

/**
 * Free-text leave reason (leave type "other"): sends the leave and returns RESULT_OK with
 * "ask_for_leave_reason" (and the two flags false, so the caller shows the reason itself).
 */
public class OAMeetingLeaveReasonActivity extends BaseFragmentActivity implements RestCallback {
    /**
     * Both ids fall back to 0 when their extra is absent, and they are put into the command as
     * read.
     */
    private long mMeetingId, mOrganizationId;
    private EditText mEtReason;

    /**
     * The ids travel as long extras under the keys onCreate reads back. The answer reaches the
     * caller's onActivityResult under requestCode.
     */
    public static void actionActivityForResult(int requestCode, Activity activity, long meetingReservationId, long organizationId) {
        Intent intent = new Intent(activity, OAMeetingLeaveReasonActivity.class);
        intent.putExtra("meetingReservationId", meetingReservationId);
        intent.putExtra("organizationId", organizationId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMeetingId = getIntent().getLongExtra("meetingReservationId", 0);
        mOrganizationId = getIntent().getLongExtra("organizationId", 0);
        // The layout is a vertical column padded 15 dp on every side, with the reason field above
        // the submit button.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = StaticUtils.dpToPixel(15);
        root.setPadding(pad, pad, pad, pad);
        mEtReason = new EditText(this);
        // Giving the EditText an id lets the framework save and restore the typed text when the
        // activity is recreated.
        mEtReason.setId(com.taltevo.android.R.id.et_reason);
        mEtReason.setHint("请输入请假原因");
        mEtReason.setMinLines(4);
        Button submit = new Button(this);
        submit.setText("提交");
        submit.setOnClickListener(v -> submit());
        root.addView(mEtReason);
        root.addView(submit);
        setContentView(root);
    }

    private void submit() {
        // Whitespace-only input trims to empty, so it gets the toast and no request is sent.
        String reason = mEtReason.getText().toString().trim();
        if (TextUtils.isEmpty(reason)) {
            ToastManager.show(this, "请输入请假原因");
            return;
        }
        showProgress("操作中");
        AskForLeaveCommand command = new AskForLeaveCommand();
        command.setReason(reason);
        // Every leave sent from here is the other type, with a fixed type name set alongside its
        // code.
        command.setLeaveTypeName("其他");
        command.setLeaveType(MeetingLeaveType.OTHER.getCode());
        command.setMeetingReservationId(mMeetingId);
        command.setOrganizationId(mOrganizationId);
        AskForLeaveRequest request = new AskForLeaveRequest(this, command);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The reason is read back from the request's own command, so the result carries exactly
        // the trimmed text that was sent.
        Intent data = new Intent();
        data.putExtra("ask_for_leave_reason", ((AskForLeaveCommand) request.getCommand()).getReason());
        setResult(RESULT_OK, data);
        finish();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
        // On error the screen neither sets a result nor finishes, so the typed reason stays for
        // another try.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        if (state == RestRequestBase.RestState.DONE || state == RestRequestBase.RestState.QUIT) hideProgress();
    }
}
