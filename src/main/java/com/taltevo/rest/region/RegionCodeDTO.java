/*
 * Country or region entry holding a name and two string codes. Its values are set once through the
 * constructor and read through getters only.
 */
package com.taltevo.rest.region;

/** A country or region: the shown code ("+86"), the numeric code sent to the server ("86") and its name. */
public class RegionCodeDTO {
    private String name;
    private String regionCode;
    private String code;

    /**
     * Arguments come in the order name, regionCode, code. Because all three are Strings, swapping
     * the two codes at a call site still compiles.
     */
    public RegionCodeDTO(String name, String regionCode, String code) {
        this.name = name;
        this.regionCode = regionCode;
        this.code = code;
    }

    public String getName() { return name; }
    public String getRegionCode() { return regionCode; }
    public String getCode() { return code; }
}
