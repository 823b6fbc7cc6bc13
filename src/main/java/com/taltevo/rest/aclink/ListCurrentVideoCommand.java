/*
 * A request for current videos, filtered by keyword and paged by anchor; both fields are
 * write-only.
 */
package com.taltevo.rest.aclink;

public class ListCurrentVideoCommand {
    private String keyword;
    private Long pageAnchor;

    public void setKeyword(String keyword) { this.keyword = keyword; }
    public void setPageAnchor(Long pageAnchor) { this.pageAnchor = pageAnchor; }
}
