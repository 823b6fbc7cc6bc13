/*
 * One payable business account as listed under busNameAndUserId; its userCommitToken is what a
 * payment command sends to choose it.
 */
package com.taltevo.pay.user;

/** A business account the user may pay from. */
public class BusinessNameDTO {
    private String userCommitToken;
    private String businessName;
    private String phone;

    public String getUserCommitToken() { return userCommitToken; }
    public String getBusinessName() { return businessName; }
    public String getPhone() { return phone; }
}
