/*
 * Plain event whose public fields the poster sets directly; id defaults to 0.
 */
package com.taltevo.android.vendor.modual.park.apply.event;

/** The car brand and series picked in BrandActivity. */
public class GetBrandEvent {
    public String carBrand;
    public String name;
    public long id;
}
