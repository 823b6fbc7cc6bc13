/*
 * Read-only quote for renewing a card.
 */
package com.taltevo.rest.parking;

import java.math.BigDecimal;

/** The quote for renewing a card: the rate, its price and the new end date. */
public class ParkingExpiredRechargeInfoDTO {
    /**
     * price and originalPrice are separate BigDecimal values; nothing here derives one from the
     * other or works out a discount between them.
     */
    private BigDecimal price;
    private BigDecimal originalPrice;
    private String rateName;
    private Long endPeriod;
    /**
     * rateToken and monthCount are carried as received, and either may be null.
     */
    private String rateToken;
    private Integer monthCount;

    public BigDecimal getPrice() { return price; }
    public BigDecimal getOriginalPrice() { return originalPrice; }
    public String getRateName() { return rateName; }
    public Long getEndPeriod() { return endPeriod; }
    public String getRateToken() { return rateToken; }
    public Integer getMonthCount() { return monthCount; }
}
