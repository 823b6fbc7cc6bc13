/*
 * Drives a phone-number sign-up screen: the user requests a verification code, then submits the
 * code and a password to be verified and logged on. The code button calls signUp for a first or
 * changed phone/region, or resendVerificationCode for the same phone and region. Either call
 * starts a 60-second countdown, re-run by a Handler, that locks the phone and region fields.
 * commit validates the inputs and then calls verifyAndLogon; on success the main screen opens and
 * this one finishes. All four requests report back to this activity and are told apart by request
 * id, while startTime, isVcodeRetry and the phone/region snapshot hold the state shared between
 * taps, timer ticks and callbacks.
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
import com.taltevo.android.rest.user.ResendVerificationCodeByAppKeyRequest;
import com.taltevo.android.rest.user.SignUpByAppKeyRequest;
import com.taltevo.android.rest.user.VerifyAndLogonRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitButton;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.user.account.widget.SeePasswordToggleView;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.EncryptUtils;
import com.taltevo.android.utils.LoginUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.region.RegionCodeDTO;
import com.taltevo.rest.user.GetAppAgreementCommand;
import com.taltevo.rest.user.ResendVerificationCodeCommand;
import com.taltevo.rest.user.SignupCommandByAppKey;
import com.taltevo.rest.user.VerifyAndLogonCommand;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the RestCallback for every request it sends, so each callback switches on the id set on
 * the request.
 */
public class SignUpActivity extends BaseFragmentActivity
		implements RestCallback {

	/**
	 * Passed to the region picker and matched again in onActivityResult.
	 */
	private static final int REQUEST_CODE_REGION = 101;
	
	/**
	 * Request ids set through setId and read back in the three callbacks, so they must stay
	 * distinct.
	 */
	private final int REST_SIGN_UP = 1;
	private final int REST_VERIFY = 2;
	private final int REST_RESEND_VCODE = 3;
	private final int REST_APP_AGREEMENT = 4;
	/**
	 * Countdown length of 60000 ms; the code button unlocks once the current time passes startTime
	 * plus this value.
	 */
	private final static long TIME_LIMT = 60 * 1000L;

	private View mTopLayout;

	private EditText mEtPhone;
	private EditText mEtVCode;
	private EditText mEtPassword;
	private Button mBtnVcodeTrigger;
	private SubmitButton mBtnSignUp;
	private TextView mTvProtocal;
	private SeePasswordToggleView mSeePasswordToggleView;

	private View mLayoutRegionCode;
	private RegionCodeDTO mCurrentRegion;

	private ImageView mIvEditPhone;
	private TextView mTvRegionCode;
	/**
	 * Set true as soon as a sign-up or resend is sent, and cleared on a sign-up error or an empty
	 * sign-up response; it chooses between resend and fresh sign-up and picks the unlocked button
	 * label.
	 */
	private volatile boolean isVcodeRetry = false;
	/**
	 * Starts at 0 and an empty string, and is overwritten only by signUp.
	 */
	private int mRegionToGetVCode = 0;	//before when click "get vcode", check if region and phone are same or not
	private String mPhoneToGetVCode = "";

	/**
	 * Label used on the unlocked button while isVcodeRetry is true; the edit-phone icon switches
	 * it to vcode_get and each running countdown tick sets it back to vcode_retry.
	 */
	private int mRetryHintResId = R.string.vcode_retry;

	/**
	 * 点击"获取验证码"后更新
	 */
	private long startTime;

	private MildClickListener mMildClickListener = new MildClickListener() {
		@Override
		public void onMildClick(View view) {
			switch (view.getId()) {
			case R.id.imagebutton_back:
				finish();
				break;
			case R.id.iv_edit_phone:
				// Moves the start back one full period so updateButtonState sees no time left,
				// e.g. started at 1000 and tapped at 21000 gives 1000 - 60000 + 60000 - 21000 =
				// -20000, so the fields unlock at once.
				startTime -= TIME_LIMT;//编辑号码立布允许用户重新发送验证码
				mRetryHintResId = R.string.vcode_get;
				updateButtonState();
				mEtPhone.requestFocus();
				mEtPhone.setSelection(mEtPhone.length());
				break;
			case R.id.layout_region_code:
				ChoiceCountryAndRegionActivity.actionActivityForResult(SignUpActivity.this, REQUEST_CODE_REGION);
				break;
			case R.id.btn_vcode_triggle: //点击获取验证码按钮
				// The phone format is checked only when the shown region code is the China one.
				if(LoginUtils.isChinaRegion(mTvRegionCode.getText().toString())
						&& !LoginUtils.checkPhone(mEtPhone, SignUpActivity.this)) {
					break;
				}
				//是否需要重新发送验证码
				if (isVcodeRetry && !isRegionOrPhoneModified()) {
					resendVerificationCode();
				}else{
					//清空旧token
					LocalPreferences.saveToken(SignUpActivity.this, "");
					//初次进入请求验证码
					signUp();
				}
				break;
			case R.id.btn_sign_up:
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

	/**
	 * Re-posts itself through updateButtonState every 500 ms while time remains, and stops once
	 * the countdown ends or the activity is finishing.
	 */
	Handler timeHandler = new Handler();
	Runnable timeRunnable = new Runnable() {
		@Override
		public void run() {
			updateButtonState();
		}
	};

	public static void actionActivity(Context context) {
		Intent intent = new Intent(context, SignUpActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Shared by the code and password fields, which only affect the sign-up button; the phone
	 * field has its own watcher.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			refreshSignUpButtonStatus();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On API 19 and later the translucent navigation flag is cleared for this window.
		if(Build.VERSION.SDK_INT >= 19){
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		setContentView(R.layout.activity_sign_up);
		LocalPreferences.offLine(this);

		initViews();
		initListeners();
	}

	private void initViews() {
		mTopLayout = findViewById(R.id.top_layout);
		// Pads the top layout by the status bar height so its content sits below the bar.
		mTopLayout.setPadding(0, DensityUtils.getStatusBarHeight(this), 0, 0);

		mLayoutRegionCode = findViewById(R.id.layout_region_code);
		mTvRegionCode = findViewById(R.id.tv_region_code);
		mEtPhone = (EditText) findViewById(R.id.et_phone);
		mEtVCode = (EditText) findViewById(R.id.et_vcode);
		mEtPassword = (EditText) findViewById(R.id.et_password);
		mIvEditPhone = (ImageView) findViewById(R.id.iv_edit_phone);
		mBtnVcodeTrigger = (Button) findViewById(R.id.btn_vcode_triggle);
		mBtnSignUp = (SubmitButton) findViewById(R.id.btn_sign_up);
		
		
		mSeePasswordToggleView = findViewById(R.id.see_password_toggle_view);
		mSeePasswordToggleView.setEditText(mEtPassword);
		
		initProtocal();
		
		LoginUtils.configRegionPickerVisible(findViewById(R.id.layout_region_code), findViewById(R.id.iv_phone), false);

		// Sets the initial button states from the fields' starting contents.
		refreshVCodeButtonStatus();
		refreshSignUpButtonStatus();
	}

	private void initProtocal() {
		mTvProtocal = findViewById(R.id.tv_protocol);
		// Builds the text from an HTML resource, then swaps each link span for a ProtocolUrlSpan
		// over the same range, so a tap asks the server for the agreement URL rather than
		// following the HTML link.
		mTvProtocal.setText(Html.fromHtml(getString(R.string.sign_up_checkbox_contract, getString(R.string.flavor_vi))));
		mTvProtocal.setMovementMethod(LinkMovementMethod.getInstance());
		mTvProtocal.setHighlightColor(getResources().getColor(android.R.color.transparent));
		CharSequence text = mTvProtocal.getText();
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable spannable = (Spannable) mTvProtocal.getText();
			URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);
			
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
			// Removes every span, including the URLSpans, whose ranges were already read from the
			// original text.
			spannableStringBuilder.clearSpans();
			for (URLSpan span : urlSpans) {
				spannableStringBuilder.setSpan(new ProtocolUrlSpan(), spannable.getSpanStart(span), spannable.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			
			mTvProtocal.setText(spannableStringBuilder);
			
		}
	}

	/**
	 * Clickable range that calls getAgreements and is drawn in a fixed colour without an
	 * underline.
	 */
	private class ProtocolUrlSpan extends ClickableSpan {

		@Override
		public void onClick(View widget) {
			getAgreements();
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(getResources().getColor(R.color.sdk_color_099));
			ds.setUnderlineText(false);
		}
	}

	private void initListeners() {
		setOnClickListener(R.id.imagebutton_back);
		setOnClickListener(R.id.iv_edit_phone);
		setOnClickListener(R.id.layout_region_code);
		setOnClickListener(R.id.btn_vcode_triggle);
		setOnClickListener(R.id.btn_sign_up);
		// Phone changes affect both buttons, so both are refreshed.
		mEtPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				refreshVCodeButtonStatus();
				refreshSignUpButtonStatus();
			}
		});
		mEtVCode.addTextChangedListener(mTextWatcher);
		mEtPassword.addTextChangedListener(mTextWatcher);
	}

	private void setOnClickListener(int viewId) {
		View view = findViewById(viewId);
		view.setOnClickListener(mMildClickListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are dropped for every request code, so super never sees
		// them.
		if(resultCode != RESULT_OK){
			return;
		}
		if(requestCode == REQUEST_CODE_REGION){
			if(data != null) {
				String regionCodeDtoJson = data.getStringExtra("region_json");
				// mCurrentRegion stays null until a region is picked, and every caller passes null
				// to LoginUtils.getRegionCode in that case.
				mCurrentRegion = GsonHelper.fromJson(regionCodeDtoJson, RegionCodeDTO.class);
				mTvRegionCode.setText(mCurrentRegion.getRegionCode());
			}
		}else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}


	private void refreshVCodeButtonStatus() {
		if(mEtPhone == null || Utils.isNullString(mEtPhone.getText().toString())) {
			mBtnVcodeTrigger.setEnabled(false);
		} else {
			mBtnVcodeTrigger.setEnabled(true);
		}
	}

	private void refreshSignUpButtonStatus() {
		if(mEtPhone == null || Utils.isNullString(mEtPhone.getText().toString())
				|| mEtVCode == null || Utils.isNullString(mEtVCode.getText().toString())
				|| mEtPassword == null || Utils.isNullString(mEtPassword.getText().toString())){
			// State 0 while any of the three fields is empty and 1 when all are filled;
			// onRestStateChanged uses 2 while verification runs.
			mBtnSignUp.updateState(0);
		}else{
			mBtnSignUp.updateState(1);
		}
	}

	/**
	 * 重新发送验证码
	 */
	private void resendVerificationCode() {
		//更新按钮状态
		startTimer();

		String token = LocalPreferences.getToken(this);
		ResendVerificationCodeCommand command = new ResendVerificationCodeCommand();
		command.setSignupToken(token);
		command.setNamespaceId(999983);
		command.setRegionCode(LoginUtils.getRegionCode(mCurrentRegion == null ? null : mCurrentRegion.getCode()));
		ResendVerificationCodeByAppKeyRequest request = new ResendVerificationCodeByAppKeyRequest(this, command);
		request.setId(REST_RESEND_VCODE);
		request.setRestCallback(this);
		executeRequest(request.call());

		isVcodeRetry = true;
	}

	/**
	 * 提交注册信息
	 */
	private void commit(){
		// Checks run in order (empty phone, China phone format, empty code, password with bounds 6
		// and 20), and the first failure stops the submit.
		if (TextUtils.isEmpty(mEtPhone.getText())) {
			ToastManager.showToastShort(this, R.string.sign_up_no_phone);
			return;
		} else if(LoginUtils.isChinaRegion(mTvRegionCode.getText().toString())
				&& !LoginUtils.checkPhone(mEtPhone, this)) {
			return;
		} else if (TextUtils.isEmpty(mEtVCode.getText())) {
			ToastManager.showToastShort(this, R.string.sign_up_no_vcode);
			return;
		} else if(!LoginUtils.checkPassword(mEtPassword, this, 6, 20)) {
			return;
		}
		String token = LocalPreferences.getToken(this);
		// Without a stored sign-up token no verify request is sent, only a toast.
		if (Utils.isNullString(token)) {
			ToastManager.showToastShort(this, R.string.toast_vcode_needed);
		} else {
			//验证验证码
			verifyAndLogon();
		}
	}

	private void signUp() {

		String phone = mEtPhone.getText().toString();
		// startTimer also clears the code field, which in turn disables the sign-up button through
		// its watcher.
		startTimer();

		// Snapshot compared by isRegionOrPhoneModified on the next tap of the code button.
		mRegionToGetVCode = LoginUtils.getRegionCode(mCurrentRegion == null ? null : mCurrentRegion.getCode());
		mPhoneToGetVCode = phone;

		SignupCommandByAppKey cmd = new SignupCommandByAppKey();
		cmd.setType("mobile");
		cmd.setUserIdentifier(phone);
		cmd.setIfExistsThenOverride(0); // 0:false 1:true
		cmd.setChannel_id((long) StaticUtils.getTrackPid());

		cmd.setNamespaceId(999983);
		cmd.setRegionCode(LoginUtils.getRegionCode(mCurrentRegion != null ? mCurrentRegion.getCode() : null));

		SignUpByAppKeyRequest request = new SignUpByAppKeyRequest(this, cmd);
		request.setId(REST_SIGN_UP);
		request.setRestCallback(this);
		executeRequest(request.call());
		// Set before any response arrives, so a second tap during the request is treated as a
		// retry.
		isVcodeRetry = true;
	}

	private void getAgreements() {
		GetAppAgreementCommand cmd = new GetAppAgreementCommand();
		cmd.setNamespaceId(999983);
		AppAgreementsRequest request = new AppAgreementsRequest(this, cmd);
		request.setId(REST_APP_AGREEMENT);
		request.setRestCallback(this);
		executeRequest(request.call());
	}
	
	/**
	 * 校验验证码
	 */
	private void verifyAndLogon() {
		String vcode = mEtVCode.getText().toString();

		String token = LocalPreferences.getToken(this);
		VerifyAndLogonCommand command = new VerifyAndLogonCommand();
		command.setSignupToken(token);
		command.setVerificationCode(vcode);
		// Only the SHA-256 digest of the password is sent, and the same digest is cached with the
		// phone on the request.
		command.setInitialPassword(EncryptUtils.digestSHA256(mEtPassword.getText().toString()));
		command.setDeviceIdentifier(LocalPreferences.getDeviceID(this));

		command.setNamespaceId(999983);
		command.setRegionCode(LoginUtils.getRegionCode(mCurrentRegion == null ? null : mCurrentRegion.getCode()));

		VerifyAndLogonRequest request = new VerifyAndLogonRequest(this,command);
		request.cache(mEtPhone.getText().toString(), command.getInitialPassword());
		request.setId(REST_VERIFY);
		request.setRestCallback(this);
		executeRequest(request.call());
	}

	/**
	 * 开始倒计时60秒后才能再次发送验证码
	 */
	private void startTimer() {
		// Any code typed for an earlier send is discarded when a new one is requested.
		mEtVCode.setText("");

		startTime = System.currentTimeMillis();
		updateButtonState();
	}

	/**
	 * 更新"获取验证码"按钮状态
	 */
	private void updateButtonState() {

		// Ends the timer loop once the activity is closing.
		if (isFinishing()) {
			return;
		}

		// E.g. startTime 10000 and now 25300 gives 44700 ms, shown as "44" by integer division;
		// the last second shows "0".
		long remaining = startTime + TIME_LIMT - System.currentTimeMillis();

		if(remaining > 0){//60秒验证码没发出去前都不能重新获取验证码
			mLayoutRegionCode.setEnabled(false);
			mEtPhone.setEnabled(false);
			mIvEditPhone.setVisibility(View.VISIBLE);
			mBtnVcodeTrigger.setText(String.valueOf(remaining / 1000));
			mBtnVcodeTrigger.setEnabled(false);

			// Half-second ticks keep the shown seconds within about half a second of the real
			// remaining time.
			timeHandler.postDelayed(timeRunnable, 500);
			mRetryHintResId = R.string.vcode_retry;
		} else {
			mLayoutRegionCode.setEnabled(true);
			mEtPhone.setEnabled(true);
			mIvEditPhone.setVisibility(View.GONE);
			mBtnVcodeTrigger.setEnabled(true);
			// Before any send the button always reads vcode_get.
			if (isVcodeRetry) {
				mBtnVcodeTrigger.setText(mRetryHintResId);
			} else {
				mBtnVcodeTrigger.setText(R.string.vcode_get);
			}
		}
	}

	@Override
	public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {

		switch(request.getId()) {
			case REST_SIGN_UP:// 1.现检查返回值是否成功，即response里面非空，包含非什么错。
				// A non-empty body counts as sent; an empty body clears isVcodeRetry so the next
				// tap does a full sign-up, while the countdown keeps running.
				String rsp = ((StringRestResponse)response).getResponse();
				if (!TextUtils.isEmpty(rsp)) {
					ToastManager.showToastLong(this, getString(R.string.vcode_has_send_to, LoginUtils.getPhoneWithRegionCode(mCurrentRegion == null ? null : mCurrentRegion.getRegionCode(), mCurrentRegion != null ? mCurrentRegion.getCode() : null, mEtPhone.getText().toString(), false)));
				} else {
					isVcodeRetry = false;
					if (StaticUtils.isDebuggable()) {
						ToastManager.showToastShort(this, R.string.toast_sign_up_token_null);
					}
				}
				break;
			case REST_RESEND_VCODE:
				ToastManager.showToastLong(this, getString(R.string.vcode_has_send_to, LoginUtils.getPhoneWithRegionCode(mCurrentRegion == null ? null : mCurrentRegion.getRegionCode(), mCurrentRegion != null ? mCurrentRegion.getCode() : null, mEtPhone.getText().toString(), false)));
				break;
			case REST_VERIFY:
				// On success a LogonEvent is posted, a preference flag for the main screen is set,
				// the main screen starts and this activity finishes.
				mBtnSignUp.updateState(1);
				EventBus.getDefault().post(new LogonEvent(3));
				LocalPreferences.saveBoolean(this, "pref_key_need_show_verify_alert_on_main", true);
				MainActivity.actionActivityBySignUp(this);
				finish();
				break;

			case REST_APP_AGREEMENT:
				// The URL is read from the request object itself, not from the response argument.
				UrlHandler.redirect(this, ((AppAgreementsRequest)request).getUrl());
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	public boolean onRestError(RestRequestBase request, int error, String message) {
		switch(request.getId()) {
			case REST_SIGN_UP:
				isVcodeRetry = false;
				// A zero start time makes the remaining time negative, so the fields unlock at
				// once; a sign-up error also clears the retry flag, while a resend error keeps it.
				startTime = 0L;
				updateButtonState();
				break;
			case REST_VERIFY:
				mBtnSignUp.updateState(1);
				break;
			case REST_RESEND_VCODE:
				startTime = 0L;
				updateButtonState();
				break;
			default:
				break;
		}
		return false;
	}

	@Override
	public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
		// The verify request shows progress on the sign-up button; the other requests use the
		// waiting dialog, and DONE or QUIT undo the matching one.
		switch(state) {
		case RUNNING:
			if (request.getId() == REST_VERIFY) {
				mBtnSignUp.updateState(2);
			} else {
				showWaitingDialog();
			}
			break;
		case DONE:
		case QUIT:
			if (request.getId() == REST_VERIFY) {
				mBtnSignUp.updateState(1);
			} else {
				hideProgress();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * @return true country region changed, or phone modified, false not changed
	 */
	private boolean isRegionOrPhoneModified() {
		// Region is derived the same way as in signUp, so an unpicked region compares equal to a
		// snapshot also taken with no region.
		int region = LoginUtils.getRegionCode(mCurrentRegion == null ? null : mCurrentRegion.getCode());
		String phone = mEtPhone.getText().toString();

		if (mRegionToGetVCode != region
				|| !mPhoneToGetVCode.equals(phone)) {
			return true;
		}

		return false;
	}

}
