/*
 * Binds a QueryDoorMessageCommand to /evh/aclink/queryDoorMessage and parses the reply as a
 * QueryMessagesRestResponse; the constructor only configures RestRequestBase.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.aclink.QueryDoorMessageCommand;
import com.taltevo.rest.aclink.QueryMessagesRestResponse;

public class QueryDoorMessageRequest extends RestRequestBase {
    public QueryDoorMessageRequest(Context context, QueryDoorMessageCommand cmd) {
        super(context, cmd);
        setApi("/evh/aclink/queryDoorMessage");
        setResponseClazz(QueryMessagesRestResponse.class);
    }
}
