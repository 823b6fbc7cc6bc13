/*
 * Plain instance fields with fixed defaults. TaltevoApp holds the one shared instance, and its
 * prefix is what onCreate passes to Preferences.initialize.
 */
package com.taltevo.android.app;

/** Server addresses of each build type and the preference prefix. */
public class BuildConfigs {
    public String testServer = "https://core-test.server.example";
    public String betaServer = "https://core-beta.server.example";
    public String server = "https://core.server.example";
    public String zlPayTest = "https://pay-test.server.example/EDS_PAY";
    public String zlPayBeta = "https://pay-beta.server.example/EDS_PAY";
    public String zlPay = "https://pay.server.example/EDS_PAY";
    public String prefix = "taltevo";
}
