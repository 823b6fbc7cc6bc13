/*
 * A process-wide singleton that handles one order at a time. pay() sends CreateOrder, and the
 * response decides which dialog opens. Choosing a business account there triggers PayOrder, whose
 * result goes back to the dialogs as OnBusinessAccountOrderPayCallbackEvent. While mOrderInfo is
 * non-null, an outcome is still owed. notifyResult posts one PaymentNotifyEvent and clears both
 * order fields, so any later complete, cancel or error for the same order posts nothing.
 */
package com.taltevo.android.pay;

import android.app.Activity;

import com.android.volley.Request;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.pay.event.OnBusinessAccountOrderPayCallbackEvent;
import com.taltevo.android.pay.event.OnPayCompleteEvent;
import com.taltevo.android.pay.event.OnSelectedBusinessAccountEvent;
import com.taltevo.android.pay.request.CreateOrderRequest;
import com.taltevo.android.pay.request.PayOrderRequest;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.signature.SignatureHelper;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.pay.order.CreateOrderCommand;
import com.taltevo.pay.order.CreateOrderCommandResponse;
import com.taltevo.pay.order.PayMethodDTO;
import com.taltevo.pay.order.PayOrderCommand;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.pay.controller.CreateOrderRestResponse;
import com.taltevo.rest.pay.controller.PayOrderRestResponse;
import com.taltevo.util.StringHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * The in-app pay flow: hands the platform's order to the pay server, opens the dialog of the way
 * the server offers to pay it (payment password, or business account + SMS code), creates the
 * account order when an account is chosen, and reports the outcome as PaymentNotifyEvent. An order
 * counts as paid only when the pay server says so (OnPayCompleteEvent from the dialogs).
 */
public class ZlPayManager implements RestCallback {
    private static final int REST_CREATE_ORDER = 1;
    private static final int REST_PAY_ORDER = 2;

    /**
     * Created lazily. Nothing in this class clears it or unregisters it, so it stays subscribed
     * for the life of the process.
     */
    private static ZlPayManager sInstance;
    /**
     * When null, the default address from StaticUtils is used.
     */
    private static String sPayServerBase;

    /**
     * A weak reference, so the singleton does not keep a finished screen alive. It starts empty,
     * so get() returns null until pay is called.
     */
    private WeakReference<Activity> mActivity = new WeakReference<>(null);
    /**
     * Set by pay and cleared by notifyResult.
     */
    private ZlPayOrderInfoDTO mOrderInfo;
    /**
     * The server's order from CreateOrder. It is null until that response arrives and again after
     * the outcome is posted.
     */
    private CreateOrderCommandResponse mOrder;

    private ZlPayManager() {
        // Registered once, in the only constructor call, which getInstance makes. This is what
        // lets the @Subscribe methods receive events.
        EventBus.getDefault().register(this);
    }

    /**
     * synchronized, so two threads cannot each create and register a manager.
     */
    public static synchronized ZlPayManager getInstance() {
        if (sInstance == null) sInstance = new ZlPayManager();
        return sInstance;
    }

    /** The pay server; StaticUtils' address of this build unless set (a run points it at its stand-in). */
    public static String getPayServerBase() {
        return sPayServerBase != null ? sPayServerBase : StaticUtils.getPayServerBase();
    }

    public static void setPayServerBase(String payServerBase) {
        sPayServerBase = payServerBase;
    }

    /** Queues a RestRequestBase.call() result against the pay server. */
    public static void executePayRequest(Request request, Object tag) {
        // Only a GsonRequest has its server base pointed at the pay server; any other Request type
        // keeps its own URL.
        if (request instanceof GsonRequest) ((GsonRequest) request).setServerBase(getPayServerBase());
        RestRequestManager.addRequest(request, tag);
    }

    /** A command's commitSignature, over its other fields (computed before that field is set). */
    private static String sign(Object command) {
        Map<String, String> map = new HashMap<>();
        StringHelper.toStringMap(null, command, map);
        return SignatureHelper.computeSignature(map);
    }

    public void pay(Activity activity, ZlPayOrderInfoDTO info) {
        // Only one order is tracked at a time; a new call replaces the previous order's info, and
        // no outcome is posted for that earlier order.
        mActivity = new WeakReference<>(activity);
        mOrderInfo = info;
        // Cleared so that a dialog event arriving before the new CreateOrder response cannot pick
        // up the old order's token.
        mOrder = null;
        CreateOrderCommand cmd = new CreateOrderCommand();
        cmd.setOrderType(info.orderType);
        cmd.setOrderNo(info.orderNo);
        cmd.setSubject(info.subject);
        cmd.setBody(info.body);
        cmd.setTotalFee(info.totalFee);
        cmd.setAppKey(info.appKey);
        cmd.setTimestamp(info.timestamp);
        cmd.setRandomNum(info.randomNum);
        // The platform's own signature is passed through unchanged; commitSignature is added on
        // top of it.
        cmd.setSignature(info.signature);
        // Must remain the last setter, because any field set after this line would not be covered
        // by the signature.
        cmd.setCommitSignature(sign(cmd));
        CreateOrderRequest request = new CreateOrderRequest(activity, cmd);
        // The request id is how the three REST callbacks tell create-order apart from pay-order.
        request.setId(REST_CREATE_ORDER);
        request.setRestCallback(this);
        // call() produces the Volley Request that executePayRequest sends to the pay server.
        executePayRequest(request.call(), activity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectedBusinessAccountEvent(OnSelectedBusinessAccountEvent event) {
        PayOrderCommand cmd = new PayOrderCommand();
        // The order token comes from the stored CreateOrder response and the payer token from the
        // event. The order token is null when no order is stored.
        cmd.setOrderCommitToken(mOrder == null ? null : mOrder.getOrderCommitToken());
        cmd.setUserCommitToken(event.getUserCommitToken());
        cmd.setCommitSignature(sign(cmd));
        // Uses the application context, so the request does not depend on mActivity still being
        // alive.
        PayOrderRequest request = new PayOrderRequest(TaltevoApp.getContext(), cmd);
        request.setId(REST_PAY_ORDER);
        request.setRestCallback(this);
        // Tagged with the manager itself rather than with a screen.
        executePayRequest(request.call(), this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayCompleteEvent(OnPayCompleteEvent event) {
        // 0 is the paid status. It is posted only on this event, never directly from a REST
        // response.
        notifyResult(0);
    }

    /** The user closed a pay dialog without paying. */
    public void cancel() {
        // Has no effect once an outcome has been posted, because notifyResult returns early when
        // mOrderInfo is null.
        notifyResult(-2);
    }

    private void notifyResult(int status) {
        if (mOrderInfo == null) return;
        EventBus.getDefault().post(new PaymentNotifyEvent(mOrderInfo.orderNo, status));
        mOrderInfo = null;
        mOrder = null;
    }

    private void openPayDialog() {
        Activity activity = mActivity.get();
        // With no live screen, no dialog opens and no outcome is posted here, so mOrderInfo stays
        // set.
        if (activity == null || activity.isFinishing()) return;
        PayMethodDTO method = mOrder.getPayMethod();
        Integer type = method == null ? null : method.getPaymentType();
        // The null check comes before the unboxing comparison, so a response with no type falls
        // through to the unsupported branch instead of throwing.
        if (type != null && type == PayMethodDTO.TYPE_BUSINESS_ACCOUNT) {
            // The whole PayMethodDTO is passed to the account screen as JSON.
            ZlPayAccountSelectActivity.actionActivity(activity, GsonHelper.toJson(method));
        } else if (type != null && type == PayMethodDTO.TYPE_WALLET_PASSWORD) {
            // The amount is read as hundredths: BigDecimal.valueOf(1234, 2) gives "12.34". A
            // missing amount shows as an empty string.
            String amount = mOrder.getAmount() == null ? "" : BigDecimal.valueOf(mOrder.getAmount(), 2).toPlainString();
            PayByPwdParams params = new PayByPwdParams(activity.getString(R.string.pay_account, amount),
                    method.getPaymentName(), activity.getString(R.string.pay_input_password), mOrderInfo.subject,
                    mOrder.getOrderCommitToken(), mOrder.getUserCommitToken());
            ZlPayInputPasswordActivity.actionActivity(activity, GsonHelper.toJson(params));
        } else {
            ToastManager.show(activity, activity.getString(R.string.pay_method_unsupported));
            // A missing or unknown pay method ends the pay as failed, right after the toast.
            notifyResult(-1);
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        if (request.getId() == REST_CREATE_ORDER) {
            // A response with no body counts as a failure; any other response opens a dialog.
            mOrder = ((CreateOrderRestResponse) response).getResponse();
            if (mOrder == null) {
                notifyResult(-1);
            } else {
                openPayDialog();
            }
        } else if (request.getId() == REST_PAY_ORDER) {
            // The result goes to the dialogs as an event, with no error text; the manager posts no
            // outcome here.
            EventBus.getDefault().post(new OnBusinessAccountOrderPayCallbackEvent(((PayOrderRestResponse) response).getResponse(), null));
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // A pay-order error stays inside the dialog flow and carries the server's description as
        // its message. The pay is not ended.
        if (request.getId() == REST_PAY_ORDER) {
            EventBus.getDefault().post(new OnBusinessAccountOrderPayCallbackEvent(null, errorDescription));
            return true;
        }
        // Any other failure, which here can only be CreateOrder, ends the pay as failed.
        notifyResult(-1);
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Only the QUIT state is acted on. QUIT can also follow onRestError for the same request;
        // the mOrderInfo guard keeps a create-order failure from being posted twice.
        if (state != RestRequestBase.RestState.QUIT) return;
        if (request.getId() == REST_PAY_ORDER) {
            // The dialog gets a network-unavailable message, and the pay is not ended.
            EventBus.getDefault().post(new OnBusinessAccountOrderPayCallbackEvent(null, TaltevoApp.getContext().getString(R.string.pay_network_unavailable)));
        } else {
            notifyResult(-1);
        }
    }
}
