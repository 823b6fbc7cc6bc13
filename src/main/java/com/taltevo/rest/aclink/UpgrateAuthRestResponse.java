/*
 * Wraps an AclinkUpgradeResponse as the response field of a RestResponseBase reply; the setter
 * stores the given reference unchanged.
 */
package com.taltevo.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class UpgrateAuthRestResponse extends RestResponseBase {
    private AclinkUpgradeResponse response;

    public AclinkUpgradeResponse getResponse() { return response; }
    public void setResponse(AclinkUpgradeResponse response) { this.response = response; }
}
