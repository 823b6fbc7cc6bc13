/*
 * Shows a visitor-authorization result, started for a result by actionActivityForResult. A result
 * extra of 0 shows success and sets RESULT_OK at once, so the caller gets OK whether the user
 * presses the button or goes back. Any other value shows failure and leaves the result unset.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;

/** The outcome of giving a visitor access (result 0 success, 1 failure); leaving a success answers RESULT_OK. */
public class AuthorizeresultActivity extends BaseFragmentActivity {
    private static final String EXTRA_RESULT = "result";
    private static final String EXTRA_TYPE = "type";

    public static void actionActivityForResult(Activity activity, int requestCode, int result, int type) {
        Intent intent = new Intent(activity, AuthorizeresultActivity.class);
        intent.putExtra(EXTRA_RESULT, result);
        intent.putExtra(EXTRA_TYPE, type);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorize_result);
        // Default 1 means a missing extra counts as failure.
        boolean ok = getIntent().getIntExtra(EXTRA_RESULT, 1) == 0;
        ((TextView) findViewById(R.id.tv_result)).setText(ok ? "授权成功" : "授权失败");
        findViewById(R.id.btn_done).setOnClickListener(v -> finish());
        // The result is set in onCreate, not on the button, so every way of leaving a success
        // screen reports OK.
        if (ok) setResult(RESULT_OK);
    }
}
