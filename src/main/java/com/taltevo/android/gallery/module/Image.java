/*
 * Serializable holder of an image URL, so lists of them can travel as Intent extras.
 */
package com.taltevo.android.gallery.module;

import java.io.Serializable;

/** An image to view, by its URL. */
public class Image implements Serializable {
    private final String url;

    public Image(String url) {
        this.url = url;
    }

    public String getUrl() { return url; }
}
