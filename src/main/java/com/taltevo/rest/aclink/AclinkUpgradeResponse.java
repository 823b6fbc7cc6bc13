/*
 * Describes an upgrade: its version string, a download URL, an info page URL and a message, all
 * plain text, with a setter for each.
 */
package com.taltevo.rest.aclink;

public class AclinkUpgradeResponse {
    private String downloadUrl;
    private String version;
    private String infoUrl;
    private String message;

    public String getDownloadUrl() { return downloadUrl; }
    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getInfoUrl() { return infoUrl; }
    public void setInfoUrl(String infoUrl) { this.infoUrl = infoUrl; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
