/*
 * One page of exception warnings grouped by date, together with the anchor for the following page.
 */
package com.taltevo.rest.aclink;

import java.util.List;

public class ListExceptionWarningResponse {
    private List<AclinkExceptionGroupByDateDTO> dates;
    private Long nextPageAnchor;

    public List<AclinkExceptionGroupByDateDTO> getDates() { return dates; }
    public Long getNextPageAnchor() { return nextPageAnchor; }
}
