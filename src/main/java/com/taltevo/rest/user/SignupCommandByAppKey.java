package com.taltevo.rest.user;

/**
 * Setter-only signup request. It carries an identifier type and value, an Integer override switch,
 * a channel id, a namespace and a region code, all boxed and able to stay null.
 */
public class SignupCommandByAppKey {
    private String type;
    private String userIdentifier;
    private Integer ifExistsThenOverride;
    /**
     * Unlike the other fields, channel_id keeps an underscore in both its field and setter names.
     * Renaming it would change the property name any reflection-based mapper sees.
     */
    private Long channel_id;
    private Integer namespaceId;
    private Integer regionCode;

    public void setType(String type) { this.type = type; }
    public void setUserIdentifier(String userIdentifier) { this.userIdentifier = userIdentifier; }
    public void setIfExistsThenOverride(Integer ifExistsThenOverride) { this.ifExistsThenOverride = ifExistsThenOverride; }
    public void setChannel_id(Long channel_id) { this.channel_id = channel_id; }
    public void setNamespaceId(Integer namespaceId) { this.namespaceId = namespaceId; }
    public void setRegionCode(Integer regionCode) { this.regionCode = regionCode; }
}
