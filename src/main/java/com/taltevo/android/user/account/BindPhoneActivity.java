/*
 * Runs the screen that binds a phone number to a user account. The user enters a phone number,
 * requests a verification code, then submits the phone number and code together. Requesting a code
 * starts a 60-second countdown. During the countdown the phone field and region picker stay
 * locked, and a Handler re-runs updateButtonState every 500 ms until the time runs out. All three
 * REST requests report back to this activity through RestCallback, and each result is told apart
 * by its request id. After a successful bind the activity posts LogonEvent(3) and then either
 * restarts the app task or opens MainActivity, depending on how the screen was launched.
 */
package com.taltevo.android.user.account;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.events.user.LogonEvent;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.user.AppAgreementsRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitButton;
import com.taltevo.android.user.account.rest.BindPhoneRequest;
import com.taltevo.android.user.account.rest.VerificationCodeForBindPhoneRequest;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.LoginUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.region.RegionCodeDTO;
import com.taltevo.rest.ui.user.BindPhoneCommand;
import com.taltevo.rest.ui.user.VerificationCodeForBindPhoneCommand;
import com.taltevo.rest.user.GetAppAgreementCommand;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 绑定手机页面。
 */
public class BindPhoneActivity extends BaseFragmentActivity implements RestCallback {

    /**
     * Intent extra keys, written by actionActivity and read back in parseArguments.
     */
    private static final String KEY_USER_ID = "key_user_id";
    private static final String KEY_FROM_TOURIST = "key_from_tourist";
    /**
     * Request ids, which let onRestComplete, onRestError and onRestStateChanged tell the three
     * calls apart.
     */
    private static final int REST_GET_VERIFY_CODE = 1;
    private static final int REST_VERIFY_BIND = 2;
    private static final int REST_APP_AGREEMENT = 3;
    /**
     * Countdown length in milliseconds; updateButtonState divides the remaining time by 1000, so
     * the button shows whole seconds from 59 down to 0.
     */
    private static final long TIME_LIMT = 60000;

    /**
     * Matched in onActivityResult to pick out the region picker's result.
     */
    private static final int REQUEST_CODE_REGION = 101;

    private View mTopLayout;
    private View mLayoutRegionCode;
    private TextView mTvRegionCode;
    private EditText mEtPhone;
    private EditText mEtVCode;
    private ImageView mIvEditPhone;
    private Button mBtnVcodeTrigger;
    private SubmitButton mBtnConfirm;
    private TextView mTvProtocal;

    /**
     * Chooses the navigation after a successful bind: relaunch the app task when true, open
     * MainActivity when false.
     */
    private boolean mIsFormTourist;
    /**
     * Falls back to 0 when the intent has no user id extra.
     */
    private long mUid;
    /**
     * Stays null until a region is picked, and in that case a null code is passed to
     * LoginUtils.getRegionCode for both requests.
     */
    private RegionCodeDTO mCurrentRegion;
    /**
     * Start of the current countdown in milliseconds; setting it to 0, or shifting it back by
     * TIME_LIMT, makes the countdown count as expired.
     */
    private long startTime;

    /**
     * Set once a code has been requested and cleared when that request fails; decides which label
     * the trigger button shows after the countdown.
     */
    private volatile boolean isVcodeRetry = false;
    /**
     * Label shown after the countdown ends; the edit-phone icon sets it to vcode_get, and each
     * running tick sets it back to vcode_retry.
     */
    private int mRetryHintResId = R.string.vcode_retry;

    public static void actionActivity(Context context, long uid, boolean fromTourist) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra(KEY_FROM_TOURIST, fromTourist);
        intent.putExtra(KEY_USER_ID, uid);
        context.startActivity(intent);


    }

    /**
     * Closes the screen on any LogonEvent whose state is 3, the same value this activity posts
     * after a successful bind.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogonEvent(LogonEvent event) {
        if (event == null) {
            return;
        }

        if (3 == event.state) {

            if(!isFinishing()){
                finish();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing FLAG_TRANSLUCENT_NAVIGATION, a flag introduced in KitKat, is skipped on older
        // versions.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            //清除导航栏透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_bind_phone);
        // offLine is also called when leaving by back and after a failed bind.
        LocalPreferences.offLine(this);
        // Order matters: the extras are read first; initViews must assign the views before
        // initListeners attaches watchers to them and before the refresh calls touch the buttons.
        parseArguments();
        initViews();
        initListeners();

    }

    private void parseArguments() {
        if (getIntent() != null) {
            mIsFormTourist = getIntent().getBooleanExtra(KEY_FROM_TOURIST, false);
            mUid = getIntent().getLongExtra(KEY_USER_ID, 0);
        }
    }

    private void initViews() {
        mTopLayout = findViewById(R.id.top_layout);
        // Top padding equal to the status bar height keeps the header below the status bar.
        mTopLayout.setPadding(0, DensityUtils.getStatusBarHeight(this), 0, 0);
        mLayoutRegionCode = findViewById(R.id.layout_region_code);
        mTvRegionCode = (TextView) findViewById(R.id.tv_region_code);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtVCode = (EditText) findViewById(R.id.et_vcode);
        mIvEditPhone = (ImageView) findViewById(R.id.iv_edit_phone);
        mBtnVcodeTrigger = (Button) findViewById(R.id.btn_vcode_triggle);
        mBtnConfirm = (SubmitButton) findViewById(R.id.btn_confirm);

        initProtocal();
        //配置区号选择器的可见性
        LoginUtils.configRegionPickerVisible(findViewById(R.id.layout_region_code), findViewById(R.id.iv_phone),false);

        // Both fields are empty at this point, so both buttons start disabled.
        refreshVCodeButtonStatus();
        refreshSignUpButtonStatus();
    }

    /**
     * Rebuilds the agreement text so that each link range from the HTML gets a ProtocolUrlSpan at
     * the same start and end. clearSpans drops every span the HTML parse produced, so only these
     * clickable spans remain. A click therefore fetches the agreement URL from the server instead
     * of opening the href. The transparent highlight stops the tapped link from flashing.
     */
    private void initProtocal() {
        mTvProtocal = (TextView)findViewById(R.id.tv_protocol);
        mTvProtocal.setText(Html.fromHtml(getString(R.string.bind_checkbox_contract, getString(R.string.flavor_vi))));
        mTvProtocal.setMovementMethod(LinkMovementMethod.getInstance());
        mTvProtocal.setHighlightColor(getResources().getColor(android.R.color.transparent));
        CharSequence text = mTvProtocal.getText();
        // When the text is not Spannable, the parsed HTML is left as it is.
        if (text instanceof Spannable){
            int end = text.length();
            Spannable sp = (Spannable) mTvProtocal.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(text);
            //清除所有样式
            spannableBuilder.clearSpans();
            for (URLSpan uri : urls) {
                ProtocolUrlSpan myURLSpan = new ProtocolUrlSpan();
                //设置动态样式
                spannableBuilder.setSpan(myURLSpan, sp.getSpanStart(uri), sp.getSpanEnd(uri), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            mTvProtocal.setText(spannableBuilder);
        }

    }

    /**
     * Every link in the agreement text gets this span: it is drawn in a fixed color without an
     * underline, and a click calls getAgreements.
     */
    private class ProtocolUrlSpan extends ClickableSpan{

        @Override
        public void onClick(View widget) {
            getAgreements();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.sdk_color_099)); //设置文件颜色
            ds.setUnderlineText(false);      // 去掉下划线
        }
    }

    private void initListeners() {
        setOnClickListener(R.id.imagebutton_back);
        setOnClickListener(R.id.iv_edit_phone);
        setOnClickListener(R.id.layout_region_code);
        setOnClickListener(R.id.btn_vcode_triggle);
        setOnClickListener(R.id.btn_confirm);

        // A phone edit refreshes both buttons, whereas the code field's watcher below refreshes
        // only the confirm button, because the trigger button depends on the phone alone.
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshVCodeButtonStatus();
                refreshSignUpButtonStatus();
            }
        });

        mEtVCode.addTextChangedListener(mTextWatcher);
    }

    private MildClickListener mMildClickListener = new MildClickListener() {

        @Override
        public void onMildClick(View v) {
            switch (v.getId()) {
                case R.id.imagebutton_back:
                    LocalPreferences.offLine(BindPhoneActivity.this);
                    finish();
                    break;
                case R.id.layout_region_code:
                    ChoiceCountryAndRegionActivity.actionActivityForResult(BindPhoneActivity.this, REQUEST_CODE_REGION);
                    break;
                case R.id.btn_vcode_triggle:
                    // The phone format is checked only when the displayed region text counts as
                    // China; for other regions the code is requested without a format check.
                    if(LoginUtils.isChinaRegion(mTvRegionCode.getText().toString())) {
                        if (!LoginUtils.checkPhone(mEtPhone, BindPhoneActivity.this)) {
                            break;
                        }
                    }
                    getVerifyCode();
                    break;
                case R.id.iv_edit_phone:
                    //使按钮状态还原
                    startTime = startTime - TIME_LIMT;
                    mRetryHintResId = R.string.vcode_get;
                    updateButtonState();
                    mEtPhone.requestFocus();
                    mEtPhone.setSelection(mEtPhone.length());
                    break;
                case R.id.btn_confirm:
                    commit();
                    break;
                case R.id.tv_protocol:
                    getAgreements();
                    break;
                default:
                    break;
            }

        }
    };

    private void setOnClickListener(final int id) {
        findViewById(id).setOnClickListener(mMildClickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results return early for every request code, so super.onActivityResult is never
        // reached for them.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode){
            case REQUEST_CODE_REGION:
                if (data != null) {
                    String jsonString = data.getStringExtra("region_json");
                    // The picker returns the chosen region as JSON under "region_json"; the label
                    // then shows that region's region code.
                    mCurrentRegion = GsonHelper.fromJson(jsonString, RegionCodeDTO.class);
                    mTvRegionCode.setText(mCurrentRegion.getRegionCode());
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        LocalPreferences.offLine(this);

        super.onBackPressed();
    }

    private void refreshVCodeButtonStatus() {
        // During a countdown the phone field is disabled, so this watcher cannot fire, and
        // updateButtonState keeps control of the trigger button.
        if (mEtPhone != null && !Utils.isNullString(mEtPhone.getText().toString())) {
            mBtnVcodeTrigger.setEnabled(true);
        } else {
            mBtnVcodeTrigger.setEnabled(false);
        }
    }


    private void refreshSignUpButtonStatus() {
        if (mEtPhone != null && !Utils.isNullString(mEtPhone.getText().toString()) && mEtVCode != null && !Utils.isNullString(mEtVCode.getText()
                .toString())) {
            // The confirm button is in state 1 only when both fields are filled, 0 otherwise, and
            // 2 while the bind request runs.
            mBtnConfirm.updateState(1);
        } else {
            mBtnConfirm.updateState(0);
        }
    }

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshSignUpButtonStatus();

        }
    };

    /**
     * Checks run in order (phone present, phone format for the China region, code present); the
     * first failure shows a toast or returns, and the request is sent only when all of them pass.
     */
    private void commit() {
        // 检测手机号码是否正确
        if (TextUtils.isEmpty(mEtPhone.getText())) {
            ToastManager.showToastShort(this, R.string.sign_up_no_phone);
            return;
        }

        if(LoginUtils.isChinaRegion(mTvRegionCode.getText().toString())) {
            if (!LoginUtils.checkPhone(mEtPhone, this)) {
                return;
            }
        }
        if (TextUtils.isEmpty(mEtVCode.getText())) {
            ToastManager.showToastShort(this, R.string.sign_up_no_vcode);
            return;
        }

        confirmBindPhone();
    }

    private void getVerifyCode() {
        // The timer starts before the request is sent, so the button locks immediately; it also
        // clears any code typed earlier.
        startTimer();
        VerificationCodeForBindPhoneCommand cmd = new VerificationCodeForBindPhoneCommand();
        cmd.setPhone(mEtPhone.getText().toString());
        String code = mCurrentRegion == null ? null : mCurrentRegion.getCode();
        cmd.setRegionCode(LoginUtils.getRegionCode(code));
        cmd.setUserId(mUid);
        VerificationCodeForBindPhoneRequest request = new VerificationCodeForBindPhoneRequest(this, cmd);
        request.setId(REST_GET_VERIFY_CODE);
        request.setRestCallback(this);
        executeRequest(request.call());

        // Set after the request is queued; if that request fails, onRestError clears the flag
        // again.
        isVcodeRetry = true;
    }

    private void getAgreements(){
        GetAppAgreementCommand cmd = new GetAppAgreementCommand();
        cmd.setNamespaceId(999983);
        AppAgreementsRequest appAgreementRequest = new AppAgreementsRequest(this, cmd);
        appAgreementRequest.setId(REST_APP_AGREEMENT);
        appAgreementRequest.setRestCallback(this);
        executeRequest(appAgreementRequest.call());
    }

    private void confirmBindPhone() {
        BindPhoneCommand cmd = new BindPhoneCommand();
        cmd.setPhone(mEtPhone.getText().toString());
        String code = mCurrentRegion == null ? null : mCurrentRegion.getCode();
        cmd.setRegionCode(LoginUtils.getRegionCode(code));
        cmd.setVerificationCode(mEtVCode.getText().toString());
        cmd.setUserId(mUid);
        BindPhoneRequest request = new BindPhoneRequest(this, cmd);
        request.setId(REST_VERIFY_BIND);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Clears the code field, records the start time and draws the first tick, which schedules the
     * rest.
     */
    private void startTimer() {
        this.mEtVCode.setText("");
        startTime = System.currentTimeMillis();
        updateButtonState();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so ticks
     * run on that thread.
     */
    Handler timeHandler = new Handler();
    Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            updateButtonState();
        }
    };

    /**
     * Remaining time is startTime + 60000 - now. For example, 12700 ms left shows "12". While time
     * remains, each call posts one more tick 500 ms later; once time has run out, no tick is
     * posted, so the loop ends. Returning early while finishing also ends the loop.
     */
    private void updateButtonState() {
        if (isFinishing()) {
            return;
        }
        long timeLimt = startTime + TIME_LIMT - System.currentTimeMillis();
        if (timeLimt > 0) {
            mLayoutRegionCode.setEnabled(false);
            mEtPhone.setEnabled(false);
            mIvEditPhone.setVisibility(View.VISIBLE);
            mBtnVcodeTrigger.setText(String.valueOf(timeLimt / 1000));
            mBtnVcodeTrigger.setEnabled(false);
            timeHandler.postDelayed(timeRunnable, 500);
            mRetryHintResId = R.string.vcode_retry;
        } else {
            mLayoutRegionCode.setEnabled(true);
            mEtPhone.setEnabled(true);
            mIvEditPhone.setVisibility(View.GONE);
            mBtnVcodeTrigger.setEnabled(true);
            // isVcodeRetry chooses between the retry label and the first-request label once the
            // countdown is over.
            if (isVcodeRetry) {
                mBtnVcodeTrigger.setText(mRetryHintResId);
            } else {
                mBtnVcodeTrigger.setText(R.string.vcode_get);
            }
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case REST_GET_VERIFY_CODE:
               // Confirms the send with a toast showing the phone number formatted with the
               // selected region, or with null region values when none was picked.
               ToastManager.showToastLong(this,getString(R.string.vcode_has_send_to, LoginUtils.getPhoneWithRegionCode(mCurrentRegion == null ? null : mCurrentRegion.getRegionCode(),mCurrentRegion == null ? null : mCurrentRegion.getCode(),mEtPhone.getText().toString(), false)));
                break;
            case REST_VERIFY_BIND:
                // Success path: restore the confirm button, broadcast LogonEvent(3) and set the
                // main-screen flag before navigating away.
                mBtnConfirm.updateState(1);
                EventBus.getDefault().post(new LogonEvent(3));
                //标记主页需要显示验证提示
                LocalPreferences.saveBoolean(this, "pref_key_need_show_verify_alert_on_main", true);

                // NEW_TASK plus CLEAR_TASK replaces the whole existing task, this screen included,
                // with the app's launch activity, which receives key_show_verify_dialog.
                if (mIsFormTourist) { //清空任务栈后重新启动应用
                    Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("key_show_verify_dialog", true);
                    startActivity(intent);
                } else {
                    MainActivity.actionActivityBySignUp(this);
                    finish();
                }
                break;
            case REST_APP_AGREEMENT:
                // The agreement URL is read from the request object itself and handed to
                // UrlHandler.
                String agreementUrl = ((AppAgreementsRequest)request).getUrl();
                UrlHandler.redirect(this, agreementUrl);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // If the code request fails, setting startTime to 0 expires the countdown, and clearing
        // isVcodeRetry makes the button offer a first request again.
        switch (request.getId()) {
            case REST_GET_VERIFY_CODE:
                isVcodeRetry = false;
                startTime = 0;
                updateButtonState();
                break;
            case REST_VERIFY_BIND:
                // If the bind fails, offLine is called and the confirm button returns to state 1
                // so the user can submit again.
                LocalPreferences.offLine(this);
                mBtnConfirm.updateState(1);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // The bind request shows its progress in the confirm button (state 2); the other requests
        // use the waiting dialog. DONE and QUIT undo whichever one was shown.
        switch (state) {
            case RUNNING:
                if (request.getId() == REST_VERIFY_BIND) {
                    mBtnConfirm.updateState(2);
                } else {
                    showWaitingDialog();
                }
                break;
            case DONE:
            case QUIT:
                if (request.getId() == REST_VERIFY_BIND) {
                    mBtnConfirm.updateState(1);
                } else {
                    hideProgress();
                }
                break;
            default:
                break;
        }
    }

}
