/*
 * Extends RestResponseBase with the invoice types a lot issues, as a flat list of id and name
 * pairs.
 */
package com.taltevo.rest.parking;

import com.taltevo.rest.RestResponseBase;
import java.util.List;

public class ListParkingInvoiceTypesRestResponse extends RestResponseBase {
    private List<ParkingInvoiceTypeDTO> response;

    public List<ParkingInvoiceTypeDTO> getResponse() { return response; }
    public void setResponse(List<ParkingInvoiceTypeDTO> response) { this.response = response; }
}
