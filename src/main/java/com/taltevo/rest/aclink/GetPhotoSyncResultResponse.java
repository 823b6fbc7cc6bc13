/*
 * Carries one nullable face-sync status code; it has a getter but no setter.
 */
package com.taltevo.rest.aclink;

/** Face photo sync: 0 none, 1 syncing, 2 synced, 3 failed. */
public class GetPhotoSyncResultResponse {
    private Byte faceSyncStatus;

    public Byte getFaceSyncStatus() { return faceSyncStatus; }
}
