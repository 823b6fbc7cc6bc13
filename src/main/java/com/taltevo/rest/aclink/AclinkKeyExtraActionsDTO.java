/*
 * One extra action on a key: a type code from AclinkExtraActionsItemType and its content.
 */
package com.taltevo.rest.aclink;

public class AclinkKeyExtraActionsDTO {
    private Byte extraActionType;
    private String extraActionContent;

    public Byte getExtraActionType() { return extraActionType; }
    public String getExtraActionContent() { return extraActionContent; }
}
