package com.taltevo.android.vendor.modual.workflow.independent.listener;

/** Buttons of property repair (PM task) cases. */
public class OnPropertyRepairWorkflowButtonListener extends PayButtonListener {
}
