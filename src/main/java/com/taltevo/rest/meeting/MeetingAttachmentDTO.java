/*
 * Read-only name and URL of an attachment; nothing in this class sets either field.
 */
package com.taltevo.rest.meeting;

/** A file attached to a meeting or its minutes. */
public class MeetingAttachmentDTO {
    private String contentName;
    private String contentUrl;

    public String getContentName() { return contentName; }
    public String getContentUrl() { return contentUrl; }
}
