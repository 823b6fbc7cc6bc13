/*
 * Holds one entry of a pick list, with its id, name, owner type and whether the user has ticked
 * it. It implements Serializable, so every field must stay serializable.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.model;

import java.io.Serializable;

/** An owner (project 0 / company 1) or a door group, as a choice in a list. */
public class AccessCategory implements Serializable {
    private Long id;
    private String name;
    private byte owerType;
    /**
     * The tick state lives on the model, so whoever renders the list reads it from here.
     */
    private boolean select;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public byte getOwerType() { return owerType; }
    public void setOwerType(byte owerType) { this.owerType = owerType; }
    public boolean isSelect() { return select; }
    public void setSelect(boolean select) { this.select = select; }
}
