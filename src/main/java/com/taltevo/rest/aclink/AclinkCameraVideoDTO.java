/*
 * A named video stream and the URL it is loaded from.
 */
package com.taltevo.rest.aclink;

public class AclinkCameraVideoDTO {
    private String name;
    private String url;

    public String getName() { return name; }
    public String getUrl() { return url; }
}
