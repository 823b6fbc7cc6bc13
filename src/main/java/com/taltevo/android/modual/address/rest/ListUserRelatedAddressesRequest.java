package com.taltevo.android.modual.address.rest;

import android.content.Context;

import com.taltevo.android.cache.AddressCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.ui.user.UserListUserRelatedAddressesRestResponse;

/** The user's addresses from the server; the answer replaces the address cache. */
public class ListUserRelatedAddressesRequest extends RestRequestBase {
    public ListUserRelatedAddressesRequest(Context context) {
        super(context);
        setApi("/evh/user/listUserRelatedAddresses");
        setResponseClazz(UserListUserRelatedAddressesRestResponse.class);
    }

    @Override
    public void onResponseParsed(RestResponseBase response) {
        UserListUserRelatedAddressesRestResponse answer = (UserListUserRelatedAddressesRestResponse) response;
        if (answer.getResponse() != null) AddressCache.update(getContext(), answer.getResponse());
    }
}
