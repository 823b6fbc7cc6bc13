/*
 * Holds a three-part version as plain ints, so unset parts read as zero; for example, 2.5.1 is
 * major 2, minor 5, revision 1.
 */
package com.taltevo.rest.version;

public class VersionDTO {
    private int major;
    private int minor;
    private int revision;

    public int getMajor() { return major; }
    public void setMajor(int major) { this.major = major; }
    public int getMinor() { return minor; }
    public void setMinor(int minor) { this.minor = minor; }
    public int getRevision() { return revision; }
    public void setRevision(int revision) { this.revision = revision; }
}
