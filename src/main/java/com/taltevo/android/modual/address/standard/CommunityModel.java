/*
 * Holds a community as GsonHelper fills it from an address's community list. The id and type are
 * boxed, so either may be null.
 */
package com.taltevo.android.modual.address.standard;

/** A community (project) the user belongs to; type is the owner type the server expects. */
public class CommunityModel {
    private Long id;
    private String name;
    private Byte type;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Byte getType() { return type; }
    public void setType(Byte type) { this.type = type; }
}
