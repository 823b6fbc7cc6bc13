/*
 * An immutable event posted on the default EventBus, at most once per pay call. orderNo is the one
 * given in ZlPayOrderInfoDTO, so subscribers can match the event to their own order.
 */
package com.taltevo.android.pay;

/** Outcome of ZlPayManager.pay for the order: 0 paid, -1 failed, -2 cancelled. */
public class PaymentNotifyEvent {
    private final String orderNo;
    private final int status;

    public PaymentNotifyEvent(String orderNo, int status) {
        this.orderNo = orderNo;
        this.status = status;
    }

    public String getOrderNo() { return orderNo; }
    public int getStatus() { return status; }
}
