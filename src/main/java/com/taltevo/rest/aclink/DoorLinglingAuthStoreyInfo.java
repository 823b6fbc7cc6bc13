/*
 * One storey number paired with the label shown for it.
 */
package com.taltevo.rest.aclink;

public class DoorLinglingAuthStoreyInfo {
    /**
     * Boxed Integer, so a missing storey is null, not 0.
     */
    private Integer storey;
    private String displayName;

    public Integer getStorey() { return storey; }
    public void setStorey(Integer storey) { this.storey = storey; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
}
