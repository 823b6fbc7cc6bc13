package com.taltevo.stub.server;

/** Stand-in endpoints of this module (see StubServer). */
public class CoreApi {

    public static void register(StubServer server) {
    }
}
