/*
 * Keeps the workbench organization id as text under one preference key.
 */
package com.taltevo.android.modual.workbench;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.preferences.LocalPreferences;

/** The organization the workbench works in; 0 when none is chosen. */
public class WorkbenchHelper {
    private static final String KEY_ORG_ID = "workbench_organization_id";

    public static long getOrgId() {
        // Without an application context there are no preferences to read, so 0 is returned.
        if (TaltevoApp.getContext() == null) return 0L;
        // The default "0" makes a missing key parse to 0.
        return Long.parseLong(LocalPreferences.getString(TaltevoApp.getContext(), KEY_ORG_ID, "0"));
    }

    public static void setOrgId(long orgId) {
        LocalPreferences.saveString(TaltevoApp.getContext(), KEY_ORG_ID, String.valueOf(orgId));
    }
}
