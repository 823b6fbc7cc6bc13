/*
 * Getter-only shortcut holding a router URL for navigation.
 */
package com.taltevo.rest.user;

/** A shortcut under the smart card (wallet, key). */
public class SmartCardBaseItem {
    private String routerUrl;

    public String getRouterUrl() {
        return routerUrl;
    }
}
