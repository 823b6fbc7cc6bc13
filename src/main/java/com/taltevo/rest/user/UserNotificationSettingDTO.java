/*
 * Holds the stored mute flag as a nullable Byte, readable only.
 */
package com.taltevo.rest.user;

public class UserNotificationSettingDTO {
    private Byte muteFlag;

    public Byte getMuteFlag() { return muteFlag; }
}
