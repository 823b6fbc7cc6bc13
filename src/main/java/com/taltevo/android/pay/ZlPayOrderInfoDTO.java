package com.taltevo.android.pay;

/** An order as the pay SDK takes it, copied from the server's signed order. */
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
