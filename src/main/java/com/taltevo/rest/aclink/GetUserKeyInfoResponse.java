/*
 * A read-only view of a user's door key: its QR key data, which opening methods it supports,
 * count-based limits, authorization records, a Bluetooth secret, and extra form fields and
 * actions. There are no setters, and every field is boxed, so any of them may be null when it was
 * never filled. The support flags and isAuthByCount are Byte codes rather than booleans, so
 * callers must compare their values instead of treating them as true or false. The lists are
 * returned exactly as held, not copied, so changing a returned list changes this object.
 */
package com.taltevo.rest.aclink;

import java.util.List;

public class GetUserKeyInfoResponse {
    private DoorAccessQRKeyDTO qrInfo;
    private Byte isSupportQR;
    private Byte isSupportRemote;
    private Byte isSupportTempAuth;
    private Byte isSupportFaceOpen;
    private Byte isAuthByCount;
    private Integer openRemainCount;
    private Integer maxAuthDay;
    private Integer maxAuthCount;
    private List<KeyAuthInfoDTO> authInfo;
    private String blueToothSecret;
    private List<AclinkFormTitlesDTO> customFields;
    private List<AclinkKeyExtraActionsDTO> extraActions;

    public DoorAccessQRKeyDTO getQrInfo() { return qrInfo; }
    public Byte getIsSupportQR() { return isSupportQR; }
    public Byte getIsSupportRemote() { return isSupportRemote; }
    public Byte getIsSupportTempAuth() { return isSupportTempAuth; }
    public Byte getIsSupportFaceOpen() { return isSupportFaceOpen; }
    public Byte getIsAuthByCount() { return isAuthByCount; }
    public Integer getOpenRemainCount() { return openRemainCount; }
    public Integer getMaxAuthDay() { return maxAuthDay; }
    public Integer getMaxAuthCount() { return maxAuthCount; }
    public List<KeyAuthInfoDTO> getAuthInfo() { return authInfo; }
    public String getBlueToothSecret() { return blueToothSecret; }
    public List<AclinkFormTitlesDTO> getCustomFields() { return customFields; }
    public List<AclinkKeyExtraActionsDTO> getExtraActions() { return extraActions; }
}
