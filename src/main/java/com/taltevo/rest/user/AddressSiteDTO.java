package com.taltevo.rest.user;

/**
 * Getter-only site entry holding an id and a name.
 */
public class AddressSiteDTO {
    private Long id;
    private String name;

    public Long getId() { return id; }
    public String getName() { return name; }
}
