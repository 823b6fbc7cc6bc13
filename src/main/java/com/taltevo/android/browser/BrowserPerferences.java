package com.taltevo.android.browser;

/** Keys of the in-app browser's settings in LocalPreferences. */
public class BrowserPerferences {
    /** Whether the user accepted the web pages' disclaimer; cleared with the cache. */
    public static final String KEY_DISCLAIMER_ACCEPTED = "key_disclaimer_accepted";
}
