/*
 * One recorded camera alert: the camera's name, a byte type code and its creation time.
 */
package com.taltevo.rest.aclink;

public class AclinkExceptionDTO {
    private String cameraName;
    private Byte type;
    private Long createTime;

    public String getCameraName() { return cameraName; }
    public Byte getType() { return type; }
    public Long getCreateTime() { return createTime; }
}
