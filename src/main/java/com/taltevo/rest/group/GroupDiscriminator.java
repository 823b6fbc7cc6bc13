/*
 * Maps each group kind to its string code and back.
 */
package com.taltevo.rest.group;

/** The kind of a group: a plain chat group, a family (address) group or an enterprise group. */
public enum GroupDiscriminator {
    GROUP("group"), FAMILY("family"), ENTERPRISE("enterprise");

    private final String code;

    GroupDiscriminator(String code) { this.code = code; }

    public String getCode() { return code; }

    /**
     * Compares with d.code.equals(code), so a null code, an unknown one or a differently cased one
     * such as "Group" returns null.
     */
    public static GroupDiscriminator fromCode(String code) {
        for (GroupDiscriminator d : values()) {
            if (d.code.equals(code)) return d;
        }
        return null;
    }
}
