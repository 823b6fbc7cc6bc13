/*
 * Binds a ListAesUserKeyByUserCommand to /evh/aclink/listAesUserKey and parses the reply as a
 * ListAesUserKeyRestResponse.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.aclink.ListAesUserKeyByUserCommand;
import com.taltevo.rest.aclink.ListAesUserKeyRestResponse;

public class ListAesUserKeyRequest extends RestRequestBase {
    /**
     * An int the caller can set and read back on this request; this class never reads it itself.
     */
    private int tag;

    public ListAesUserKeyRequest(Context context, ListAesUserKeyByUserCommand cmd) {
        super(context, cmd);
        setApi("/evh/aclink/listAesUserKey");
        setResponseClazz(ListAesUserKeyRestResponse.class);
    }

    public int getTag() { return tag; }
    public void setTag(int tag) { this.tag = tag; }
}
