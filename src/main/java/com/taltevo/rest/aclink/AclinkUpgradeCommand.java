/*
 * Upgrade request with a numeric id and a text message; AclinkUpgradeResponse is the matching
 * answer.
 */
package com.taltevo.rest.aclink;

public class AclinkUpgradeCommand {
    private Long id;
    private String message;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
