/*
 * Drives the punch screen under Robolectric against a local stub server. Each test edits
 * organization 1's punch data in the server, sets the device's permission, location and Wi-Fi
 * through shadows, opens a fresh PunchActivity and waits until the expected text is visible. The
 * looper is paused, so nothing asynchronous runs until TestSupport.idleUntil or idleFor advances
 * it. The text walkers read the whole view tree, so visible and hidden labels can be told apart.
 * The stub's punch log and its last recorded call confirm what was sent.
 */
package com.taltevo.android.oa.punch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taltevo.android.R;
import com.taltevo.android.TestSupport;
import com.taltevo.android.oa.punch.activity.PunchActivity;
import com.taltevo.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PunchNormalFragmentTest {
    /**
     * Every distance case is measured from this point; 0.001 degree of latitude is about 111 m, so
     * the 0.003 and 0.006 offsets below land near 334 m and 668 m.
     */
    private static final double LAT = 31.2304, LNG = 121.4737; // the stand-in's geo point, radius 500 m
    private StubServer server;
    /**
     * A JSON object inside the server's data that the tests edit in place; the next opened screen
     * sees each change without restarting the server.
     */
    private JsonObject org;
    private Application app;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        org = server.data("punch").getAsJsonObject("organizations").getAsJsonObject("1");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The device: location allowed, GPS on, at the fix (null: no fix). */
    private void at(Double lat, Double lng) {
        // Permissions and the GPS provider are set before the null check, so at(null, null) gives
        // a device that may locate but has no last known fix, which leads to the locating state.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        if (lat == null) return;
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * Only the BSSID is set on the connection info; the screen compares it with the organization's
     * macAddress entries.
     */
    private void wifi(String bssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID(bssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /**
     * Each call builds a new activity through its full lifecycle, so it reads the server data as
     * it stands at that moment.
     */
    private Activity open() {
        return Robolectric.buildActivity(PunchActivity.class, new Intent(app, PunchActivity.class).putExtra("organizationId", 1L)).setup().get();
    }

    /**
     * Depth-first walk collecting every TextView's text; with visibleOnly, a non-visible view cuts
     * off its whole subtree, because a hidden parent hides children that are marked visible.
     */
    private static List<String> texts(View v, boolean visibleOnly, List<String> out) {
        if (visibleOnly && v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), visibleOnly, out);
        return out;
    }

    /**
     * Requires the text on a fully visible path, unlike has below, which also finds text in hidden
     * views.
     */
    private static boolean shows(Activity a, String text) {
        return texts(a.getWindow().getDecorView(), true, new ArrayList<>()).contains(text);
    }

    private static boolean has(Activity a, String text) {
        return texts(a.getWindow().getDecorView(), false, new ArrayList<>()).contains(text);
    }

    /**
     * Appends a record for today to the server's log; after type 0 the screen offers clock-out and
     * after type 1 the day is finished, which matches the punchType values the screen sends.
     */
    private void punchLog(int type) {
        JsonObject log = new JsonObject();
        log.addProperty("enterpriseId", 1);
        log.addProperty("punchType", type);
        log.addProperty("punchTime", System.currentTimeMillis());
        server.data("punch").getAsJsonArray("punchLogs").add(log);
    }

    private int punches() {
        return server.data("punch").getAsJsonArray("punchLogs").size();
    }

    @Test
    public void showsTodaysStateForEachPunchType() {
        at(LAT, LNG);
        // Each pair is a day status and a text that status must bring up on a freshly opened
        // screen; only day changes between iterations.
        String[][] cases = {
                {"WORKDAY", "上班时间 09:00"}, {"NOT_WORKDAY", "今日休息，无需打卡"}, {"OVERTIME", "今日休息"},
                {"NOT_WORKTIME", "07:00开始打卡"}, {"MEIPAIBAN", "未安排班次"}};
        for (String[] c : cases) {
            org.addProperty("day", c[0]);
            Activity a = open();
            // Passing c[0] as the message names the failing status.
            assertTrue(c[0], TestSupport.idleUntil(() -> shows(a, c[1])));
        }
        org.addProperty("day", "WORKDAY");
        // One clock-in record moves a workday to the off-duty state, a second finishes the day,
        // and removing the organization entry gives the unset-rules message.
        punchLog(0);
        Activity offDuty = open();
        assertTrue(TestSupport.idleUntil(() -> shows(offDuty, "下班时间 18:00") && shows(offDuty, "下班打卡")));
        punchLog(1);
        Activity finished = open();
        assertTrue(TestSupport.idleUntil(() -> shows(finished, "今日打卡已完成")));
        server.data("punch").getAsJsonObject("organizations").remove("1");
        Activity unset = open();
        assertTrue(TestSupport.idleUntil(() -> shows(unset, "未设置打卡规则") && shows(unset, "请通知管理人员设置")));
    }

    @Test
    public void placeCheckByDistanceAndWifi() {
        org.remove("wifis");
        at(LAT + 0.003, LNG); // ~334 m away: inside the 500 m radius
        Activity inRange = open();
        assertTrue(TestSupport.idleUntil(() -> shows(inRange, "上班打卡")));
        assertTrue(has(inRange, "你已在打卡范围内"));
        at(LAT + 0.006, LNG); // ~668 m away
        Activity outOfRange = open();
        assertTrue(TestSupport.idleUntil(() -> shows(outOfRange, "未在打卡范围内") && shows(outOfRange, "请前往指定办公地点")));

        // With no geo points only the Wi-Fi rule remains, so the place check depends on the BSSID
        // alone.
        org.remove("geoPoints");
        JsonArray wifis = new JsonArray();
        JsonObject ap = new JsonObject();
        ap.addProperty("macAddress", "AA:BB:CC:DD:EE:FF");
        wifis.add(ap);
        org.add("wifis", wifis);
        // Same as the rule's address except for the last byte, so the screen must ask for the
        // configured Wi-Fi.
        wifi("aa:bb:cc:dd:ee:00");
        Activity wrongWifi = open();
        assertTrue(TestSupport.idleUntil(() -> shows(wrongWifi, "请连接指定WiFi")));
        // Differs from the rule only in letter case and still brings up the punch button, so the
        // match ignores case.
        wifi("aa:bb:cc:dd:ee:ff");
        Activity rightWifi = open();
        assertTrue(TestSupport.idleUntil(() -> shows(rightWifi, "上班打卡")));
    }

    @Test
    public void eachPlaceStatusShowsItsText() {
        org.remove("wifis");
        // Nothing has been granted yet in this test, since at() has not been called.
        Activity noPermission = open(); // location not allowed
        assertTrue(TestSupport.idleUntil(() -> shows(noPermission, "请允许使用定位")));
        at(null, null);
        Activity locating = open(); // no fix yet
        assertTrue(TestSupport.idleUntil(() -> shows(locating, "定位中")));
        // After sixteen simulated seconds without a fix the label must have turned into the retry
        // text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertTrue(TestSupport.idleUntil(() -> shows(locating, "定位失败，重新定位")));
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With both providers off the screen asks for location services and opens a dialog saying
        // the position cannot be obtained.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Activity off = open();
        assertTrue(TestSupport.idleUntil(() -> shows(off, "请打开定位服务")));
        // getLatestDialog returns the last dialog shown anywhere in the test, so this check must
        // come right after opening that screen.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView(), true, new ArrayList<>()).contains("无法获取你的位置信息"));
        org.remove("geoPoints");
        Activity nothing = open(); // neither geo points nor Wi-Fi
        assertTrue(TestSupport.idleUntil(() -> shows(nothing, "未设置打卡规则")));
    }

    @Test
    public void clockInAndOutAndOvertime() {
        org.remove("wifis");
        at(LAT, LNG);
        Activity a = open();
        assertTrue(TestSupport.idleUntil(() -> shows(a, "上班打卡")));
        // The tap sends punchType 0 with the device's latitude; success is the server log reaching
        // one record plus a visible label ending in the punch time as HH:mm.
        a.findViewById(R.id.frame_punch_button).performClick();
        assertTrue(TestSupport.idleUntil(() -> punches() == 1 && texts(a.getWindow().getDecorView(), true, new ArrayList<>())
                .stream().anyMatch(t -> t.matches("打卡成功 \\d\\d:\\d\\d"))));
        JsonObject sent = server.lastCall("/evh/techpark/punch/punchClock").body;
        assertEquals(0, sent.get("punchType").getAsInt());
        assertEquals(LAT, sent.get("latitude").getAsDouble(), 1e-9);

        org.getAsJsonArray("intervals").get(0).getAsJsonObject().addProperty("offDuty", "23:59"); // before 23:59: leaving early
        Activity off = open();
        assertTrue(TestSupport.idleUntil(() -> shows(off, "下班打卡")));
        off.findViewById(R.id.frame_punch_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView(), true, new ArrayList<>()).contains("未到弹性下班时间"));
        // The negative button goes ahead with the early clock-out; the log reaching two records
        // and punchType 1 confirm it was sent.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(TestSupport.idleUntil(() -> punches() == 2));
        assertEquals(1, server.lastCall("/evh/techpark/punch/punchClock").body.get("punchType").getAsInt());

        // An overtime day starts on the rest message; tapping the overtime hint switches the
        // button to sign-in, which sends punchType 6.
        org.addProperty("day", "OVERTIME");
        Activity overtime = open();
        assertTrue(TestSupport.idleUntil(() -> shows(overtime, "今日休息")));
        overtime.findViewById(R.id.tv_over_time_hint).performClick();
        assertTrue(TestSupport.idleUntil(() -> shows(overtime, "签到")));
        overtime.findViewById(R.id.frame_punch_button).performClick();
        assertTrue(TestSupport.idleUntil(() -> texts(overtime.getWindow().getDecorView(), true, new ArrayList<>())
                .stream().anyMatch(t -> t.startsWith("签到成功 "))));
        assertEquals(6, server.lastCall("/evh/techpark/punch/punchClock").body.get("punchType").getAsInt());
    }

    @Test
    public void punchErrorsShowTheirToasts() {
        org.remove("wifis");
        at(LAT, LNG);
        Activity a = open();
        assertTrue(TestSupport.idleUntil(() -> shows(a, "上班打卡")));
        // The screen has already passed the place check on the device, so only the server rejects
        // the punch: the toast appears, the clock-in state stays and no record is stored.
        org.getAsJsonArray("geoPoints").get(0).getAsJsonObject().addProperty("latitude", LAT + 1); // the server now says: out of range
        a.findViewById(R.id.frame_punch_button).performClick();
        assertTrue(TestSupport.idleUntil(() -> a.getString(R.string.punch_exception_wifi_wrong_and_out_of_range).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(shows(a, "上班时间 09:00"));
        assertEquals(0, punches());
        server.data("punch").getAsJsonObject("organizations").remove("1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the tap debounce
        a.findViewById(R.id.frame_punch_button).performClick();
        // With the organization removed server-side, the same button now gets the rule-unset
        // toast.
        assertTrue(TestSupport.idleUntil(() -> a.getString(R.string.punch_exception_rule_unset).equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void recreatedScreenKeepsOnePageATab() {
        at(LAT, LNG);
        org.addProperty("day", "WORKDAY");
        // recreate() rebuilds the activity and its fragments; after switching tabs there must be
        // exactly two fragments, one per tab, with the normal page's text hidden.
        PunchActivity a = Robolectric.buildActivity(PunchActivity.class, new Intent(app, PunchActivity.class).putExtra("organizationId", 1L))
                .setup().recreate().get();
        assertTrue(TestSupport.idleUntil(() -> shows(a, "上班时间 09:00")));
        a.findViewById(R.id.tv_tab_punch_out).performClick();
        assertEquals(2, a.getSupportFragmentManager().getFragments().size());
        assertTrue(!shows(a, "上班时间 09:00"));
    }

    @Test
    public void rulesPageOpensThroughTheRouter() {
        Activity a = open();
        assertTrue(TestSupport.idleUntil(() -> shows(a, "考勤规则")));
        a.findViewById(R.id.tv_punch_rule_url).performClick();
        // browser/i of the route table: the page opens in the browser
        android.content.Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, page.getAction());
        // The page's query carries the organization id from the launching intent.
        assertTrue(page.getDataString().endsWith("/mobile/static/oa_punch/rule.html?organizationId=1"));
    }

    @Test
    public void refreshesAtExpiryAndFinishesTheDay() {
        at(LAT, LNG);
        // An expiry 300 ms ahead makes the screen reload by itself; changing day meanwhile shows
        // the reload fetched fresh data without reopening.
        org.addProperty("day", "NOT_WORKTIME");
        org.addProperty("expiryTime", System.currentTimeMillis() + 300);
        Activity a = open();
        assertTrue(TestSupport.idleUntil(() -> shows(a, "未到打卡时间")));
        org.addProperty("day", "WORKDAY");
        assertTrue(TestSupport.idleUntil(() -> shows(a, "上班打卡")));
        punchLog(0);
        punchLog(1);
        Activity done = open();
        assertTrue(TestSupport.idleUntil(() -> shows(done, "今日打卡已完成")));
        // The finished label carries a Bundle tag with the organization id and the day status as a
        // JSON string, which must contain a record with punchType 2.
        Bundle bundle = (Bundle) done.findViewById(R.id.tv_punch_finish).getTag();
        assertEquals(1L, bundle.getLong("organizationId"));
        assertTrue(bundle.getString("get_punch_day_status").contains("\"punchType\":2"));
    }
}
