/*
 * One page of building entries for a community, together with the anchor for the next page.
 */
package com.taltevo.rest.community;

import java.util.List;

public class ListBuildingsForAppResponse {
    private List<BuildingStatisticsForAppDTO> results;
    private Long nextPageAnchor;

    public List<BuildingStatisticsForAppDTO> getResults() { return results; }
    public Long getNextPageAnchor() { return nextPageAnchor; }
}
