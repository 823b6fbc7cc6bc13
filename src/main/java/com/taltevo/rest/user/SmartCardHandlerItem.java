/*
 * Holds one function row of a business card as read-only data: a display name and a router URL.
 */
package com.taltevo.rest.user;

/** A function row of a business card: its name and the router URL it opens. */
public class SmartCardHandlerItem {
    private String name;
    private String routerUrl;

    public String getName() {
        return name;
    }

    public String getRouterUrl() {
        return routerUrl;
    }
}
