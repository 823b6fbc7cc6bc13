/*
 * A user's key for one door: the door by id, hardware id and name, the authorization it comes
 * from, the secret with its key type, and when the key was created and when it expires.
 */
package com.taltevo.rest.aclink;

public class AesUserKeyDTO {
    private Long id;
    /**
     * A primitive long, unlike the other ids, so it reads 0 rather than null when unset.
     */
    private long userId;
    private String hardwareId;
    private String doorName;
    /**
     * Held as plain text in the same object as the display fields.
     */
    private String secret;
    private Byte keyType;
    /**
     * Both times are boxed Longs in milliseconds, so a missing expiry stays null rather than 0 and
     * needs a check before unboxing.
     */
    private Long createTimeMs;
    private Long expireTimeMs;
    private Long doorId;
    private Long authId;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public long getUserId() { return userId; }
    public void setUserId(long userId) { this.userId = userId; }
    public String getHardwareId() { return hardwareId; }
    public void setHardwareId(String hardwareId) { this.hardwareId = hardwareId; }
    public String getDoorName() { return doorName; }
    public void setDoorName(String doorName) { this.doorName = doorName; }
    public String getSecret() { return secret; }
    public void setSecret(String secret) { this.secret = secret; }
    public Byte getKeyType() { return keyType; }
    public void setKeyType(Byte keyType) { this.keyType = keyType; }
    public Long getCreateTimeMs() { return createTimeMs; }
    public void setCreateTimeMs(Long createTimeMs) { this.createTimeMs = createTimeMs; }
    public Long getExpireTimeMs() { return expireTimeMs; }
    public void setExpireTimeMs(Long expireTimeMs) { this.expireTimeMs = expireTimeMs; }
    public Long getDoorId() { return doorId; }
    public void setDoorId(Long doorId) { this.doorId = doorId; }
    public Long getAuthId() { return authId; }
    public void setAuthId(Long authId) { this.authId = authId; }
}
