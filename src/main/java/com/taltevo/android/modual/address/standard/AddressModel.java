/*
 * Holds one address record as plain fields. addressJson and communityInfoListJson keep nested data
 * as raw JSON strings that readers parse when needed.
 */
package com.taltevo.android.modual.address.standard;

/** One of the user's cached addresses (a family home or a company), a row of table_address. */
public class AddressModel {
    private long id;
    private byte type;
    private String name;
    private String displayName;
    private int status;
    private String addressJson;
    /**
     * A JSON array of communities; ListUserRelatedAddressesRequest reads it as CommunityModel[] to
     * pick the current community and to fill the community cache.
     */
    private String communityInfoListJson;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public byte getType() { return type; }
    public void setType(byte type) { this.type = type; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getAddressJson() { return addressJson; }
    public void setAddressJson(String addressJson) { this.addressJson = addressJson; }
    public String getCommunityInfoListJson() { return communityInfoListJson; }
    public void setCommunityInfoListJson(String communityInfoListJson) { this.communityInfoListJson = communityInfoListJson; }
}
