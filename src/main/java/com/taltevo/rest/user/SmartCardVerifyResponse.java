/*
 * Holds the verification results as a list of strings, readable only.
 */
package com.taltevo.rest.user;

import java.util.List;

public class SmartCardVerifyResponse {
    private List<String> verifyResults;

    public List<String> getVerifyResults() {
        return verifyResults;
    }
}
