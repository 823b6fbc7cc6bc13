package com.taltevo.android.vendor.modual.workflow.independent.listener;

/** Buttons of resource reservation cases. */
public class OnReservationWorkflowButtonListener extends PayButtonListener {
}
