/*
 * Binds a FindRentalSitesCommand to the rentalv2 findRentalSites path and has the base request
 * parse the answer as FindRentalSitesRestResponse.
 */
package com.taltevo.android.vendor.modual.resourcereservation.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.rentalv2.FindRentalSitesCommand;
import com.taltevo.rest.rentalv2.FindRentalSitesRestResponse;

public class FindRentalSitesRequest extends RestRequestBase {
    public FindRentalSitesRequest(Context context, FindRentalSitesCommand cmd) {
        super(context, cmd);
        setApi("/evh/rentalv2/findRentalSites");
        setResponseClazz(FindRentalSitesRestResponse.class);
    }
}
