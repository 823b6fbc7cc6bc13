package com.taltevo.rest.rentalv2;

import com.taltevo.rest.RestResponseBase;

/**
 * RestResponseBase envelope holding one FindRentalSitesCommandResponse page, which is null until
 * setResponse stores it.
 */
public class FindRentalSitesRestResponse extends RestResponseBase {
    private FindRentalSitesCommandResponse response;

    public FindRentalSitesCommandResponse getResponse() { return response; }
    public void setResponse(FindRentalSitesCommandResponse response) { this.response = response; }
}
