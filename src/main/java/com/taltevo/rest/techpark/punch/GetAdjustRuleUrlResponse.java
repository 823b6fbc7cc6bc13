/*
 * Getter-only holder of a single page address, which is null if not supplied.
 */
package com.taltevo.rest.techpark.punch;

/** The page of the automatic calibration rules. */
public class GetAdjustRuleUrlResponse {
    private String url;

    public String getUrl() { return url; }
}
