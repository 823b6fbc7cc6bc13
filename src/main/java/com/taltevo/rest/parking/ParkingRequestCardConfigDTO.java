/*
 * Getter-only settings for how a lot presents monthly-card applications: tip texts with their Byte
 * flags, the request types offered, and an agreement link. With no setters or constructor, values
 * can only be filled reflectively, for example by a JSON mapper.
 */
package com.taltevo.rest.parking;

import java.util.List;

/** A lot's settings for monthly-card applications. */
public class ParkingRequestCardConfigDTO {
    private Byte cardTypeTipFlag;
    private String cardTypeTip;
    /**
     * Not initialised, so this is null when the data omits it, and callers must check it before
     * iterating.
     */
    private List<ParkingCardRequestTypeDTO> requestTypes;
    private Byte cardRequestTipFlag;
    private String cardRequestTip;
    private Byte cardAgreementFlag;
    private String cardAgreementUrl;

    public Byte getCardTypeTipFlag() { return cardTypeTipFlag; }
    public String getCardTypeTip() { return cardTypeTip; }
    public List<ParkingCardRequestTypeDTO> getRequestTypes() { return requestTypes; }
    public Byte getCardRequestTipFlag() { return cardRequestTipFlag; }
    public String getCardRequestTip() { return cardRequestTip; }
    public Byte getCardAgreementFlag() { return cardAgreementFlag; }
    public String getCardAgreementUrl() { return cardAgreementUrl; }
}
