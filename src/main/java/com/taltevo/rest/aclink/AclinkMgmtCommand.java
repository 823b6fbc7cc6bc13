/*
 * Management request for one door: the Wi-Fi network name and password to hand the controller, and
 * a serverId matching AclinkServerDTO's id.
 */
package com.taltevo.rest.aclink;

public class AclinkMgmtCommand {
    private Long doorId;
    private String wifiSsid;
    private String wifiPwd;
    private Long serverId;

    public Long getDoorId() { return doorId; }
    public void setDoorId(Long doorId) { this.doorId = doorId; }
    public String getWifiSsid() { return wifiSsid; }
    public void setWifiSsid(String wifiSsid) { this.wifiSsid = wifiSsid; }
    public String getWifiPwd() { return wifiPwd; }
    public void setWifiPwd(String wifiPwd) { this.wifiPwd = wifiPwd; }
    public Long getServerId() { return serverId; }
    public void setServerId(Long serverId) { this.serverId = serverId; }
}
