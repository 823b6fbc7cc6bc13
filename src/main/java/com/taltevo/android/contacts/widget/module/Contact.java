/*
 * A pair of user id and display name with no setters; ContactsMultiChooseActivity builds these and
 * returns them as JSON.
 */
package com.taltevo.android.contacts.widget.module;

/** A person of the organization's address book. */
public class Contact {
    private Long userId;
    private String displayName;

    public Contact(Long userId, String displayName) {
        this.userId = userId;
        this.displayName = displayName;
    }

    public Long getUserId() { return userId; }
    public String getDisplayName() { return displayName; }
}
