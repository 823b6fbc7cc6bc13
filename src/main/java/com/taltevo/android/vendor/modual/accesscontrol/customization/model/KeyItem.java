/*
 * Holds one door key as the app caches it: the lock's MAC address, a display name, the key text,
 * the door, authorization and key ids, a key type, and a start and end time. It has no logic.
 * UserKey holds a list of these, and CacheAccessControl stores that list as JSON, so changing
 * these fields changes what is saved between runs.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.model;

/** One door key: the lock's MAC and its Base64 secret. */
public class KeyItem {
    private String macAddress;
    private String displayName;
    /**
     * The key text is kept as given; nothing here decodes or checks it.
     */
    private String key;
    private byte keyType;
    private long doorId;
    private long authId;
    private long keyId;
    private long startTimeMills;
    private long endTimeMills;

    public String getMacAddress() { return macAddress; }
    public void setMacAddress(String macAddress) { this.macAddress = macAddress; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public byte getKeyType() { return keyType; }
    public void setKeyType(byte keyType) { this.keyType = keyType; }
    public long getDoorId() { return doorId; }
    public void setDoorId(long doorId) { this.doorId = doorId; }
    public long getAuthId() { return authId; }
    public void setAuthId(long authId) { this.authId = authId; }
    public long getKeyId() { return keyId; }
    public void setKeyId(long keyId) { this.keyId = keyId; }
    public long getStartTimeMills() { return startTimeMills; }
    public void setStartTimeMills(long startTimeMills) { this.startTimeMills = startTimeMills; }
    public long getEndTimeMills() { return endTimeMills; }
    public void setEndTimeMills(long endTimeMills) { this.endTimeMills = endTimeMills; }
}
