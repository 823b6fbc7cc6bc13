/*
 * Holds a list of doors; the list reference is stored and returned unchanged.
 */
package com.taltevo.rest.aclink;

public class ListDoorAccessResponse {
    private java.util.List<DoorAccessDTO> doors;

    public java.util.List<DoorAccessDTO> getDoors() { return doors; }
    public void setDoors(java.util.List<DoorAccessDTO> doors) { this.doors = doors; }
}
