/*
 * Posts the LeaveEnterpriseCommand to the enterprise leave endpoint. The id used to prune the
 * cache is read back from that same command, so nothing else has to be set before sending.
 */
package com.taltevo.android.rest.contact;

import android.content.Context;

import com.taltevo.android.cache.AddressCache;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.enterprise.LeaveEnterpriseCommand;
import com.taltevo.rest.user.AddressUserType;

import java.util.ArrayList;
import java.util.List;

/** Leaves a company (or withdraws the request to join it); once done, the company leaves the address cache. */
public class LeaveEnterpriseRequest extends RestRequestBase {

    public LeaveEnterpriseRequest(Context context, LeaveEnterpriseCommand cmd) {
        super(context, cmd);
        setApi("/evh/enterprise/leave");
        setResponseClazz(RestResponseBase.class);
    }

    @Override
    public void onResponseParsed(RestResponseBase response) {
        long id = ((LeaveEnterpriseCommand) getCommand()).getEnterpriseId();
        List<AddressModel> left = new ArrayList<>();
        for (AddressModel m : AddressCache.getAll(getContext())) {
            // An entry is dropped only when its type is ORGANIZATION and its id matches; a family
            // with the same id stays. The whole filtered list then replaces the cache.
            if (m.getType() != AddressUserType.ORGANIZATION.getCode() || m.getId() != id) left.add(m);
        }
        AddressCache.update(getContext(), left);
    }
}
