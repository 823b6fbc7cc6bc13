/*
 * Getter-only reply holding the approval category list and a page address. Either may be null.
 */
package com.taltevo.rest.techpark.punch.admin;

import com.taltevo.rest.approval.ApprovalCategoryDTO;

import java.util.List;

/** The leave categories and the leave-balance page. */
public class ListApprovalCategoriesResponse {
    private List<ApprovalCategoryDTO> categoryList;
    private String url;

    public List<ApprovalCategoryDTO> getCategoryList() { return categoryList; }
    public String getUrl() { return url; }
}
