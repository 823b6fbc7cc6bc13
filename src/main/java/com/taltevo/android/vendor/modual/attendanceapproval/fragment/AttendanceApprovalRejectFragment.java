/*
 * Screen where a user types a reason and rejects an approval request. The request token comes from
 * the hosting activity's intent extras. The reject menu item checks the reason, builds a
 * RejectApprovalRequestBySceneCommand with the current scene token, the reason and that token, and
 * sends it with this fragment as the callback. Request state changes drive the progress indicator,
 * and a completed call marks the activity RESULT_OK and closes it.
 */
package com.taltevo.android.vendor.modual.attendanceapproval.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.rest.approval.RejectApprovalRequestBySceneRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.approval.RejectApprovalRequestBySceneCommand;

public class AttendanceApprovalRejectFragment extends BaseFragment implements RestCallback {

    public static final String REQUEST_TOKEN = "requestToken";
    private static final String TAG = AttendanceApprovalRejectFragment.class.getSimpleName();

    private FragmentActivity mActivity;
    private LinearLayout mRoot;

    private EditText mEditText;
    private TextView mTvInputLimit;

    private String mRequestToken;
    private String mReason;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = (LinearLayout) inflater.inflate(R.layout.fragment_approval_reject, null);
        mActivity = getActivity();

        // The token is read from the activity's intent, not the fragment's arguments; if the
        // intent or extras are missing, mRequestToken stays null and is sent that way.
        Intent intent = mActivity.getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                mRequestToken = extras.getString(REQUEST_TOKEN);
            }
        }

        init();
        return mRoot;
    }

    /**
     * initView must run first because initListener attaches to mEditText, which is only assigned
     * there.
     */
    private void init() {
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mEditText = mRoot.findViewById(R.id.et_edit_text);
        mTvInputLimit = mRoot.findViewById(R.id.tv_input_limit);
    }

    private void initListener() {
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against a fixed 50; for example, after 12 characters
                // are typed the label is filled with 12 and 50.
                mTvInputLimit.setText(getString(R.string.formater_text_limit, String.valueOf(s.toString().length()), String.valueOf(50)));
            }
        });
    }

    private void initData() {
        setTitle(R.string.approval_reject);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_approval_reject, menu);
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_option_reject) {
            rejectApprovalRequestByScene();
        }
        // The reject branch does not consume the event; the super call still decides the returned
        // value for every item.
        return super.onOptionsItemMildSelected(item);
    }

    private void rejectApprovalRequestByScene() {
        // Read untrimmed and sent exactly as typed once it passes the empty check.
        mReason = mEditText.getText().toString();
        if (Utils.isNullString(mReason)) {
            // No request is sent when the reason is empty; the user only gets a toast.
            ToastManager.show(mActivity, R.string.punch_apply_empty);
            return;
        }

        RejectApprovalRequestBySceneCommand cmd = new RejectApprovalRequestBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setReason(mReason);
        cmd.setRequestToken(mRequestToken);
        RejectApprovalRequestBySceneRequest request = new RejectApprovalRequestBySceneRequest(mActivity, cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The result is set before finish so the calling screen receives RESULT_OK; the response
        // body is not inspected.
        mActivity.setResult(Activity.RESULT_OK);
        ToastManager.show(mActivity, R.string.approval_rejected);
        mActivity.finish();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case RUNNING:
                showProgress();
                break;
            case DONE:
                hideProgress();
                break;
            // QUIT hides the progress like DONE and also shows the not-connected toast.
            case QUIT:
                hideProgress();
                ToastManager.show(mActivity, R.string.toast_net_un_connected);
                break;
        }
    }
}
