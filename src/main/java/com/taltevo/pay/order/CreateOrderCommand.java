/*
 * Request body that creates an order on the pay server; it has setters only, so callers set each
 * field before sending it.
 */
package com.taltevo.pay.order;

/** Hands a platform order (as signed by the platform) to the pay server. */
public class CreateOrderCommand {
    private String orderType;
    private String orderNo;
    private String subject;
    private String body;
    /**
     * Held as text, while CreateOrderCommandResponse reports the amount as a Long in cents.
     */
    private String totalFee;
    private String appKey;
    /**
     * timestamp, randomNum and signature make up the platform's signed order and are stored
     * exactly as set; commitSignature is a separate field.
     */
    private Long timestamp;
    private Integer randomNum;
    private String signature;
    private String commitSignature;

    public void setOrderType(String orderType) { this.orderType = orderType; }
    public void setOrderNo(String orderNo) { this.orderNo = orderNo; }
    public void setSubject(String subject) { this.subject = subject; }
    public void setBody(String body) { this.body = body; }
    public void setTotalFee(String totalFee) { this.totalFee = totalFee; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public void setTimestamp(Long timestamp) { this.timestamp = timestamp; }
    public void setRandomNum(Integer randomNum) { this.randomNum = randomNum; }
    public void setSignature(String signature) { this.signature = signature; }
    public void setCommitSignature(String commitSignature) { this.commitSignature = commitSignature; }
}
