/*
 * Turns a button whose parameter is a JSON pay order into a payment. A tap parses the order,
 * remembers its number and starts the pay manager; any button without a usable order is left to
 * the page's default handling.
 */
package com.taltevo.android.vendor.modual.workflow.independent.listener;

import android.app.Activity;

import com.taltevo.android.pay.ZlPayManager;
import com.taltevo.android.pay.ZlPayOrderInfoDTO;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.flow.FlowButtonDTO;
import com.taltevo.rest.flow.FlowCaseBriefDTO;

/** Buttons of paid modules: a button whose param holds an order pays it (the outcome comes as PaymentNotifyEvent). */
abstract class PayButtonListener extends BaseOnWorkflowButtonListener {
    /**
     * Overwritten by each tap that starts a payment, so it holds only the latest order.
     */
    private String mOrderNo;

    @Override
    public int onWorkflowButtonClick(Activity activity, FlowButtonDTO button, FlowCaseBriefDTO dto) {
        // An empty param never reaches the JSON parser.
        ZlPayOrderInfoDTO order = Utils.isNullString(button.getParam()) ? null : GsonHelper.fromJson(button.getParam(), ZlPayOrderInfoDTO.class);
        // An order without a number counts as no order, so ordinary buttons keep DEFAULT.
        if (order == null || Utils.isNullString(order.orderNo)) return DEFAULT;
        mOrderNo = order.orderNo;
        ZlPayManager.getInstance().pay(activity, order);
        // HANDLED tells the page not to run its own button handling.
        return HANDLED;
    }

    /** The order of the payment started from a button, null before one. */
    public String getOrderNo() {
        return mOrderNo;
    }
}
