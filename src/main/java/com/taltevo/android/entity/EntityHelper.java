/*
 * Returns the organization id held by WorkbenchHelper as the current entity context id.
 */
package com.taltevo.android.entity;

import com.taltevo.android.modual.workbench.WorkbenchHelper;

/** The entity (organization) the user acts for now. */
public class EntityHelper {

    public static Long getEntityContextId() {
        return WorkbenchHelper.getOrgId();
    }
}
