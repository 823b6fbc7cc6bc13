package com.taltevo.stub.server;

/** Stand-in endpoints of this module (see StubServer). */
public class WorkflowApi {

    public static void register(StubServer server) {
    }
}
