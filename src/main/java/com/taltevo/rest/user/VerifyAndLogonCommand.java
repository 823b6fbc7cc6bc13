/*
 * Collects what a verify-and-sign-in request sends: the sign-up token, the code received, an
 * initial password, the device, the namespace and the region.
 */
package com.taltevo.rest.user;

public class VerifyAndLogonCommand {
    private String signupToken;
    private String verificationCode;
    /**
     * This is the only field with a getter; every other field can be set but cannot be read back
     * through this class.
     */
    private String initialPassword;
    private String deviceIdentifier;
    /**
     * Namespace and region are boxed, so an unset one stays null rather than zero.
     */
    private Integer namespaceId;
    private Integer regionCode;

    public void setSignupToken(String signupToken) { this.signupToken = signupToken; }
    public void setVerificationCode(String verificationCode) { this.verificationCode = verificationCode; }
    public String getInitialPassword() { return initialPassword; }
    public void setInitialPassword(String initialPassword) { this.initialPassword = initialPassword; }
    public void setDeviceIdentifier(String deviceIdentifier) { this.deviceIdentifier = deviceIdentifier; }
    public void setNamespaceId(Integer namespaceId) { this.namespaceId = namespaceId; }
    public void setRegionCode(Integer regionCode) { this.regionCode = regionCode; }
}
