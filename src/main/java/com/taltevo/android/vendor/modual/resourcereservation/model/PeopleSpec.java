/*
 * Fixed capacity choices, each a display name with least and most bounds in the form
 * findRentalSites2 takes for its people arguments.
 */
package com.taltevo.android.vendor.modual.resourcereservation.model;

/** Capacity ranges of the filter; -1 is no bound. */
public enum PeopleSpec {
    /**
     * Neighbouring ranges share an edge: 10 ends UNDER_10 and starts FROM_10_TO_20.
     */
    UNDER_10("10人以下", -1, 10), FROM_10_TO_20("10-20人", 10, 20), FROM_20_TO_50("20-50人", 20, 50), OVER_50("50人以上", 50, -1);

    private final String name;
    private final int least;
    private final int most;

    PeopleSpec(String name, int least, int most) {
        this.name = name;
        this.least = least;
        this.most = most;
    }

    public String getName() { return name; }
    public int getLeast() { return least; }
    public int getMost() { return most; }
}
