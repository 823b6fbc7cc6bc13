/*
 * Holds the owner's local servers as a single unpaged list, which is stored and returned by
 * reference.
 */
package com.taltevo.rest.aclink;

public class ListLocalServerByOrgResponse {
    private java.util.List<AclinkServerDTO> listServer;

    public java.util.List<AclinkServerDTO> getListServer() { return listServer; }
    public void setListServer(java.util.List<AclinkServerDTO> listServer) { this.listServer = listServer; }
}
