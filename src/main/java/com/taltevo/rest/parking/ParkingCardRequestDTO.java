/*
 * Read-only card application holding only its queue ranking.
 */
package com.taltevo.rest.parking;

/** A card application; ranking: its place in the lot's queue. */
public class ParkingCardRequestDTO {
    private Integer ranking;

    public Integer getRanking() { return ranking; }
}
