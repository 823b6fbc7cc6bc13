/*
 * Holds the authorization records in a field named object, set through its only accessor.
 */
package com.taltevo.android.vendor.modual.accesscontrol.userside.model;

import com.taltevo.rest.aclink.KeyAuthInfoDTO;

import java.util.List;

/** A key's authorization records, passed to AuthorizeInfoActivity as JSON. */
public class ExtraKeyAuthInfoModel {
    private List<KeyAuthInfoDTO> object;

    public void setObject(List<KeyAuthInfoDTO> object) { this.object = object; }
}
