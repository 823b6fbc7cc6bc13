/*
 * Getter-only texts and Byte flags for the family section. Each flag is boxed, so a missing one is
 * null rather than 0, and comparisons should allow for that.
 */
package com.taltevo.rest.ui.user;

/** The family section's texts and which actions its rows offer (1 shown). */
public class GetFamilyButtonStatusResponse {
    private String title;
    private String buttonDetail;
    /**
     * buttonDetail and blankDetail are separate texts. The names suggest one is for the button and
     * one for the empty state.
     */
    private String blankDetail;
    private Byte modifyFlag;
    private Byte familiesFlag;
    private Byte qrcodeFlag;
    private Byte deleteFlag;

    public String getTitle() { return title; }
    public String getButtonDetail() { return buttonDetail; }
    public String getBlankDetail() { return blankDetail; }
    public Byte getModifyFlag() { return modifyFlag; }
    public Byte getFamiliesFlag() { return familiesFlag; }
    public Byte getQrcodeFlag() { return qrcodeFlag; }
    public Byte getDeleteFlag() { return deleteFlag; }
}
