package com.taltevo.rest.organization;

/** A company the user belongs to. */
public class OrganizationDTO {
    private Long id;
    private String name;

    public Long getId() { return id; }
    public String getName() { return name; }

    /** The label choosers show. */
    @Override
    public String toString() {
        return name;
    }
}
