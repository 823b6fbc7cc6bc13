/*
 * Maps each kind of community mix to its string code and back.
 */
package com.taltevo.rest.namespace;

/** What kind of communities the app's namespace serves: homes, companies, or both. */
public enum NamespaceCommunityType {
    COMMUNITY_RESIDENTIAL("community_residential"), COMMUNITY_COMMERCIAL("community_commercial"), COMMUNITY_MIX("community_mix");

    private final String code;

    NamespaceCommunityType(String code) { this.code = code; }

    public String getCode() { return code; }

    /** null for an unknown code. */
    public static NamespaceCommunityType fromCode(String code) {
        for (NamespaceCommunityType t : values()) if (t.code.equals(code)) return t;
        return null;
    }
}
