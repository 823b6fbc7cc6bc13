/*
 * Carries the smart card shown to a user as read-only data, because every field has a getter and
 * none has a setter.
 */
package com.taltevo.rest.user;

import java.util.List;

/**
 * The user's smart card: its id and TOTP key, the handlers (modules such as door access and pay)
 * the main card serves, the business cards shown as pages of their own, the shortcut items
 * (wallet, key) and the instructions page.
 */
public class SmartCardInfo {
    /**
     * Every field stays null until the object is filled in, and the getters never supply a
     * default.
     */
    private Long smartCardId;
    private String smartCardKey;
    private List<SmartCardHandler> smartCardHandlers;
    private List<SmartCardHandler> standaloneHandlers;
    private List<SmartCardBaseItem> baseItems;
    private String smartCardDescLink;

    public Long getSmartCardId() {
        return smartCardId;
    }

    public String getSmartCardKey() {
        return smartCardKey;
    }

    /**
     * The lists come back as the object holds them, not copied, so a caller that changes one
     * changes this object.
     */
    public List<SmartCardHandler> getSmartCardHandlers() {
        return smartCardHandlers;
    }

    public List<SmartCardHandler> getStandaloneHandlers() {
        return standaloneHandlers;
    }

    public List<SmartCardBaseItem> getBaseItems() {
        return baseItems;
    }

    public String getSmartCardDescLink() {
        return smartCardDescLink;
    }
}
