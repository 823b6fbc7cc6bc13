/*
 * Holds a user's AES keys as one list; the setter stores the given list itself, not a copy.
 */
package com.taltevo.rest.aclink;

public class ListAesUserKeyByUserResponse {
    private java.util.List<AesUserKeyDTO> aesUserKeys;

    public java.util.List<AesUserKeyDTO> getAesUserKeys() { return aesUserKeys; }
    public void setAesUserKeys(java.util.List<AesUserKeyDTO> aesUserKeys) { this.aesUserKeys = aesUserKeys; }
}
