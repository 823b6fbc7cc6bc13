/*
 * One visitor-form field; comparing status with the AclinkFormTitlesStatus codes tells whether the
 * field must be filled.
 */
package com.taltevo.rest.aclink;

/** A custom field of the visitor form: itemType 0 choice, 1 text. */
public class AclinkFormTitlesDTO {
    private Long id;
    private String name;
    private Byte itemType;
    private Byte status;

    public Long getId() { return id; }
    public String getName() { return name; }
    public Byte getItemType() { return itemType; }
    public Byte getStatus() { return status; }
}
