/*
 * Holds two long module id constants; the class has no instance state.
 */
package com.taltevo.rest.flow;

/** Module ids of the flows with their own case pages. */
public class FlowConstants {
    public static final long PM_TASK_MODULE = 20100L;
    public static final long RENTALV2_MODULE = 40400L;
}
