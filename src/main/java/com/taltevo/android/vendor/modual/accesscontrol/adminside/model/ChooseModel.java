/*
 * Plain row holder for a chooser list; its fields start null and are never checked.
 */
package com.taltevo.android.vendor.modual.accesscontrol.adminside.model;

/** One row of the chooser: an id, a name and what the row stands for (an owner's type). */
public class ChooseModel {
    private Long id;
    private String name;
    /**
     * Untyped payload, so readers must cast it back to the type they stored.
     */
    private Object data;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Object getData() { return data; }
    public void setData(Object data) { this.data = data; }
}
