package com.taltevo.android.vendor.modual.accesscontrol.monitor.event;

/** The user may monitor: the live tab loads its cameras. */
public class ListCurrentVideoEvent {
}
