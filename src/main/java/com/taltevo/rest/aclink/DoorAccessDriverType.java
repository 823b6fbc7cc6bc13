/*
 * Each constant carries the text a QR driver name is matched against, for example zuolin_v2 for
 * ZUOLIN_V2.
 */
package com.taltevo.rest.aclink;

/** Who makes a door's QR codes (compared ignoring case). */
public enum DoorAccessDriverType {
    ZUOLIN("zuolin"), HUARUN_ANGUAN("huarun_anguan"), ZUOLIN_V2("zuolin_v2");

    private final String code;

    DoorAccessDriverType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
