/*
 * Setter-only request asking for a new verification code, tied to a signup token, namespace and
 * Integer region code.
 */
package com.taltevo.rest.user;

public class ResendVerificationCodeCommand {
    private String signupToken;
    private Integer namespaceId;
    private Integer regionCode;

    public void setSignupToken(String signupToken) { this.signupToken = signupToken; }
    public void setNamespaceId(Integer namespaceId) { this.namespaceId = namespaceId; }
    public void setRegionCode(Integer regionCode) { this.regionCode = regionCode; }
}
