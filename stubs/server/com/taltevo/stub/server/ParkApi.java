package com.taltevo.stub.server;

/** Stand-in endpoints of this module (see StubServer). */
public class ParkApi {

    public static void register(StubServer server) {
    }
}
