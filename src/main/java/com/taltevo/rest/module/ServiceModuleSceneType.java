/*
 * Byte code for the scene a module opens in. The enum offers getCode but no reverse lookup.
 */
package com.taltevo.rest.module;

/** The scene a service module is opened in: 0 the management side (the default). */
public enum ServiceModuleSceneType {
    MANAGEMENT((byte) 0);

    private final byte code;

    ServiceModuleSceneType(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}
