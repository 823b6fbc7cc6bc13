/*
 * Two attachment kinds, each paired with a lower camel-case string code that getCode returns in
 * place of the constant name.
 */
package com.taltevo.rest.parking;

/** What an uploaded attachment of an application is. */
public enum ParkingRequestContentType {
    BUSINESS_LICENSE("businessLicense"), ID_CARD("idCard");

    private final String code;

    ParkingRequestContentType(String code) { this.code = code; }

    public String getCode() { return code; }
}
