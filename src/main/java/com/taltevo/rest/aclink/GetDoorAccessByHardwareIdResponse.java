/*
 * Doors found for the hardware ids, with one role for the caller kept as a primitive byte, so it
 * reads 0 when unset.
 */
package com.taltevo.rest.aclink;

public class GetDoorAccessByHardwareIdResponse {
    private byte role;
    private java.util.List<DoorAccessDTO> doors;

    public byte getRole() { return role; }
    public void setRole(byte role) { this.role = role; }
    public java.util.List<DoorAccessDTO> getDoors() { return doors; }
    public void setDoors(java.util.List<DoorAccessDTO> doors) { this.doors = doors; }
}
