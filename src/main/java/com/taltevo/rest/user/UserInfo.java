/*
 * Holds a user's id, nickname and avatar URL as a mutable bean; Launcher fills in the id and
 * nickname to cache a signed-in user before startup.
 */
package com.taltevo.rest.user;

public class UserInfo {
    private Long id;
    private String nickName;
    private String avatarUrl;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getAvatarUrl() { return avatarUrl; }
    public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }
}
