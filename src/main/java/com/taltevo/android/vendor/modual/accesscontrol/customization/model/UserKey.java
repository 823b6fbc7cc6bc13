/*
 * The cached set of a user's KeyItem entries, tagged with the user id. CacheAccessControl and
 * CacheDoorKey save and load it whole as one JSON entry.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.model;

import java.util.List;

/** The user's door keys, as cached. */
public class UserKey {
    private long userId;
    private List<KeyItem> keyItems;

    public List<KeyItem> getKeyItems() { return keyItems; }
    public void setKeyItems(List<KeyItem> keyItems) { this.keyItems = keyItems; }
    public void setUserId(long userId) { this.userId = userId; }
}
