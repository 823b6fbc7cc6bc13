/*
 * Lets a module intercept a button tap on the case page and report whether the page should still
 * run its own handling.
 */
package com.taltevo.android.vendor.modual.workflow.independent.listener;

import android.app.Activity;

import com.taltevo.rest.flow.FlowButtonDTO;
import com.taltevo.rest.flow.FlowCaseBriefDTO;

/** A module's part in a button tap on the case page. */
public abstract class BaseOnWorkflowButtonListener {
    /** Default handling with confirmation (1: only reload after confirmation; 2, 3: the same without it). */
    public static final int DEFAULT = 0;
    /** The module handled the tap itself. */
    public static final int HANDLED = -1;

    /**
     * Returns HANDLED when the module took over the tap, otherwise one of the default codes.
     */
    public abstract int onWorkflowButtonClick(Activity activity, FlowButtonDTO button, FlowCaseBriefDTO dto);
}
