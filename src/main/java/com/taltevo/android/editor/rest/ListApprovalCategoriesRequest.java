/*
 * REST request to /evh/techpark/punch/listApprovalCategories. The given
 * ListApprovalCategoriesCommand goes to RestRequestBase as the request's command, and the reply is
 * parsed as PunchListApprovalCategoriesRestResponse.
 */
package com.taltevo.android.editor.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.techpark.punch.ListApprovalCategoriesCommand;
import com.taltevo.rest.techpark.punch.PunchListApprovalCategoriesRestResponse;

public class ListApprovalCategoriesRequest extends RestRequestBase {
    public ListApprovalCategoriesRequest(Context context, ListApprovalCategoriesCommand cmd) {
        super(context, cmd);
        setApi("/evh/techpark/punch/listApprovalCategories");
        setResponseClazz(PunchListApprovalCategoriesRestResponse.class);
    }
}
