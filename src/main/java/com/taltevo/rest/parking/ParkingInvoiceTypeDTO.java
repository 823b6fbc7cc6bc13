/*
 * Read-only invoice type: a Long id and its name.
 */
package com.taltevo.rest.parking;

/** An invoice type a lot issues. */
public class ParkingInvoiceTypeDTO {
    private Long id;
    private String name;

    public Long getId() { return id; }
    public String getName() { return name; }
}
