/*
 * A request that renames one door access, given by id, to a new name.
 */
package com.taltevo.rest.aclink;

public class UpdateDoorAccessNameCommand {
    private Long id;
    private String name;

    public void setId(Long id) { this.id = id; }
    public void setName(String name) { this.name = name; }
}
