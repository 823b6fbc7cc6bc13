/*
 * Collects a verification code to confirm an order picked on the account-select screen. It
 * rebuilds that order answer and the chosen account from two JSON extras, then shows a plaintext
 * number dialog with a tip built from the phone, the amount and a 60-second countdown that locks
 * the retry button. A completed code is sent in a signed confirm-order request. Pay status 1 posts
 * OnPayCompleteEvent and finishes, and any other status shows the server's fail message. Retry
 * posts OnSelectedBusinessAccountEvent with the account's user commit token. The resulting
 * OnBusinessAccountOrderPayCallbackEvent replaces the stored order and restarts the countdown
 * through updateUI.
 */
package com.taltevo.android.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.pay.dialog.PayInputNumberCodeDialog;
import com.taltevo.android.pay.event.OnBusinessAccountOrderPayCallbackEvent;
import com.taltevo.android.pay.event.OnPayCompleteEvent;
import com.taltevo.android.pay.event.OnSelectedBusinessAccountEvent;
import com.taltevo.android.pay.request.VerifyCodeConfirmOrderRequest;
import com.taltevo.android.sdk.widget.countdownview.CustomCountDownTimer;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.signature.SignatureHelper;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.pay.order.ClientConfirmOrderCommand;
import com.taltevo.pay.order.ClientOrderCommandResponse;
import com.taltevo.pay.order.PayOrderCommandResponse;
import com.taltevo.pay.user.BusinessNameDTO;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.pay.controller.ClientConfirmOrderRestResponse;
import com.taltevo.util.StringHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ZlPayInputVerifyCodeActivity extends ZlPayBaseFragmentActivity implements RestCallback {

    private final static String KEY_ORDER_PAY_JSON = "key_order_pay_json";
    private final static String KEY_BUSINESS_JSON = "key_business_json";

    private PayInputNumberCodeDialog dialog;
    /**
     * Replaced by each retry answer; its commit tokens go into the confirm request.
     */
    private PayOrderCommandResponse payOrderCommandResponse;
    private BusinessNameDTO businessNameDTO;
    /**
     * updateUI stops any running countdown before starting a new one, so at most one runs; finish
     * stops it too.
     */
    private CustomCountDownTimer timer;

    public static void actionActivity(Activity activity, String payOrderJson, String businessJson){
        Intent intent = new Intent(activity, ZlPayInputVerifyCodeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(KEY_ORDER_PAY_JSON, payOrderJson);
        intent.putExtra(KEY_BUSINESS_JSON, businessJson);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseData();
        dialog = new PayInputNumberCodeDialog(this);
        dialog.setTitle(getString(R.string.please_input_pay_verify_code));
        dialog.setSubTitle(getString(R.string.pay));
        dialog.showRetryBtn(true);
        dialog.showTip(true);
        dialog.setPlaintext(true);
        dialog.setOnClickRetryListener(new PayInputNumberCodeDialog.OnClickRetryListener() {
            @Override
            public void onClickRetry() {
                // The progress shown here is hidden when the callback event for the retry arrives.
                showProgress();
                if(businessNameDTO != null){
                    EventBus.getDefault().post(new OnSelectedBusinessAccountEvent(businessNameDTO.getUserCommitToken()));
                }
            }
        });
        dialog.setOnPasswordCompleteListener(new OnPasswordCompleteListener() {
            @Override
            public void onPasswordComplete(String code) {
                verifyCodeReq(code);
            }
        });
        updateUI();
    }

    private void parseData(){
        if(getIntent() != null){
            payOrderCommandResponse = GsonHelper.fromJson(getIntent().getStringExtra(KEY_ORDER_PAY_JSON),
                    PayOrderCommandResponse.class);
            businessNameDTO = GsonHelper.fromJson(getIntent().getStringExtra(KEY_BUSINESS_JSON),
                    BusinessNameDTO.class);
        }
    }

    private void updateUI(){
        // Skipped while finishing, because finish may already have set the dialog to null.
        if(this.isFinishing()){
            return;
        }

        // Both extras must parse; otherwise the screen finishes, which at onCreate closes it right
        // away.
        if(payOrderCommandResponse != null && businessNameDTO != null){
            if(businessNameDTO.getPhone() != null){
                // Only the last four characters of a longer phone are shown, e.g. "5551234" gives
                // "1234"; a phone of four characters or fewer is shown whole.
                if(businessNameDTO.getPhone().length() > 4){
                    dialog.setTip(getString(R.string.verify_code_has_send, businessNameDTO.getPhone().substring(businessNameDTO.getPhone().length() - 4)));
                }else{
                    dialog.setTip(getString(R.string.verify_code_has_send, businessNameDTO.getPhone()));
                }

            }
            if(payOrderCommandResponse.getPayInfo() != null){
                try {
                    JSONObject jsonObject = new JSONObject(payOrderCommandResponse.getPayInfo());
                    // The amount is read as an integer and divided by 100, e.g. 1999 gives 19.99.
                    // A missing key gives 0, and a JSON parse failure leaves the amount unset.
                    float amount = jsonObject.optInt("amount") * 1.0f / 100;
                    dialog.setPayAccount(getString(R.string.pay_account, String.valueOf(amount)));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            if(timer != null){
                timer.stop();
                timer = null;
            }
            // Counts down 60 s in 1 s ticks. Each tick shows the retry label followed by the whole
            // seconds left (45900 ms gives "45s") and keeps retry disabled. When it ends, the
            // plain label returns and retry is enabled.
            timer = new CustomCountDownTimer(60 * 1000, 1000){

                @Override
                public void onTick(long millisUntilFinished) {
                    // The dialog is null after finish, so ticks that arrive late must not touch
                    // it.
                    if(dialog != null){
                        dialog.setRetryBtnText(getString(R.string.verify_code_retry) + millisUntilFinished / 1000 + "s");
                        dialog.setRetryEnabled(false);
                    }

                }

                @Override
                public void onFinish() {
                    if(dialog != null){
                        dialog.setRetryBtnText(getString(R.string.verify_code_retry));
                        dialog.setRetryEnabled(true);
                    }
                }
            };
            timer.start();
        }else{
            finish();
        }
    }

    private void verifyCodeReq(String verifyCode){
        if(payOrderCommandResponse == null){
            return;
        }
        // This is the only request this activity sends, so onRestComplete casts every response to
        // the confirm-order type without checking an id.
        ClientConfirmOrderCommand clientConfirmOrderCommand = new ClientConfirmOrderCommand();
        clientConfirmOrderCommand.setOrderCommitToken(payOrderCommandResponse.getOrderCommitToken());
        clientConfirmOrderCommand.setUserCommitToken(payOrderCommandResponse.getUserCommitToken());
        clientConfirmOrderCommand.setVerificationCode(verifyCode);

        Map<String, String> map = new HashMap<>();
        StringHelper.toStringMap(null, clientConfirmOrderCommand, map);
        clientConfirmOrderCommand.setCommitSignature(SignatureHelper.computeSignature(map));

        VerifyCodeConfirmOrderRequest verifyCodeConfirmOrderRequest = new VerifyCodeConfirmOrderRequest(this, clientConfirmOrderCommand);
        verifyCodeConfirmOrderRequest.setRestCallback(this);
        executePayRequest(verifyCodeConfirmOrderRequest.call());
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-attached on each resume; finish removes it before dismissing so dismissal does not
        // call finish again.
        dialog.setOnDismissListener(onDismissListener);
        if(!dialog.isShowing()){
            dialog.show();
        }
    }

    @Override
    public void finish() {
        if(this.isFinishing()){
            return;
        }
        if(timer != null){
            timer.stop();
            timer = null;
        }
        if(dialog != null){
            dialog.setOnDismissListener(null);
            if(dialog.isShowing()){
                dialog.dismiss();
            }
            dialog = null;
        }
        super.finish();
        overridePendingTransition(0, 0);
    }

    private DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            finish();
        }
    };


    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        ClientConfirmOrderRestResponse clientConfirmOrderRestResponse = (ClientConfirmOrderRestResponse) response;
        ClientOrderCommandResponse clientOrderCommandResponse = clientConfirmOrderRestResponse.getResponse();
        // A null body does nothing, and the dialog stays open for another attempt.
        if(clientOrderCommandResponse != null){
            // Pay status is checked for null first, because comparing the boxed value with 1
            // unboxes it.
            if(clientOrderCommandResponse.getPayStatus() != null && clientOrderCommandResponse.getPayStatus() == 1){
                EventBus.getDefault().post(new OnPayCompleteEvent());
                finish();
            }else{
                ToastManager.show(this, clientOrderCommandResponse.getPayFailMessage());
            }
        }
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String message) {
        // Errors leave the typed code and the dialog as they are.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
        switch (restState){
            case QUIT:
            case DONE:
                hideProgress();
                break;
            case RUNNING:
                showProgress("载入中");
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnBusinessAccountOrderPayeCallbackEvent(OnBusinessAccountOrderPayCallbackEvent event){
        // Answers that arrive while the screen is finishing are ignored, since the dialog may be
        // gone.
        if(this.isFinishing()){
            return;
        }
        hideProgress();
        if(event.getPayOrderCommandResponse() != null){
            // The new order replaces the old one, so later codes confirm it, and updateUI
            // refreshes the amount and restarts the countdown.
            payOrderCommandResponse = event.getPayOrderCommandResponse();
            updateUI();
        }else if(event.getErrorDes() != null){
            ToastManager.show(this, event.getErrorDes());
        }
    }
}
