/*
 * A request to leave one family, given by its id; the field is write-only.
 */
package com.taltevo.rest.family;

public class LeaveFamilyCommand {
    private Long id;

    public void setId(Long id) { this.id = id; }
}
