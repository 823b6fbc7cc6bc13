/*
 * One page of rental sites together with the anchor for the following page. Both are getter-only
 * and stay null when the data omits them.
 */
package com.taltevo.rest.rentalv2;

import java.util.List;

public class FindRentalSitesCommandResponse {
    private Long nextPageAnchor;
    private List<RentalSiteDTO> rentalSites;

    public Long getNextPageAnchor() { return nextPageAnchor; }
    public List<RentalSiteDTO> getRentalSites() { return rentalSites; }
}
