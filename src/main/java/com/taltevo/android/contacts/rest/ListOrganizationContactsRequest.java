/*
 * Posts a ListOrganizationContactsCommand to the organization contacts API and parses
 * ListOrganizationContactsRestResponse. Callers read the result through a RestCallback, as
 * ContactsMultiChooseActivity does.
 */
package com.taltevo.android.contacts.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.organization.ListOrganizationContactsCommand;
import com.taltevo.rest.organization.ListOrganizationContactsRestResponse;

public class ListOrganizationContactsRequest extends RestRequestBase {
    public ListOrganizationContactsRequest(Context context, ListOrganizationContactsCommand cmd) {
        super(context, cmd);
        setApi("/evh/org/listOrganizationContacts");
        setResponseClazz(ListOrganizationContactsRestResponse.class);
    }
}
