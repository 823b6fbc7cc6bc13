/*
 * Loads the user's addresses with no command and refreshes both local caches from the same answer.
 * Addresses go in first, then the communities they list. Each address keeps its community list as
 * JSON on the model, and it is parsed here per address.
 */
package com.taltevo.android.modual.address.rest;

import android.content.Context;

import com.taltevo.android.cache.AddressCache;
import com.taltevo.android.cache.CommunityCache;
import com.taltevo.android.modual.address.standard.AddressHelper;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.address.standard.CommunityModel;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.ui.user.UserListUserRelatedAddressesRestResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The user's addresses from the server; the answer replaces the address cache. While no community is
 * current, the first community an address belongs to becomes the current one (a project, owner type 0), and
 * that address the current address while none is. The communities the addresses name replace the community cache.
 */
public class ListUserRelatedAddressesRequest extends RestRequestBase {
    public ListUserRelatedAddressesRequest(Context context) {
        super(context);
        setApi("/evh/user/listUserRelatedAddresses");
        setResponseClazz(UserListUserRelatedAddressesRestResponse.class);
    }

    @Override
    public void onResponseParsed(RestResponseBase response) {
        UserListUserRelatedAddressesRestResponse answer = (UserListUserRelatedAddressesRestResponse) response;
        // A null answer leaves both caches and the current choices untouched, while an empty list
        // is not skipped: both caches are updated with empty lists.
        if (answer.getResponse() == null) return;
        AddressCache.update(getContext(), answer.getResponse());
        // Keyed by community id so a community named by several addresses is kept once, in
        // first-seen order; for example, addresses with [c1, c2] and [c2, c3] give c1, c2, c3.
        Map<Long, CommunityModel> all = new LinkedHashMap<>();
        for (AddressModel model : answer.getResponse()) {
            CommunityModel[] communities = GsonHelper.fromJson(model.getCommunityInfoListJson(), CommunityModel[].class);
            if (communities != null) for (CommunityModel community : communities) {
                community.setType((byte) 0);
                all.put(community.getId(), community);
            }
            // Only the first address with a non-empty list can set the current community, because
            // once it is set getCurrent no longer returns null. A community stored earlier is
            // never replaced here.
            if (CommunityHelper.getCurrent() != null || communities == null || communities.length == 0) continue;
            CommunityHelper.setCurrent(communities[0]);
            // An address id that is already stored is kept, even if it belongs to a different
            // community than the one just made current.
            if (AddressHelper.getAddressId() == null) AddressHelper.setAddressId(model.getId());
        }
        // Runs after the loop so the cache gets every community from every address at once.
        CommunityCache.update(getContext(), new ArrayList<>(all.values()));
    }
}
