/*
 * Runs a two-step password payment. On create it reads PayByPwdParams from a JSON extra and sends
 * a signed request with the order and user commit tokens. An OK answer brings up a masked
 * number-entry dialog. A completed password goes out in a second signed request that uses the
 * tokens and timestamp from the first answer. An OK answer to that posts OnPayCompleteEvent and
 * finishes the screen. A failed first step closes the screen, while a failed confirm clears the
 * typed password so it can be entered again. Both requests report to this activity, which tells
 * them apart by request id and shows progress while either runs.
 */
package com.taltevo.android.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.pay.dialog.PayInputNumberCodeDialog;
import com.taltevo.android.pay.event.OnPayCompleteEvent;
import com.taltevo.android.pay.request.ConfirmPwdPaymentRequest;
import com.taltevo.android.pay.request.RequestPwdPaymentRequest;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.signature.SignatureHelper;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.pay.user.RequestConfrimPwdPaymentCommand;
import com.taltevo.pay.user.RequestConfrimPwdPaymentCommandResponse;
import com.taltevo.pay.user.RequestPwdPaymentCommandResponse;
import com.taltevo.pay.user.RequestpwdPaymentCommand;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.pay.controller.ConfirmPwdPaymentRestResponse;
import com.taltevo.rest.pay.controller.RequestPwdPaymentRestResponse;
import com.taltevo.util.StringHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ZlPayInputPasswordActivity extends ZlPayBaseFragmentActivity implements RestCallback {

    private static final String KEY_PARAMS = "key_params";

    private PayInputNumberCodeDialog dialog;
    /**
     * Null when the extra is missing or cannot be parsed; the methods that read it then return
     * early.
     */
    private PayByPwdParams payByPwdParams;
    /**
     * The first step's answer. The confirm request takes its tokens and timestamp from here and is
     * not sent while it is null.
     */
    private RequestPwdPaymentCommandResponse requestPwdPaymentCommandResponse;
    /**
     * Ids set on each request so that the shared callbacks can tell the session answer from the
     * confirm answer.
     */
    private static final int REQUEST_ID_REQ_PASSWORD = 1;
    private static final int REQUEST_ID_CONFIRM_PASSWORD = 2;

    public static void actionActivity(Activity activity, String params){
        Intent intent = new Intent(activity, ZlPayInputPasswordActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(KEY_PARAMS, params);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseData();
        reqPasswordPayReq();
    }


    /**
     * Called only after the first request returns OK. It reuses an existing dialog, hides the
     * retry button and masks the digits.
     */
    private void initDialog() {
        if(dialog == null){
            dialog = new PayInputNumberCodeDialog(this);
        }
        dialog.showRetryBtn(false);
        dialog.setPlaintext(false);
        dialog.setOnDismissListener(onDismissListener);
        // Must come after the dialog exists, because it writes the account, tip, title and
        // subtitle into it.
        updateUI();
        dialog.setOnPasswordCompleteListener(new OnPasswordCompleteListener() {
            @Override
            public void onPasswordComplete(String code) {
                confirmPasswordPayReq(code);
            }
        });
        dialog.show();
    }

    private void updateUI() {
        if(payByPwdParams == null){
            return;
        }
        dialog.setPayAccount(payByPwdParams.getPayAccount());
        dialog.setTip(payByPwdParams.getPayTip());
        dialog.setTitle(payByPwdParams.getPayTitle());
        dialog.setSubTitle(payByPwdParams.getPaySubTitle());
    }

    private void parseData(){
        if(getIntent() != null){
            payByPwdParams = GsonHelper.fromJson(getIntent().getStringExtra(KEY_PARAMS), PayByPwdParams.class);
        }
    }

    private void reqPasswordPayReq(){
        if(payByPwdParams == null){
            return;
        }
        RequestpwdPaymentCommand request = new RequestpwdPaymentCommand();
        request.setOrderCommitToken(payByPwdParams.getOrderCommitToken());
        request.setUserCommitToken(payByPwdParams.getUserCommitToken());

        Map<String, String> map = new HashMap<>();
        // The command's fields are flattened into a string map, and the signature is computed from
        // that map while commitSignature is still unset, then stored on the command.
        StringHelper.toStringMap(null, request, map);
        request.setCommitSignature(SignatureHelper.computeSignature(map));
        RequestPwdPaymentRequest requestPwdPaymentRequest = new RequestPwdPaymentRequest(this, request);
        requestPwdPaymentRequest.setId(REQUEST_ID_REQ_PASSWORD);
        requestPwdPaymentRequest.setRestCallback(this);
        executePayRequest(requestPwdPaymentRequest.call());
    }

    private void confirmPasswordPayReq(String pwd){
        if(requestPwdPaymentCommandResponse == null){
            return;
        }
        RequestConfrimPwdPaymentCommand request = new RequestConfrimPwdPaymentCommand();
        // The confirm uses the tokens returned by the server in the first step, not the ones from
        // the intent.
        request.setOrderCommitToken(requestPwdPaymentCommandResponse.getOrderCommitToken());
        request.setTimestamp(requestPwdPaymentCommandResponse.getTimestamp());
        request.setUserCommitToken(requestPwdPaymentCommandResponse.getUserCommitToken());
        request.setPwd(pwd);

        Map<String, String> map = new HashMap<>();
        StringHelper.toStringMap(null, request, map);
        request.setCommitSignature(SignatureHelper.computeSignature(map));
        ConfirmPwdPaymentRequest confirmPwdPaymentRequest = new ConfirmPwdPaymentRequest(this, request);
        confirmPwdPaymentRequest.setId(REQUEST_ID_CONFIRM_PASSWORD);
        confirmPwdPaymentRequest.setRestCallback(this);
        executePayRequest(confirmPwdPaymentRequest.call());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null dialog here means the session request has not yet finished; initDialog shows it
        // later, with the dismiss listener.
        if(dialog != null){
            dialog.setOnDismissListener(onDismissListener);
            if(!dialog.isShowing()){
                dialog.show();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Returns if finish is reached a second time. The listener is removed before dismissing so
        // dismissal does not call finish again.
        if(this.isFinishing()){
            return;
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
            ZlPayInputPasswordActivity.this.finish();
        }
    };

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()){
            case REQUEST_ID_REQ_PASSWORD:
                RequestPwdPaymentRestResponse restResponse = (RequestPwdPaymentRestResponse) response;
                requestPwdPaymentCommandResponse = restResponse.getResponse();
                // A null answer or a status other than "OK" (compared ignoring case) ends the flow
                // with a toast, because no password dialog can be built.
                if(requestPwdPaymentCommandResponse == null || !"OK".equalsIgnoreCase(requestPwdPaymentCommandResponse.getStatus())){
                    ToastManager.show(this, "载入失败");
                    finish();
                    return false;
                }
                initDialog();
                break;
            case REQUEST_ID_CONFIRM_PASSWORD:
                ConfirmPwdPaymentRestResponse confirmPwdPaymentRestResponse = (ConfirmPwdPaymentRestResponse) response;
                RequestConfrimPwdPaymentCommandResponse restResponse1 = confirmPwdPaymentRestResponse.getResponse();
                // A null body leaves the dialog open with the password cleared, so the user can
                // type it again.
                if(restResponse1 == null){
                    if(dialog != null){
                        dialog.clearPassword();
                    }
                    ToastManager.show(this, "载入失败");
                    return false;
                }
                // A non-OK status with a body clears the typed password and shows a message.
                if("OK".equalsIgnoreCase(restResponse1.getStatus())){
                    // Posted before finishing so that the account-select screen, which subscribes
                    // to it, closes as well.
                    EventBus.getDefault().post(new OnPayCompleteEvent());
                    finish();
                } else {
                    if(dialog != null){
                        dialog.clearPassword();
                    }
                    ToastManager.show(this, "载入失败");
                }
                break;
        }

        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String message) {
        // A failed session request shows the server message and closes the screen. A failed
        // confirm only clears the typed password and keeps the dialog.
        if(request.getId() == REQUEST_ID_REQ_PASSWORD){
            ToastManager.show(this, message);
            finish();
            return true;
        }
        if(request.getId() == REQUEST_ID_CONFIRM_PASSWORD){
            if(dialog != null){
                dialog.clearPassword();
            }
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
        // QUIT and DONE both hide progress, so a cancelled request does not leave the spinner up.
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
}
