package com.taltevo.rest.user;

import com.taltevo.rest.RestResponseBase;

/**
 * RestResponseBase envelope carrying the user's UserNotificationSettingDTO, which is null until
 * setResponse stores it.
 */
public class GetUserNotificationSettingRestResponse extends RestResponseBase {
    private UserNotificationSettingDTO response;

    public UserNotificationSettingDTO getResponse() { return response; }
    public void setResponse(UserNotificationSettingDTO response) { this.response = response; }
}
