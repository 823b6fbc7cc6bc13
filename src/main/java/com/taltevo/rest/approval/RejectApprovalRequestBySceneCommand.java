/*
 * A request to reject one approval request, identified by its request token, within the scene
 * named by a scene token, with a free-text reason. All three are plain strings with no validation.
 */
package com.taltevo.rest.approval;

public class RejectApprovalRequestBySceneCommand {
    private String sceneToken;
    private String reason;
    private String requestToken;

    public String getSceneToken() { return sceneToken; }
    public void setSceneToken(String sceneToken) { this.sceneToken = sceneToken; }
    public String getReason() { return reason; }
    public void setReason(String reason) { this.reason = reason; }
    public String getRequestToken() { return requestToken; }
    public void setRequestToken(String requestToken) { this.requestToken = requestToken; }
}
