/*
 * Immutable scan setting made only through Builder, whose build copies the builder's current
 * timeout into a new config.
 */
package com.taltevo.ble.scan;

/** How a scan runs: for now only how long it lasts. */
public class BleScanRuleConfig {
    private final long scanTimeOut;

    private BleScanRuleConfig(long scanTimeOut) {
        this.scanTimeOut = scanTimeOut;
    }

    public long getScanTimeOut() {
        return scanTimeOut;
    }

    public static class Builder {
        /**
         * Stays at 10000 ms unless setScanTimeOut is called; no range is checked, so zero or
         * negative values pass through.
         */
        private long scanTimeOut = 10000;

        public Builder setScanTimeOut(long millis) {
            scanTimeOut = millis;
            return this;
        }

        public BleScanRuleConfig build() {
            return new BleScanRuleConfig(scanTimeOut);
        }
    }
}
