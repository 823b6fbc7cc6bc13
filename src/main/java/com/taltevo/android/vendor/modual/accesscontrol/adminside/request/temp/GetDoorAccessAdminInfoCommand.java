/*
 * Holds one hardware id string, which is written through its setter.
 */
package com.taltevo.android.vendor.modual.accesscontrol.adminside.request.temp;

public class GetDoorAccessAdminInfoCommand {
    private String hardwareId;

    public void setHardwareId(String hardwareId) { this.hardwareId = hardwareId; }
}
