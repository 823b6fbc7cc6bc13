/*
 * Read-only car count; it is an Integer, so it may be null.
 */
package com.taltevo.rest.parking;

/** How many cars are in the lot. */
public class GetParkingCarNumsResponse {
    private Integer carNum;

    public Integer getCarNum() { return carNum; }
}
