package com.taltevo.android.pay;

import android.app.Activity;

import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;

import org.greenrobot.eventbus.EventBus;

/** The in-app payment: the signed order goes to the billing service; the outcome is posted as PaymentNotifyEvent. */
public class ZlPayManager {
    private static final ZlPayManager INSTANCE = new ZlPayManager();

    public static ZlPayManager getInstance() {
        return INSTANCE;
    }

    /** The billing service's answer: payStatus 0 paid, -1 not paid. */
    public static class PayOrderRestResponse extends RestResponseBase {
        private Result response;

        public Result getResponse() { return response; }

        public static class Result {
            private Integer payStatus;
        }
    }

    private static class PayOrderRequest extends RestRequestBase {
        PayOrderRequest(Activity activity, ZlPayOrderInfoDTO order) {
            super(activity, order);
            setApi("/evh/pay/payOrder");
            setResponseClazz(PayOrderRestResponse.class);
        }
    }

    public void pay(Activity activity, final ZlPayOrderInfoDTO order) {
        PayOrderRequest request = new PayOrderRequest(activity, order);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase r, RestResponseBase response) {
                PayOrderRestResponse.Result result = ((PayOrderRestResponse) response).getResponse();
                boolean paid = result != null && result.payStatus != null && result.payStatus == 0;
                EventBus.getDefault().post(new PaymentNotifyEvent(paid ? 0 : -1, order.orderNo));
                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase r, int errorCode, String errorMessage) {
                EventBus.getDefault().post(new PaymentNotifyEvent(-1, order.orderNo));
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase r, RestRequestBase.RestState state) {
                if (state == RestRequestBase.RestState.QUIT) EventBus.getDefault().post(new PaymentNotifyEvent(-1, order.orderNo));
            }
        });
        RestRequestManager.addRequest(request.call(), activity);
    }
}
