/*
 * Sets one member's nickname in one group: groupId and memberId pick the member, and
 * memberNickName is the new value.
 */
package com.taltevo.rest.group;

public class UpdateGroupMemberCommand {
    private Long groupId;
    private Long memberId;
    private String memberNickName;

    public void setGroupId(Long groupId) { this.groupId = groupId; }
    public void setMemberId(Long memberId) { this.memberId = memberId; }
    public void setMemberNickName(String memberNickName) { this.memberNickName = memberNickName; }
}
