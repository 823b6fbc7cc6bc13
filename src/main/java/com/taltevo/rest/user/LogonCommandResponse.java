package com.taltevo.rest.user;

/** The session a log-on (after sign-up or phone binding) answers with. */
public class LogonCommandResponse {
    /**
     * The uid and loginToken are returned together. Both are getter-only and null if absent.
     */
    private Long uid;
    private String loginToken;

    public Long getUid() { return uid; }
    public String getLoginToken() { return loginToken; }
}
