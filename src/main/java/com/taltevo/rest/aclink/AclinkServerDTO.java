/*
 * A server by numeric id and IP address; the id is what AclinkMgmtCommand's serverId names.
 */
package com.taltevo.rest.aclink;

public class AclinkServerDTO {
    private Long id;
    private String ipAddress;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getIpAddress() { return ipAddress; }
    public void setIpAddress(String ipAddress) { this.ipAddress = ipAddress; }
}
