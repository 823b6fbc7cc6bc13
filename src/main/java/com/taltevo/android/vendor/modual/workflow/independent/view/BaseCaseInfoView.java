/*
 * Contract for a module's case body: the page places the view from getView and fills it with
 * bindData.
 */
package com.taltevo.android.vendor.modual.workflow.independent.view;

import android.view.View;

import com.taltevo.rest.flow.FlowCaseBriefDTO;

/** The body of a case on its detail page. */
public abstract class BaseCaseInfoView {

    public abstract View getView();

    public abstract void bindData(FlowCaseBriefDTO dto);
}
