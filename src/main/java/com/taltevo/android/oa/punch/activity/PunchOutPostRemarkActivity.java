/*
 * Lets the user type a remark for one field punch log and sends it to the server with
 * UpdateGoOutPunchLogRequest. The log id arrives through the intent that actionActivity builds. A
 * progress indicator shows while the request runs. On success the updated punch from the response
 * is posted on the default EventBus, then the screen closes.
 */
package com.taltevo.android.oa.punch.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.oa.punch.rest.UpdateGoOutPunchLogRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.techpark.punch.PunchGoOutPunchClockRestResponse;
import com.taltevo.rest.techpark.punch.UpdateGoOutPunchLogCommand;

import org.greenrobot.eventbus.EventBus;

/** Adds a remark to a field punch; the updated punch is posted on EventBus. */
public class PunchOutPostRemarkActivity extends BaseFragmentActivity implements RestCallback {
    /**
     * Intent extra key; actionActivity writes it and the submit handler reads it.
     */
    private static final String KEY_ID = "punchLogId";

    private EditText mEtRemark;

    public static void actionActivity(Context context, long punchLogId) {
        context.startActivity(new Intent(context, PunchOutPostRemarkActivity.class).putExtra(KEY_ID, punchLogId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punch_out_post_remark);
        setTitle("添加备注");
        mEtRemark = (EditText) findViewById(R.id.et_remark);
        findViewById(R.id.btn_submit).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(android.view.View v) {
                UpdateGoOutPunchLogCommand cmd = new UpdateGoOutPunchLogCommand();
                // Falls back to 0 when the extra is missing.
                cmd.setId(getIntent().getLongExtra(KEY_ID, 0));
                // Trimmed before sending; a blank remark is still sent, as an empty string.
                cmd.setDescription(mEtRemark.getText().toString().trim());
                UpdateGoOutPunchLogRequest request = new UpdateGoOutPunchLogRequest(PunchOutPostRemarkActivity.this, cmd);
                request.setRestCallback(PunchOutPostRemarkActivity.this);
                executeRequest(request.call());
            }
        });
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The cast matches the response class that UpdateGoOutPunchLogRequest sets. Subscribers
        // get the inner payload, not the wrapper.
        EventBus.getDefault().post(((PunchGoOutPunchClockRestResponse) response).getResponse());
        finish();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        // The screen is not finished on error, so the typed remark stays and can be sent again.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Any state other than RUNNING hides the indicator, so it clears after both success and
        // failure.
        if (state == RestRequestBase.RestState.RUNNING) showProgress();
        else hideProgress();
    }
}
