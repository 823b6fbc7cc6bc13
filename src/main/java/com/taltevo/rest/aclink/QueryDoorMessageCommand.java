/*
 * A request for one door, given by its hardware id, that carries a batch of DoorMessage inputs and
 * an urgent Byte code. QueryDoorMessageResponse returns messages of the same DoorMessage type as
 * outputs.
 */
package com.taltevo.rest.aclink;

public class QueryDoorMessageCommand {
    private String hardwareId;
    private Byte urgent;
    private java.util.List<DoorMessage> inputs;

    public String getHardwareId() { return hardwareId; }
    public void setHardwareId(String hardwareId) { this.hardwareId = hardwareId; }
    public Byte getUrgent() { return urgent; }
    public void setUrgent(Byte urgent) { this.urgent = urgent; }
    public java.util.List<DoorMessage> getInputs() { return inputs; }
    public void setInputs(java.util.List<DoorMessage> inputs) { this.inputs = inputs; }
}
