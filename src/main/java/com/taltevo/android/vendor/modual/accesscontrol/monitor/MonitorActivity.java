/*
 * Hosts two tabs, real-time monitoring and exception reminders, behind a privilege check. onCreate
 * reads the app id and scene type from the launch extras. Only the management scene goes on to a
 * loading state and a privilege request; any other scene finishes the activity. The request's
 * callbacks come back through the handler field. A positive privilege answer posts a sticky event
 * that makes the monitoring fragment load its video list, and a negative one closes the screen.
 * Progress covers the tab content while the check is pending and switches to success or error as
 * the request state changes.
 */
package com.taltevo.android.vendor.modual.accesscontrol.monitor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.nirvana.base.Progress;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.accesscontrol.customization.view.LazyLoadFragmentTabHost;
import com.taltevo.android.vendor.modual.accesscontrol.monitor.event.ListCurrentVideoEvent;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.aclink.CheckMobilePrivilegeRestResponse;
import com.taltevo.rest.module.ServiceModuleSceneType;

import org.greenrobot.eventbus.EventBus;

/**
 * The router passes sceneType as a byte extra and appId as a long extra, matching the keys read in
 * onCreate.
 */
@Router(value = {"access-control3/index"}, byteParams = {"sceneType"}, longParams = "appId")
public class MonitorActivity extends BaseFragmentActivity implements TabHost.OnTabChangeListener, Progress.Callback {

    // Starts the screen with no extras, so mAppId and mSceneType keep their default of 0 in
    // onCreate.
    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, MonitorActivity.class);
        context.startActivity(intent);
    }

    // Entries in fragmentArray, TABS_TEXT and imageResource must line up: tab i uses the i-th
    // entry of each, and all three hold two entries.
    private Class fragmentArray[] = {RealTimeMonitorFragment.class, ExceptionWarningFragment.class};

    private static final String[] TABS_TEXT = {"实时监控", "异常提醒"};
    private int imageResource[] = {R.drawable.selector_real_time_monitor, R.drawable.selector_exception_reminder};

    private LazyLoadFragmentTabHost mTabHost;


    private long mAppId;
    private byte mSceneType;

    private Progress mProgress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.monitor_activity);


        Bundle bundle = getIntent().getExtras();
        // Without extras both fields keep their defaults of 0.
        if (bundle != null) {
            mAppId = bundle.getLong("appId");
            mSceneType = bundle.getByte("sceneType");
        }

        mProgress = new Progress(this, this);
        FrameLayout container = (FrameLayout) findViewById(R.id.root_container);
        View content = findViewById(R.id.realtabcontent);
        // Progress overlays the tab content inside the root container until loadingSuccess or
        // error is called.
        mProgress.attach(container, content);


        if (mSceneType == ServiceModuleSceneType.MANAGEMENT.getCode()) {
            mProgress.loading();
            // mHandler comes from an instance field initializer, so it already exists here. The
            // answer arrives in onRequestComplete or onRequestError.
            mHandler.checkMobilePrivilege(mAppId);
        } else {
            // finish does not return from onCreate, so the tab setup below still runs for this
            // instance.
            finish();
        }


        mTabHost = (LazyLoadFragmentTabHost) findViewById(android.R.id.tabhost);
        // Each tab's fragment goes into realtabcontent, the same view that Progress covers.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        //得到Tab的个数
        int count = TABS_TEXT.length;

        // Each tab's tag is its TABS_TEXT entry, and that tag is the tabId later passed to
        // onTabChanged.
        for (int i = 0; i < count; i++) {
            // 给每个Tab按钮设置标签、图标和文字
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(TABS_TEXT[i]).setIndicator(getView(i));
            // 将Tab按钮添加进Tab选项卡中
            mTabHost.addTab(tabSpec, fragmentArray[i], null);
        }

        // 去掉分割线
        mTabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);

        // The listener is set only after the tabs exist, so adding them does not reach
        // onTabChanged.
        mTabHost.setOnTabChangedListener(this);
    }

    // Builds the indicator for tab i from the i-th icon resource and label.
    private View getView(int i) {
        View view = View.inflate(this, R.layout.tabcontent, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        TextView textView = (TextView) view.findViewById(R.id.text);
        imageView.setImageResource(imageResource[i]);
        textView.setText(TABS_TEXT[i]);
        return view;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTabHost = null;
    }


    @Override
    public void onTabChanged(String tabId) {
        // Matches on the tab tags. The live tab clears the title and uses a white bar. The
        // reminder tab sets a title and uses the navigator color for the bar's stacked and split
        // parts.
        switch (tabId) {
            case "门禁管理":
                setTitle("企业门禁管理");
                // 设置底线
                getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.uikit_navigator_divider_icon));
                // 设置多个背景
                getSupportActionBar().setStackedBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.sdk_color_bg_navigator)));
                getSupportActionBar().setSplitBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.sdk_color_bg_navigator)));
                break;
            case "实时监控":
                getSupportActionBar().setTitle("");
                // 设置ActionBar背景
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                break;
            case "异常提醒":
                setTitle("企业异常提醒");

                // 设置ActionBar背景
                getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.uikit_navigator_divider_icon));
                // 设置多个背景
                getSupportActionBar().setStackedBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.sdk_color_bg_navigator)));
                getSupportActionBar().setSplitBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.sdk_color_bg_navigator)));
                break;
        }
    }


    // The Progress retry callbacks do nothing here, so an error view shown by this activity offers
    // no retry.
    @Override
    public void todoAfterNetworkBlocked() {

    }

    @Override
    public void todoAfterError() {

    }

    @Override
    public void todoAfterEmpty() {

    }


    // Only DONE and QUIT change the overlay; other states leave it as it is.
    private void onRequestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case DONE:
                mProgress.loadingSuccess();
                break;
            case QUIT:
                mProgress.error();
                break;
        }
    }

    private void onRequestComplete(RestRequestBase request, RestResponseBase response) {
        // Id 1 is handled as the privilege check, and its response is cast to the matching
        // response type.
        if (request.getId() == 1) {
            CheckMobilePrivilegeRestResponse checkMobilePrivilegeRestResponse = (CheckMobilePrivilegeRestResponse) response;
            if (checkMobilePrivilegeRestResponse.getResponse().privilegeType) {
                // sticky: the live tab may register after this answer (its fragment is created lazily)
                EventBus.getDefault().postSticky(new ListCurrentVideoEvent());
            } else {
                // Without the privilege the screen closes.
                finish();
            }
        }
    }

    private boolean onRequestError(RestRequestBase request, int errorCode, String errorMessage) {
        switch (request.getId()) {
            case 1:
                // For this error code the server's message is shown and the screen closes. Any
                // other error leaves the error view in place.
                if (errorCode == 100055) {
                    ToastManager.showToastShort(this, errorMessage);
                    finish();
                } else {
                    mProgress.error();
                }
                // Both branches return false, as does any other request id.
                return false;
            default:
                break;
        }
        return false;
    }


    // Created as an instance field, before onCreate runs. It forwards request callbacks to this
    // activity's handlers and hands requests to executeRequest. cancel, requestForResult and the
    // progress hooks do nothing; the overlay is driven by state changes instead.
    MonitorHandler mHandler = new MonitorHandler(this) {
        @Override
        public void onStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            onRequestStateChanged(request, state);
        }

        @Override
        public void call(Request request) {
            executeRequest(request);
        }

        @Override
        public void cancel(Request request) {

        }

        @Override
        public void onComplete(RestRequestBase request, RestResponseBase response) {
            onRequestComplete(request, response);
        }

        @Override
        public boolean onError(RestRequestBase request, int errCode, String errMsg) {
            return onRequestError(request, errCode, errMsg);
        }

        @Override
        public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {

        }

        @Override
        public void progressShow() {

        }

        @Override
        public void progressHide() {

        }
    };
}
