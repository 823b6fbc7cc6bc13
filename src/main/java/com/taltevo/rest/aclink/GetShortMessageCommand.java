/*
 * A request that carries only a namespace id, which may be null because it is boxed.
 */
package com.taltevo.rest.aclink;

public class GetShortMessageCommand {
    private Integer namespaceId;

    public Integer getNamespaceId() { return namespaceId; }
    public void setNamespaceId(Integer namespaceId) { this.namespaceId = namespaceId; }
}
