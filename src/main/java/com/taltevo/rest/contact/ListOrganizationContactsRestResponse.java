package com.taltevo.rest.contact;

import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.rest.RestResponseBase;

import java.util.List;

public class ListOrganizationContactsRestResponse extends RestResponseBase {
    private List<Contact> response;

    public List<Contact> getResponse() { return response; }
    public void setResponse(List<Contact> response) { this.response = response; }
}
