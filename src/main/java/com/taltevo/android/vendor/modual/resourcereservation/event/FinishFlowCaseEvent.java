package com.taltevo.android.vendor.modual.resourcereservation.event;

/** Closes the open case detail page. */
public class FinishFlowCaseEvent {
}
