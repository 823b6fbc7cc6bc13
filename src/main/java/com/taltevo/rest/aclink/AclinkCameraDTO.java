/*
 * A camera by its numeric id and display name.
 */
package com.taltevo.rest.aclink;

public class AclinkCameraDTO {
    private Long id;
    private String name;

    public Long getId() { return id; }
    public String getName() { return name; }
}
