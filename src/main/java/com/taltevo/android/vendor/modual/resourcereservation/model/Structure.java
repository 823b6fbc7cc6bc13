/*
 * Fixed facility choices, each pairing a display name with an int index.
 */
package com.taltevo.android.vendor.modual.resourcereservation.model;

/** Facilities of a site, by the index the server knows them by. */
public enum Structure {
    /**
     * The indexes are explicit, 1 to 6, and don't depend on ordinal(), so reordering the constants
     * keeps them.
     */
    PROJECTOR("投影仪", 1), WHITEBOARD("白板", 2), VIDEO("视频会议", 3), SOUND("音响", 4), WIFI("WiFi", 5), TEA("茶水", 6);

    private final String name;
    private final int index;

    Structure(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public String getName() { return name; }
    public int getIndex() { return index; }
}
