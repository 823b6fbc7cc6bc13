/*
 * A read-only pair of community id and type code; both are boxed and may be null.
 */
package com.taltevo.rest.community;

/** A community an address belongs to; communityType is an AddressUserType code. */
public class CommunityInfoDTO {
    private Long id;
    private Byte communityType;

    public Long getId() { return id; }
    public Byte getCommunityType() { return communityType; }
}
