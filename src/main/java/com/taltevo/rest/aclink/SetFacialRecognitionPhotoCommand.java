/*
 * A request to set a facial recognition photo for an owner given by type code and id. The image is
 * carried twice, once as a uri and once as a url. They are independent plain fields, so setting
 * one leaves the other unchanged.
 */
package com.taltevo.rest.aclink;

public class SetFacialRecognitionPhotoCommand {
    private Byte ownerType;
    private Long ownerId;
    private String imgUri;
    private String imgUrl;

    public Byte getOwnerType() { return ownerType; }
    public void setOwnerType(Byte ownerType) { this.ownerType = ownerType; }
    public Long getOwnerId() { return ownerId; }
    public void setOwnerId(Long ownerId) { this.ownerId = ownerId; }
    public String getImgUri() { return imgUri; }
    public void setImgUri(String imgUri) { this.imgUri = imgUri; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
}
