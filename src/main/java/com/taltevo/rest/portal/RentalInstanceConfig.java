/*
 * Getter-only settings for a reservation entry: which resource type it covers plus three Byte
 * modes and flags that are not interpreted here. All of them are boxed, so each may be null.
 */
package com.taltevo.rest.portal;

/** The settings of a resource reservation app entry. */
public class RentalInstanceConfig {
    private Long resourceTypeId;
    private Byte payMode;
    private Byte limitCommunityFlag;
    private Byte invoiceEntryFlag;

    public Long getResourceTypeId() { return resourceTypeId; }
    public Byte getPayMode() { return payMode; }
    public Byte getLimitCommunityFlag() { return limitCommunityFlag; }
    public Byte getInvoiceEntryFlag() { return invoiceEntryFlag; }
}
