/*
 * Read-only monthly card with its lot, plate, owner and card details.
 */
package com.taltevo.rest.parking;

/** A monthly card of a plate. */
public class ParkingCardDTO {
    /**
     * isSupportOnlinePaid is a boxed Byte, so check it for null before comparing it with a byte,
     * because unboxing null throws.
     */
    private Byte isSupportOnlinePaid;
    private Long parkingLotId;
    private String plateNumber;
    private String plateOwnerName;
    private String plateOwnerPhone;
    /**
     * cardNumber and cardType are plain strings as sent, not ParkingCardRequestTypeDTO objects.
     */
    private String cardNumber;
    private String cardType;

    public Byte getIsSupportOnlinePaid() { return isSupportOnlinePaid; }
    public Long getParkingLotId() { return parkingLotId; }
    public String getPlateNumber() { return plateNumber; }
    public String getPlateOwnerName() { return plateOwnerName; }
    public String getPlateOwnerPhone() { return plateOwnerPhone; }
    public String getCardNumber() { return cardNumber; }
    public String getCardType() { return cardType; }
}
