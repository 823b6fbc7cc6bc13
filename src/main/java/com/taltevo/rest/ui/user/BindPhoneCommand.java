/*
 * Request that binds a phone number to a user with a verification code. regionCode is an Integer
 * here, unlike RegionCodeDTO's String codes, so callers must convert.
 */
package com.taltevo.rest.ui.user;

/**
 * Only phone has a getter, so code holding this command can read back the number it is binding.
 */
public class BindPhoneCommand {
    private String phone;
    private Integer regionCode;
    private String verificationCode;
    private Long userId;

    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public void setRegionCode(Integer regionCode) { this.regionCode = regionCode; }
    public void setVerificationCode(String verificationCode) { this.verificationCode = verificationCode; }
    public void setUserId(Long userId) { this.userId = userId; }
}
