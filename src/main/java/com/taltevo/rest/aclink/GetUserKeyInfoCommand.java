/*
 * A request naming one authorization by id; the id is write-only here.
 */
package com.taltevo.rest.aclink;

public class GetUserKeyInfoCommand {
    private Long authId;

    public void setAuthId(Long authId) { this.authId = authId; }
}
