package com.taltevo.android.pay;

/** The outcome of a payment: status 0 paid, -1 failed (or unpaid), -2 cancelled. */
public class PaymentNotifyEvent {
    private final int status;
    private final String orderNo;

    public PaymentNotifyEvent(int status, String orderNo) {
        this.status = status;
        this.orderNo = orderNo;
    }

    public int getStatus() { return status; }
    public String getOrderNo() { return orderNo; }
}
