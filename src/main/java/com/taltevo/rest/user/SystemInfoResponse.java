/*
 * Holds one system setting, the payment platform, as a nullable Long.
 */
package com.taltevo.rest.user;

public class SystemInfoResponse {
    private Long paymentPlatform;

    public Long getPaymentPlatform() { return paymentPlatform; }
    public void setPaymentPlatform(Long paymentPlatform) { this.paymentPlatform = paymentPlatform; }
}
