/*
 * Maps a flow module id to that module's customisation of the case page: which body view shows the
 * case, and which listener, if any, sees button taps first. Callers look up the mapping with
 * fromCode and then pass it to the two factories.
 */
package com.taltevo.android.vendor.modual.workflow.independent;

import android.app.Activity;
import android.os.Bundle;

import com.taltevo.android.vendor.modual.workflow.independent.listener.BaseOnWorkflowButtonListener;
import com.taltevo.android.vendor.modual.workflow.independent.listener.OnPropertyRepairWorkflowButtonListener;
import com.taltevo.android.vendor.modual.workflow.independent.listener.OnReservationWorkflowButtonListener;
import com.taltevo.android.vendor.modual.workflow.independent.view.BaseCaseInfoView;
import com.taltevo.android.vendor.modual.workflow.independent.view.DefaultCaseInfoView;
import com.taltevo.rest.flow.FlowConstants;

/** Which case body view and button listener a flow module uses. */
public enum CaseInfoViewMapping {
    /**
     * DEFAULT carries -1 as its id; fromCode also returns it for any id that matches no constant.
     */
    DEFAULT(-1L), PM_TASK(FlowConstants.PM_TASK_MODULE), RENTALV2(FlowConstants.RENTALV2_MODULE);

    private final long moduleId;

    CaseInfoViewMapping(long moduleId) { this.moduleId = moduleId; }

    /** DEFAULT for a module without its own mapping. */
    public static CaseInfoViewMapping fromCode(long moduleId) {
        // A linear scan in declaration order where the first match wins, so an id of -1 also
        // yields DEFAULT.
        for (CaseInfoViewMapping m : values()) if (m.moduleId == moduleId) return m;
        return DEFAULT;
    }

    /** The module's body view; null when the module has none of its own (the caller then uses DEFAULT's). */
    public static BaseCaseInfoView newInstanceView(CaseInfoViewMapping mapping, Activity activity, Bundle extras) {
        // Only DEFAULT builds a view; every other mapping gets null.
        return mapping == DEFAULT ? new DefaultCaseInfoView(activity) : null;
    }

    /** The module's button listener; null when buttons need no module handling. */
    public static BaseOnWorkflowButtonListener newIntanceListener(CaseInfoViewMapping mapping) {
        // DEFAULT and any mapping not listed fall through to null; both paid modules get listeners
        // built on PayButtonListener.
        switch (mapping) {
            case PM_TASK:
                return new OnPropertyRepairWorkflowButtonListener();
            case RENTALV2:
                return new OnReservationWorkflowButtonListener();
            default:
                return null;
        }
    }
}
