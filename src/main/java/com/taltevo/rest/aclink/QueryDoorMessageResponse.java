/*
 * Holds the door messages sent back as outputs; they use the same type as the command's inputs.
 */
package com.taltevo.rest.aclink;

public class QueryDoorMessageResponse {
    private java.util.List<DoorMessage> outputs;

    public java.util.List<DoorMessage> getOutputs() { return outputs; }
    public void setOutputs(java.util.List<DoorMessage> outputs) { this.outputs = outputs; }
}
