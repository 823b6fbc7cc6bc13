/*
 * Getter-only site entry with its id, name, capacity and detail page address. Each field is null
 * when the data omits it.
 */
package com.taltevo.rest.rentalv2;

/** A bookable resource: its name and capacity for the list, its detail page. */
public class RentalSiteDTO {
    private Long rentalSiteId;
    private String siteName;
    private Integer peopleSpec;
    private String detailUrl;

    public Long getRentalSiteId() { return rentalSiteId; }
    public String getSiteName() { return siteName; }
    public Integer getPeopleSpec() { return peopleSpec; }
    public String getDetailUrl() { return detailUrl; }
}
