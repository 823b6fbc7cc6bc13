/*
 * Setter-only request naming the namespace whose app agreement is wanted.
 */
package com.taltevo.rest.user;

public class GetAppAgreementCommand {
    private Integer namespaceId;

    public void setNamespaceId(Integer namespaceId) { this.namespaceId = namespaceId; }
}
