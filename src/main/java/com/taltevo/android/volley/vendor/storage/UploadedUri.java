/*
 * Plain mutable holder of two strings with no checks; both stay null until their setters run.
 */
package com.taltevo.android.volley.vendor.storage;

/** Where an uploaded file is kept: its storage uri and a download url. */
public class UploadedUri {
    private String uri;
    private String url;

    public String getUri() { return uri; }
    public void setUri(String uri) { this.uri = uri; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
