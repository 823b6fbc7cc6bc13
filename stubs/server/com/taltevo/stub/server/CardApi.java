package com.taltevo.stub.server;

/** Stand-in endpoints of this module (see StubServer). */
public class CardApi {

    public static void register(StubServer server) {
    }
}
