/*
 * Tracks one round of relaying server messages to a door. It holds the door's MAC address, the
 * DoorMessage list for that door, and two counters: one for messages sent and one for messages the
 * door answered. The counters are plain ints that callers set, and nothing here keeps them within
 * the list's size.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.model;

import com.taltevo.rest.aclink.DoorMessage;

import java.util.List;

/** One round of server messages relayed to a door: how many were sent and answered. */
public class QueryMessageManager {
    private String macAddress;
    private int hasSendCount;
    private int hasChangedCount;
    private List<DoorMessage> doorMessageList;

    public String getMacAddress() { return macAddress; }
    public void setMacAddress(String macAddress) { this.macAddress = macAddress; }
    public int getHasSendCount() { return hasSendCount; }
    public void setHasSendCount(int hasSendCount) { this.hasSendCount = hasSendCount; }
    public int getHasChangedCount() { return hasChangedCount; }
    public void setHasChangedCount(int hasChangedCount) { this.hasChangedCount = hasChangedCount; }
    public List<DoorMessage> getDoorMessageList() { return doorMessageList; }
    public void setDoorMessageList(List<DoorMessage> doorMessageList) { this.doorMessageList = doorMessageList; }
}
