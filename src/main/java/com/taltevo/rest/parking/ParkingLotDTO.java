/*
 * Read-only description of one parking lot: its identity, owner and region, its Byte feature
 * flags, and the texts, URL and upload list those features use.
 */
package com.taltevo.rest.parking;

import java.util.List;

/** A parking lot with the features it offers (flags are ParkingConfigFlag codes); data: the licences an application uploads. */
public class ParkingLotDTO {
    private Long id;
    private String name;
    private Long ownerId;
    /**
     * flowMode is an Integer, not one of the Byte flags, so it is not compared with
     * ParkingConfigFlag codes.
     */
    private Integer flowMode;
    /**
     * Each flag is a boxed Byte and may be null. A check such as flag != null && flag ==
     * ParkingConfigFlag.SUPPORT.getCode() avoids the exception that unboxing null throws and
     * treats a missing flag like 0.
     */
    private Byte tempfeeFlag;
    private Byte monthRechargeFlag;
    private Byte monthCardFlag;
    private Byte monthCardMaxRequestFlag;
    private Byte searchCarFlag;
    private Byte lockCarFlag;
    private Byte vipParkingFlag;
    private Byte noticeFlag;
    private Byte identityCardFlag;
    private Byte businessLicenseFlag;
    private Byte invoiceTypeFlag;
    /**
     * Unlike the flags, this field takes ParkingCurrentInfoType codes 0 to 2. Decode it with
     * ParkingCurrentInfoType.fromCode, which returns null for null or for 3.
     */
    private Byte currentInfoType;
    private String province;
    private String city;
    private String vipParkingUrl;
    private String summary;
    private String noticeContact;
    /**
     * The list may be null as well as empty, so check for both before reading its items.
     */
    private List<String> data;

    public Long getId() { return id; }
    public String getName() { return name; }
    public Long getOwnerId() { return ownerId; }
    public Integer getFlowMode() { return flowMode; }
    public Byte getTempfeeFlag() { return tempfeeFlag; }
    public Byte getMonthRechargeFlag() { return monthRechargeFlag; }
    public Byte getMonthCardFlag() { return monthCardFlag; }
    public Byte getMonthCardMaxRequestFlag() { return monthCardMaxRequestFlag; }
    public Byte getSearchCarFlag() { return searchCarFlag; }
    public Byte getLockCarFlag() { return lockCarFlag; }
    public Byte getVipParkingFlag() { return vipParkingFlag; }
    public Byte getNoticeFlag() { return noticeFlag; }
    public Byte getIdentityCardFlag() { return identityCardFlag; }
    public Byte getBusinessLicenseFlag() { return businessLicenseFlag; }
    public Byte getInvoiceTypeFlag() { return invoiceTypeFlag; }
    public Byte getCurrentInfoType() { return currentInfoType; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getVipParkingUrl() { return vipParkingUrl; }
    public String getSummary() { return summary; }
    public String getNoticeContact() { return noticeContact; }
    public List<String> getData() { return data; }
}
