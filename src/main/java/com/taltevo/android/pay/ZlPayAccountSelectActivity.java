/*
 * Lists the business accounts carried in a payment-method JSON extra and lets the user pick one
 * for paying. A pick posts an OnSelectedBusinessAccountEvent with the account's user commit token
 * and waits, with progress shown, for an OnBusinessAccountOrderPayCallbackEvent on the main
 * thread. An order in that answer opens the verify-code screen with the order and the chosen
 * account as JSON, and this screen stays underneath. An error in it is shown as a toast.
 * Dismissing the list, or an OnPayCompleteEvent, finishes the activity.
 */
package com.taltevo.android.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.pay.dialog.PayAccountSelectDialog;
import com.taltevo.android.pay.event.OnBusinessAccountOrderPayCallbackEvent;
import com.taltevo.android.pay.event.OnPayCompleteEvent;
import com.taltevo.android.pay.event.OnSelectedBusinessAccountEvent;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.pay.order.PayMethodDTO;
import com.taltevo.pay.user.BusinessNameDTO;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZlPayAccountSelectActivity extends ZlPayBaseFragmentActivity {

    private static final String KEY_PAYMENT_METHOD = "key_payment_method";

    private PayAccountSelectDialog dialog;
    private PayMethodDTO payMethodDTO;
    /**
     * Starts empty so the dialog gets a list when the extra is absent; parseData may replace it
     * with the map value, which is null if the "busNameAndUserId" key is missing.
     */
    private List<BusinessNameDTO> businessNameDTOS = new ArrayList<>();
    private BusinessNameDTO curBusinessNameDTO;
    /**
     * True only between onResume and onPause; the order callback is acted on only while it is
     * true.
     */
    private boolean isActive = false;
    /**
     * Holds one callback that arrived while paused with a pick still waiting; onResume replays it
     * once and clears it.
     */
    private OnBusinessAccountOrderPayCallbackEvent pendingCallbackEvent;

    public static void actionActivity(Activity activity, String paymentMethodJson){
        Intent intent = new Intent(activity, ZlPayAccountSelectActivity.class);
        // SINGLE_TOP reuses an instance already on top of the task, and the zero transition lets
        // the dialog appear over the caller without an animation.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(KEY_PAYMENT_METHOD, paymentMethodJson);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseData();
        dialog = new PayAccountSelectDialog(this, businessNameDTOS);
        dialog.setOnItemClickListener(new PayAccountSelectDialog.OnItemClickListener() {
            @Override
            public void onItemClick(BusinessNameDTO businessNameDTO) {
                // Ignores further taps while a selection is pending; the field is cleared when the
                // order callback answers, with an order or an error.
                if(curBusinessNameDTO != null){
                    return;
                }
                curBusinessNameDTO = businessNameDTO;
                showProgress();
                EventBus.getDefault().post(new OnSelectedBusinessAccountEvent(curBusinessNameDTO.getUserCommitToken()));
            }
        });

    }

    private void parseData(){
        if(getIntent() != null){
            payMethodDTO = GsonHelper.fromJson(getIntent().getStringExtra(KEY_PAYMENT_METHOD), PayMethodDTO.class);
            if(payMethodDTO != null && payMethodDTO.getPaymentParams() != null){
                // The extend-info string is parsed as a map from names to account lists, and only
                // the list under "busNameAndUserId" is used.
                Map<String, List<BusinessNameDTO>> busNameAndUserId = GsonHelper.fromJson(payMethodDTO.getPaymentParams().getPaymentExtendInfoParamsJson(),
                        new TypeToken<Map<String, List<BusinessNameDTO>>>(){}.getType());
                if(busNameAndUserId != null){
                    businessNameDTOS = busNameAndUserId.get("busNameAndUserId");
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        // Re-attached on every resume because it is cleared before the list is dismissed for the
        // verify-code screen; returning from that screen shows the list again with dismissal wired
        // to finish.
        dialog.setOnDismissListener(onDismissListener);
        if(!dialog.isShowing()){
            dialog.show();
        }
        if(pendingCallbackEvent != null){
            OnBusinessAccountOrderPayCallbackEvent event = pendingCallbackEvent;
            pendingCallbackEvent = null;
            // Replayed after isActive is set, so the handler treats it as a live answer rather
            // than storing it again.
            OnBusinessAccountOrderPayeCallbackEvent(event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    public void finish() {
        // Returns if finish is reached a second time. The listener is removed before dismissing so
        // that dismissal does not call finish again.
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
            finish();
        }
    };

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void OnBusinessAccountOrderPayeCallbackEvent(OnBusinessAccountOrderPayCallbackEvent event){
        // Callbacks are dropped while paused, so that a verify-code screen already on top does not
        // react to a retry callback; the answer to a pending choice is kept until resume.
        if(!isActive){
            if(curBusinessNameDTO != null){
                pendingCallbackEvent = event;
            }
            return;
        }
        hideProgress();
        if(event.getPayOrderCommandResponse() != null){
            // The listener is removed first so that closing the list for the next screen does not
            // finish this activity.
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            ZlPayInputVerifyCodeActivity.actionActivity(this, GsonHelper.toJson(event.getPayOrderCommandResponse()), GsonHelper.toJson(curBusinessNameDTO));
        }else if(event.getErrorDes() != null){
            ToastManager.show(this, event.getErrorDes());
        }
        // Clears the pending choice so the user can pick again after returning or after an error.
        curBusinessNameDTO = null;
    }

    /**
     * Posted by the password and verify-code screens when payment succeeds, so this screen closes
     * with them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnPayCompleteEvent(OnPayCompleteEvent event){
        finish();
    }

}
