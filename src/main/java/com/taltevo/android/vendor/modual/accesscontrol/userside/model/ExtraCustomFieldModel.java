/*
 * Holds the custom form fields as one list that screens pass to each other.
 */
package com.taltevo.android.vendor.modual.accesscontrol.userside.model;

import com.taltevo.rest.aclink.AclinkFormTitlesDTO;

import java.util.ArrayList;
import java.util.List;

/** The visitor form's custom fields, passed between screens as JSON (empty when the key has none). */
public class ExtraCustomFieldModel {
    /**
     * Starts empty, so a model that is never set reports no fields instead of null.
     */
    private List<AclinkFormTitlesDTO> data = new ArrayList<>();

    public List<AclinkFormTitlesDTO> getData() { return data; }
    public void setData(List<AclinkFormTitlesDTO> data) { this.data = data; }
}
