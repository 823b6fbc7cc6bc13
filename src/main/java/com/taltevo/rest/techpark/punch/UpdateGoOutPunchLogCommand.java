/*
 * Setter-only request pairing a field punch id with its new remark text.
 */
package com.taltevo.rest.techpark.punch;

/** Sets the remark of a field punch. */
public class UpdateGoOutPunchLogCommand {
    private Long id;
    private String description;

    public void setId(Long id) { this.id = id; }
    public void setDescription(String description) { this.description = description; }
}
