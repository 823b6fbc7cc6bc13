/*
 * RestResponseBase envelope whose payload is a bare list of AddressModel entries rather than a
 * wrapper DTO. Callers therefore iterate getResponse directly after a null check.
 */
package com.taltevo.rest.ui.user;

import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.rest.RestResponseBase;

import java.util.List;

/** The signed-in user's homes and companies. */
public class UserListUserRelatedAddressesRestResponse extends RestResponseBase {
    private List<AddressModel> response;

    public List<AddressModel> getResponse() { return response; }
    public void setResponse(List<AddressModel> response) { this.response = response; }
}
