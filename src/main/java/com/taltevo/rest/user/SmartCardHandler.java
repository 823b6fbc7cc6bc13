/*
 * Mutable module entry for a smart card, with a getter and setter for every field and no defaults.
 */
package com.taltevo.rest.user;

import java.util.List;

/** One module a card serves (door access, pay, or a business card): its id, title, code payload and function items. */
public class SmartCardHandler {
    private Long moduleId;
    private String title;
    /**
     * A plain String with no format enforced here, so whatever consumes it decides how to read it.
     */
    private String data;
    /**
     * May be null or empty when a module offers no items, so check it before iterating.
     */
    private List<SmartCardHandlerItem> items;

    public Long getModuleId() {
        return moduleId;
    }

    public void setModuleId(Long moduleId) {
        this.moduleId = moduleId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public List<SmartCardHandlerItem> getItems() {
        return items;
    }

    public void setItems(List<SmartCardHandlerItem> items) {
        this.items = items;
    }
}
