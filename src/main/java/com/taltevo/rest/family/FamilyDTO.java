/*
 * A read-only pair of a family id and the id of its address.
 */
package com.taltevo.rest.family;

/** A family (household) of the user and the address it lives at. */
public class FamilyDTO {
    private Long id;
    private Long addressId;

    public Long getId() { return id; }
    public Long getAddressId() { return addressId; }
}
