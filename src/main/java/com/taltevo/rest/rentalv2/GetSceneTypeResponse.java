package com.taltevo.rest.rentalv2;

/**
 * Getter-only answer giving the scene type string and an allowRent Byte flag.
 */
public class GetSceneTypeResponse {
    private String sceneType;
    private Byte allowRent;

    public String getSceneType() { return sceneType; }
    public Byte getAllowRent() { return allowRent; }
}
