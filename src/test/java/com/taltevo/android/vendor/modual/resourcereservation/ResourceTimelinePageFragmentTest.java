/*
 * Exercises the resource reservation timeline fragment, hosted in FragmentLaunch, against a stub
 * server that records every request. Opening first asks for the scene type and the organization,
 * then pages the site list for one day. The tests check the query fields the fragment sends for
 * paging, refresh, day changes and filters. They also cover the retry and empty scenes and the
 * screens the fragment opens. Views are found by walking the view tree for shown text or a
 * DayView, since rows and days carry no fixed ids.
 */
package com.taltevo.android.vendor.modual.resourcereservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltevo.android.R;
import com.taltevo.android.TestSupport;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.vendor.modual.resourcereservation.activity.ReservationRecordActivity;
import com.taltevo.android.vendor.modual.resourcereservation.fragment.ResourceTimelinePageFragment;
import com.taltevo.rest.portal.RentalInstanceConfig;
import com.taltevo.stub.server.ReservationApi;
import com.taltevo.stub.server.StubServer;
import com.taltevo.util.StringHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ResourceTimelinePageFragmentTest {
    /**
     * Request path of the site list; most checks count its calls or read the body of the last one.
     */
    private static final String SITES = "/evh/rentalv2/findRentalSites";
    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Activity open() {
        // resourceTypeId 1 later reaches the records screen as an extra.
        RentalInstanceConfig config = (RentalInstanceConfig) StringHelper.fromJsonString("{\"resourceTypeId\":1,\"payMode\":1}", RentalInstanceConfig.class);
        // The started intent is taken from the application and built into FragmentLaunch, so the
        // fragment is set up as in the app; 7 comes back as the appId of the scene-type request.
        ResourceTimelinePageFragment.actionActivity(app, "资源预订", config, 7L);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(FragmentLaunch.class, intent).setup().get();
    }

    private static List<String> texts(View v, List<String> out) {
        // A hidden view ends the walk for its subtree, so text inside an INVISIBLE or GONE parent
        // is never collected, even if the child itself is visible.
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    private static boolean shows(Activity a, String text) {
        // Looks only in the activity's own window; dialogs and popups have windows of their own
        // and are not searched.
        return texts(a.getWindow().getDecorView(), new ArrayList<>()).contains(text);
    }

    private int sitesCalls() {
        // Counts every recorded call to the site list since the server started, so expected values
        // grow through a test: 1 after opening, 2 after the next page or day, and so on.
        return (int) server.calls().stream().filter(c -> c.path.equals(SITES)).count();
    }

    /**
     * Local midnight moved by plusDays; Calendar.add carries into the next month, so dayStart(1)
     * on the 31st of a month gives the 1st of the next.
     */
    private static long dayStart(int plusDays) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, plusDays);
        return c.getTimeInMillis();
    }

    /** Taps the day view of the strip that shows dayOfMonth (the first one found). */
    private static boolean tapDay(View v, String dayOfMonth) {
        // Matched by simple class name; isShown skips day views on strip pages that are not on
        // screen, and the first match wins.
        if (v.getClass().getSimpleName().equals("DayView") && ((TextView) v).getText().toString().equals(dayOfMonth) && v.isShown()) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (tapDay(((ViewGroup) v).getChildAt(i), dayOfMonth)) return true;
        return false;
    }

    private static String dayOfMonth(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // No padding: the 5th gives "5", not "05", which is the form tapDay compares against.
        return String.valueOf(c.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void listsTodaysSitesInPagesAfterSceneTypeAndCompany() {
        Activity a = open();
        assertTrue(TestSupport.idleUntil(() -> shows(a, "会议室A101")));
        assertEquals("资源预订", a.getTitle().toString());
        assertEquals(7, server.lastCall("/evh/rentalv2/getResourceSceneType").body.get("appId").getAsInt());
        JsonObject first = server.lastCall(SITES).body;
        assertEquals(dayStart(0), first.get("showTimeStart").getAsLong());
        // One day's window: the end is the start plus 86,400,000 ms.
        assertEquals(dayStart(0) + 24 * 3600 * 1000L, first.get("showTimeEnd").getAsLong());
        // No organization dialog appears here; severalCompaniesAskWhichOne adds a second
        // organization to get one.
        assertEquals("enterprise", first.get("sceneType").getAsString());
        assertEquals(1, first.get("organizationId").getAsInt());
        assertEquals(10, first.get("pageSize").getAsInt());
        assertFalse(first.has("anchor"));

        RecyclerView list = a.findViewById(R.id.recycler_view);
        assertEquals(11, list.getAdapter().getItemCount()); // 10 sites and the footer
        // Scrolling to position 10, the footer, is what asks for the next page; two seconds let
        // the smooth scroll settle before the wait for the call.
        list.smoothScrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(TestSupport.idleUntil(() -> sitesCalls() == 2 && list.getAdapter().getItemCount() > 11));
        // After a first page of 10 rows, the second request carries anchor 10, where the first
        // request carried none.
        assertEquals(10, server.lastCall(SITES).body.get("anchor").getAsInt());

        ((ResourceTimelinePageFragment) ((FragmentLaunch) a).getFragment()).onRefresh(); // pull to refresh
        // Refresh drops the anchor and replaces the list, so the count goes back to 11 instead of
        // growing.
        assertTrue(TestSupport.idleUntil(() -> sitesCalls() == 3 && list.getAdapter().getItemCount() == 11));
        assertFalse(server.lastCall(SITES).body.has("anchor"));
    }

    @Test
    public void severalCompaniesAskWhichOne() {
        // A second organization makes the fragment ask which one to use; the dialog's item 1 is
        // the one added here.
        server.data("reservation").getAsJsonArray("organizations").add(JsonParser.parseString("{\"id\":2,\"name\":\"星河传媒\"}"));
        Activity a = open();
        assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("星河传媒", items.getAdapter().getItem(1));
        shadowOf(items).performItemClick(1);
        assertTrue(TestSupport.idleUntil(() -> server.lastCall(SITES) != null && shows(a, "会议室A101")));
        // The site query uses the chosen organization's id, 2.
        assertEquals(2, server.lastCall(SITES).body.get("organizationId").getAsInt());
    }

    @Test
    public void failedAndEmptyScenes() {
        // Every site request now fails with status 500, so the first opening ends in the failed
        // scene.
        server.on(SITES, call -> {
            throw new StubServer.ApiError(500, "服务不可用");
        });
        Activity failed = open();
        assertTrue(TestSupport.idleUntil(() -> shows(failed, "加载失败，点击重试")));
        // After this register the retry tap gets the list.
        ReservationApi.register(server);
        tapText(failed.getWindow().getDecorView(), "加载失败，点击重试"); // retry
        assertTrue(TestSupport.idleUntil(() -> shows(failed, "会议室A101")));

        // An empty site array in the stub data makes a fresh opening show the empty scene instead
        // of rows.
        server.data("reservation").add("sites", new JsonArray());
        Activity empty = open();
        assertTrue(TestSupport.idleUntil(() -> shows(empty, "暂无可预订的资源")));
    }

    private static boolean tapText(View v, String text) {
        // If the TextView itself is not clickable, its direct parent takes the click; only one
        // level up is tried.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (v.isClickable() ? v : (View) v.getParent()).performClick();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (tapText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void chooseTheDayInTheStripThePopupOrToday() {
        Activity a = open();
        assertTrue(TestSupport.idleUntil(() -> sitesCalls() == 1));
        View today = a.findViewById(R.id.tv_oa_meeting_room_today);
        // The today shortcut is hidden while today is the chosen day and shown once another day is
        // picked.
        assertEquals(View.INVISIBLE, today.getVisibility());

        assertTrue(tapDay(a.getWindow().getDecorView(), dayOfMonth(dayStart(1))));
        assertTrue(TestSupport.idleUntil(() -> sitesCalls() == 2));
        assertEquals(dayStart(1), server.lastCall(SITES).body.get("showTimeStart").getAsLong());
        assertEquals(View.VISIBLE, today.getVisibility());
        assertTrue(tapDay(a.getWindow().getDecorView(), dayOfMonth(dayStart(1)))); // the same day: no query
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, sitesCalls());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        today.performClick();
        assertTrue(TestSupport.idleUntil(() -> sitesCalls() == 3));
        assertEquals(dayStart(0), server.lastCall(SITES).body.get("showTimeStart").getAsLong());
        assertEquals(View.INVISIBLE, today.getVisibility());

        a.findViewById(R.id.tv_oa_meeting_room_date_title).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        // For example, on the 30th of a 31-day month dayStart(2) is the 1st, so the test stops
        // before tapping.
        if (Integer.parseInt(dayOfMonth(dayStart(2))) <= 2) return; // the month's last days: the popup would have to turn the page
        int plus = 2;
        assertTrue(tapDay(popup.getContentView(), dayOfMonth(dayStart(plus))));
        // Picking a day in the popup closes it and queries that day.
        assertFalse(popup.isShowing());
        assertTrue(TestSupport.idleUntil(() -> sitesCalls() == 4));
        assertEquals(dayStart(plus), server.lastCall(SITES).body.get("showTimeStart").getAsLong());
    }

    @Test
    public void filterValuesTurnIntoTheQueryAndResetClearsThem() {
        Activity a = open();
        assertTrue(TestSupport.idleUntil(() -> sitesCalls() == 1));
        shadowOf(a).clickMenuItem(R.id.action_filter);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        View content = popup.getContentView();
        // Choices are tapped by their shown text: 10-20人 becomes peopleSpecLeast 10 and
        // peopleSpecMost 20, and the two facilities become structures [1,2].
        tapText(content, "10-20人");
        tapText(content, "投影仪");
        tapText(content, "白板");
        content.findViewById(R.id.btn_filter_confirm).performClick();
        assertTrue(TestSupport.idleUntil(() -> sitesCalls() == 2 && shows(a, "会议室A202")));
        JsonObject q = server.lastCall(SITES).body;
        assertEquals(10, q.get("peopleSpecLeast").getAsInt());
        assertEquals(20, q.get("peopleSpecMost").getAsInt());
        assertEquals("[1,2]", q.get("structures").toString());
        assertFalse(shows(a, "会议室A101")); // 8 people, no projector

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(a).clickMenuItem(R.id.action_filter);
        // Reset clears the choices but leaves the popup open; confirming then sends -1 as the
        // lower bound and an empty structures list.
        content.findViewById(R.id.btn_filter_reset).performClick();
        assertTrue(popup.isShowing());
        content.findViewById(R.id.btn_filter_confirm).performClick();
        assertTrue(TestSupport.idleUntil(() -> sitesCalls() == 3));
        q = server.lastCall(SITES).body;
        assertEquals(-1, q.get("peopleSpecLeast").getAsInt());
        assertEquals("[]", q.get("structures").toString());
    }

    @Test
    public void opensRecordsAndASitesDetailPage() {
        Activity a = open();
        assertTrue(TestSupport.idleUntil(() -> shows(a, "多功能厅") || shows(a, "会议室A101")));
        a.findViewById(R.id.reservation_record_btn).performClick();
        Intent records = shadowOf(a).getNextStartedActivity();
        assertEquals(ReservationRecordActivity.class.getName(), records.getComponent().getClassName());
        assertEquals(1L, records.getLongExtra("resourceTypeId", 0));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // The first row of the list opens that site's detail.
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, detail.getAction());
        assertTrue(detail.getDataString(), detail.getDataString().matches(
                "http://127\\.0\\.0\\.1:\\d+/mobile/static/rental/detail\\.html\\?rentalSiteId=\\d+&sceneType=enterprise&alertRuleFlag=0#sign_suffix"));
        // The row tap starts that one activity and nothing more.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
