/*
 * Mutable holder for the config loaded after startup. Its only part here is the SmartCardInfo,
 * which is null until set or filled from the data.
 */
package com.taltevo.rest.user;

/** The user's configuration the app loads once it has started; the smart card screen reads its card part. */
public class GetUserConfigAfterStartupResponse {
    private SmartCardInfo smartCardInfo;

    public SmartCardInfo getSmartCardInfo() {
        return smartCardInfo;
    }

    public void setSmartCardInfo(SmartCardInfo smartCardInfo) {
        this.smartCardInfo = smartCardInfo;
    }
}
