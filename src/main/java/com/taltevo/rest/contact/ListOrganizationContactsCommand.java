package com.taltevo.rest.contact;

public class ListOrganizationContactsCommand {
    private Long organizationId;

    public void setOrganizationId(Long organizationId) { this.organizationId = organizationId; }
}
