/*
 * Plain holder for one order: type, subject, body, total fee, number, signature, app key,
 * timestamp and random number, all public and unchecked.
 */
package com.taltevo.android.pay;

/** A platform order to pay, as the platform created and signed it. */
public class ZlPayOrderInfoDTO {
    public String orderType;
    public String subject;
    public String body;
    public String totalFee;
    public String orderNo;
    public String signature;
    public String appKey;
    public Long timestamp;
    public Integer randomNum;
}
