/*
 * Read-only count; it is an Integer, so it may be null.
 */
package com.taltevo.rest.parking;

/** How many places are free. */
public class ParkingFreeSpaceNumDTO {
    private Integer freeSpaceNum;

    public Integer getFreeSpaceNum() { return freeSpaceNum; }
}
