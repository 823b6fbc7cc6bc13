/*
 * Describes one door lock seen nearby, together with the user's standing on it. A device's
 * identity is its MAC address alone, compared without regard to case, so repeated sightings
 * collapse into one entry when lists are merged with DataUtil.mergeList. Sorting uses deviceType
 * through a fixed rank table; it does not use signal strength or name.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.model;

/**
 * A door found nearby. deviceType: 1 admin, not activated; 2 has a key; 3 has a key of keyType 2;
 * 4 admin, activated, no key; 7 no key; 8 not activated, not admin (5/6 before the role is known).
 * Equal by MAC; sorted with keys first.
 */
public class LockDevice implements Comparable<LockDevice> {
    /**
     * Rank of each deviceType, indexed by type value; lower ranks sort first. Tracing the table:
     * type 2 gets rank 0, 3 gets 1, 4 gets 2, 1 gets 3, 7 gets 4, 5 and 8 both get 5, and 6 gets
     * 6. Type 0 gets 9, the same rank order() gives any type outside 0 to 8. A sorted list
     * therefore runs 2, 3, 4, 1, 7, 5/8, 6, and ends with 0 and unknown types.
     */
    private static final int[] ORDER = {9, 3, 0, 1, 2, 5, 6, 4, 5};

    private String btName;
    private String deviceAddress;
    private String lockVersion;
    private int deviceRssi;
    private String displayName;
    private byte deviceType;
    private long doorId;
    private long authId;
    private long keyId;
    private byte keyType;
    private long startTimeMills;
    private long endTimeMills;
    private byte role;
    private boolean connectNet;
    private byte upgradePermissions;
    private String newVersion;
    private String deviceKey;

    public String getBtName() { return btName; }
    public void setBtName(String btName) { this.btName = btName; }
    public String getDeviceAddress() { return deviceAddress; }
    public void setDeviceAddress(String deviceAddress) { this.deviceAddress = deviceAddress; }
    public String getLockVersion() { return lockVersion; }
    public void setLockVersion(String lockVersion) { this.lockVersion = lockVersion; }
    public void setDeviceRssi(int deviceRssi) { this.deviceRssi = deviceRssi; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public byte getDeviceType() { return deviceType; }
    public void setDeviceType(byte deviceType) { this.deviceType = deviceType; }
    public long getDoorId() { return doorId; }
    public void setDoorId(long doorId) { this.doorId = doorId; }
    public long getAuthId() { return authId; }
    public void setAuthId(long authId) { this.authId = authId; }
    public long getKeyId() { return keyId; }
    public void setKeyId(long keyId) { this.keyId = keyId; }
    public void setKeyType(byte keyType) { this.keyType = keyType; }
    public void setStartTimeMills(long startTimeMills) { this.startTimeMills = startTimeMills; }
    public long getEndTimeMills() { return endTimeMills; }
    public void setEndTimeMills(long endTimeMills) { this.endTimeMills = endTimeMills; }
    public byte getRole() { return role; }
    public void setRole(byte role) { this.role = role; }
    public boolean isConnectNet() { return connectNet; }
    public void setConnectNet(boolean connectNet) { this.connectNet = connectNet; }
    public byte getUpgradePermissions() { return upgradePermissions; }
    public void setUpgradePermissions(byte upgradePermissions) { this.upgradePermissions = upgradePermissions; }
    public String getNewVersion() { return newVersion; }
    public void setNewVersion(String newVersion) { this.newVersion = newVersion; }
    public String getDeviceKey() { return deviceKey; }
    public void setDeviceKey(String deviceKey) { this.deviceKey = deviceKey; }

    @Override
    public int compareTo(LockDevice o) {
        // Both ranks lie between 0 and 9, so the subtraction cannot overflow. Devices of equal
        // rank compare as 0 even when their MACs differ, and a stable sort leaves them in their
        // existing order.
        return order(deviceType) - order(o.deviceType);
    }

    private static int order(byte type) {
        // Negative bytes and types of 9 and above map to ORDER.length, which is 9. They sort with
        // type 0 at the end and do not throw ArrayIndexOutOfBoundsException.
        return type >= 0 && type < ORDER.length ? ORDER[type] : ORDER.length;
    }

    @Override
    public boolean equals(Object o) {
        // Only the MAC counts, and case is ignored, so "aa:bb" and "AA:BB" are one device. A
        // device whose own address is null equals no device.
        return o instanceof LockDevice && deviceAddress != null && deviceAddress.equalsIgnoreCase(((LockDevice) o).deviceAddress);
    }

    @Override
    public int hashCode() {
        // Upper-casing matches the case-insensitive equals, so equal devices hash alike; a null
        // address hashes to 0.
        return deviceAddress == null ? 0 : deviceAddress.toUpperCase().hashCode();
    }
}
