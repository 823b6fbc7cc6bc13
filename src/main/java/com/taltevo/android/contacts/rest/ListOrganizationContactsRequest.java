package com.taltevo.android.contacts.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.contact.ListOrganizationContactsCommand;
import com.taltevo.rest.contact.ListOrganizationContactsRestResponse;

public class ListOrganizationContactsRequest extends RestRequestBase {
    public ListOrganizationContactsRequest(Context context, ListOrganizationContactsCommand cmd) {
        super(context, cmd);
        setApi("/evh/contact/listOrganizationContacts");
        setResponseClazz(ListOrganizationContactsRestResponse.class);
    }
}
