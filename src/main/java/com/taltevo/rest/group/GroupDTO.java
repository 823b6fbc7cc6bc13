/*
 * A group record whose only settable fields are name and memberNickName; a client can change those
 * locally while every other field stays as received. The image is given both as avatar and as
 * avatarUrl. memberRole is a Long code and isNameEmptyBefore a Byte code, neither of them an enum,
 * and discriminator is an unparsed string.
 */
package com.taltevo.rest.group;

/** A group as the server answers it, with the signed-in user's membership (nickname, role). */
public class GroupDTO {
    private Long id;
    private String name;
    private String memberNickName;
    private Long orgId;
    private String avatar;
    private String avatarUrl;
    private Long categoryId;
    private String description;
    private String tag;
    private Byte isNameEmptyBefore;
    private String discriminator;
    private Long memberCount;
    private Long memberRole;

    public Long getId() { return id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getMemberNickName() { return memberNickName; }
    public void setMemberNickName(String memberNickName) { this.memberNickName = memberNickName; }
    public Long getOrgId() { return orgId; }
    public String getAvatar() { return avatar; }
    public String getAvatarUrl() { return avatarUrl; }
    public Long getCategoryId() { return categoryId; }
    public String getDescription() { return description; }
    public String getTag() { return tag; }
    public Byte getIsNameEmptyBefore() { return isNameEmptyBefore; }
    public String getDiscriminator() { return discriminator; }
    public Long getMemberCount() { return memberCount; }
    public Long getMemberRole() { return memberRole; }
}
