/*
 * Posts the LeaveFamilyCommand to the family leave endpoint. After the answer is parsed, it prunes
 * the left address from the cache using the model passed to setAddressModel, not the command.
 */
package com.taltevo.android.rest.family;

import android.content.Context;

import com.taltevo.android.cache.AddressCache;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.family.LeaveFamilyCommand;
import com.taltevo.rest.user.AddressUserType;

import java.util.ArrayList;
import java.util.List;

/** Leaves a family (a home address); once left, the address leaves the cache. */
public class LeaveFamilyRequest extends RestRequestBase {
    /**
     * Must be set before the request is sent for the cache to change; only its id is used.
     */
    private AddressModel mAddressModel;

    public LeaveFamilyRequest(Context context, LeaveFamilyCommand cmd) {
        super(context, cmd);
        setApi("/evh/family/leave");
        setResponseClazz(RestResponseBase.class);
    }

    public void setAddressModel(AddressModel model) { mAddressModel = model; }

    public AddressModel getAddressModel() { return mAddressModel; }

    @Override
    public void onResponseParsed(RestResponseBase response) {
        // Without a model the cache is left as it is.
        if (mAddressModel == null) return;
        List<AddressModel> left = new ArrayList<>();
        for (AddressModel m : AddressCache.getAll(getContext())) {
            // Only a FAMILY entry with the same id is removed; an organization that shares the id
            // stays.
            if (m.getType() != AddressUserType.FAMILY.getCode() || m.getId() != mAddressModel.getId()) left.add(m);
        }
        AddressCache.update(getContext(), left);
    }
}
