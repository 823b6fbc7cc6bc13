/*
 * Getter-only record of a field punch. Note that the command sends imgUri but this type returns
 * imgUrl, a separately named field.
 */
package com.taltevo.rest.techpark.punch;

/** A recorded field punch; also posted on EventBus when its remark changes. */
public class GoOutPunchLogDTO {
    private Long id;
    private String imgUrl;
    private String locationInfo;
    private String description;
    /**
     * punchDate and punchTime are separate Longs, one for the day and one for the moment of the
     * punch.
     */
    private Long punchDate;
    private Long punchTime;

    public Long getId() { return id; }
    public String getImgUrl() { return imgUrl; }
    public String getLocationInfo() { return locationInfo; }
    public String getDescription() { return description; }
    public Long getPunchDate() { return punchDate; }
    public Long getPunchTime() { return punchTime; }
}
