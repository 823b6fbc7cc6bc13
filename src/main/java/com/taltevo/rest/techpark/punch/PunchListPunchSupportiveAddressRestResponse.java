package com.taltevo.rest.techpark.punch;

import com.taltevo.rest.RestResponseBase;

/**
 * RestResponseBase envelope whose ListPunchSupportiveAddressCommandResponse payload holds the
 * allowed geo points and Wi-Fi points, set through setResponse.
 */
public class PunchListPunchSupportiveAddressRestResponse extends RestResponseBase {
    private ListPunchSupportiveAddressCommandResponse response;

    public ListPunchSupportiveAddressCommandResponse getResponse() { return response; }
    public void setResponse(ListPunchSupportiveAddressCommandResponse response) { this.response = response; }
}
