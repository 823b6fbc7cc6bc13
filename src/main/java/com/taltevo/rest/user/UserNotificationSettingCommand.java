/*
 * Cannot change once built: all three fields come from the constructor, and nothing exposes or
 * alters them afterwards.
 */
package com.taltevo.rest.user;

/** Reads (muteFlag null) or sets the user's notification setting for one target, such as a group. */
public class UserNotificationSettingCommand {
    private String targetType;
    private Long targetId;
    /**
     * The field is boxed so it can be null; UserMuteNotificationFlag.getCode gives the values it
     * takes when set.
     */
    private Byte muteFlag;

    public UserNotificationSettingCommand(String targetType, Long targetId, Byte muteFlag) {
        this.targetType = targetType;
        this.targetId = targetId;
        this.muteFlag = muteFlag;
    }
}
