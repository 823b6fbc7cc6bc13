package com.taltevo.rest.ui.user;

/**
 * Setter-only request for the verification code used before BindPhoneCommand, carrying phone,
 * Integer regionCode and user id.
 */
public class VerificationCodeForBindPhoneCommand {
    private String phone;
    private Integer regionCode;
    private Long userId;

    public void setPhone(String phone) { this.phone = phone; }
    public void setRegionCode(Integer regionCode) { this.regionCode = regionCode; }
    public void setUserId(Long userId) { this.userId = userId; }
}
