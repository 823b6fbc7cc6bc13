/*
 * A message for a door controller: a command byte, the version of the secret used, and the
 * encrypted payload as text.
 */
package com.taltevo.rest.aclink;

public class AclinkMessage {
    private Byte cmd;
    private Byte secretVersion;
    private String encrypted;

    public Byte getCmd() { return cmd; }
    public void setCmd(Byte cmd) { this.cmd = cmd; }
    public Byte getSecretVersion() { return secretVersion; }
    public void setSecretVersion(Byte secretVersion) { this.secretVersion = secretVersion; }
    public String getEncrypted() { return encrypted; }
    public void setEncrypted(String encrypted) { this.encrypted = encrypted; }
}
