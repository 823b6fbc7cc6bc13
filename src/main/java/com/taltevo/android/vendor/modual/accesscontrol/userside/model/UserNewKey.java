/*
 * Plain holder pairing a user id with that user's list of DoorAuthLiteDTO entries; until the
 * setters run, the id is 0 and the list is null.
 */
package com.taltevo.android.vendor.modual.accesscontrol.userside.model;

import com.taltevo.rest.aclink.DoorAuthLiteDTO;

import java.util.List;

/** The user's door auths, cached with the user id they belong to. */
public class UserNewKey {
    private long userId;
    private List<DoorAuthLiteDTO> auths;

    public long getUserId() { return userId; }
    public void setUserId(long userId) { this.userId = userId; }
    /**
     * Returns the held list itself, not a copy, so a caller's changes show through.
     */
    public List<DoorAuthLiteDTO> getAuths() { return auths; }
    public void setAuths(List<DoorAuthLiteDTO> auths) { this.auths = auths; }
}
