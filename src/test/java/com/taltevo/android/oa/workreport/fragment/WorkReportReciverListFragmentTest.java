/*
 * Exercises the received work report list through the route the app uses: RouterByAction starts
 * WorkReportMainActivity, whose fragment pages the stub server's reports twenty at a time. Tests
 * read the requests the fragment sent, through lastList(), to check paging, the unread toggle, the
 * filter popup for type, dates and applier, marking reports read and the retry page. The looper is
 * paused, so await drives pending work until a condition holds. tap first advances the clock a
 * second so repeated taps are not swallowed by the click debounce.
 */
package com.taltevo.android.oa.workreport.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.taltevo.android.R;
import com.taltevo.android.TestSupport;
import com.taltevo.android.contacts.groups.ContactsMultiChooseActivity;
import com.taltevo.android.dispatcher.RouterByAction;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.oa.Views;
import com.taltevo.android.oa.workreport.activity.WorkReportDetailActivity;
import com.taltevo.android.oa.workreport.activity.WorkReportMainActivity;
import com.taltevo.android.oa.workreport.event.WorkReportUnReadCountChangeEvent;
import com.taltevo.stub.server.StubServer;
import com.taltevo.stub.server.WorkReportApi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WorkReportReciverListFragmentTest {
    /**
     * Every list request goes to this endpoint, so lastList() always holds the fragment's latest
     * query.
     */
    private static final String LIST = "/evh/workReport/listReceivedWorkReportsVal";
    private StubServer server;
    private Application app;
    private WorkReportMainActivity host;
    private WorkReportReciverListFragment f;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the route's host the way the app does; waits for the first page. */
    private void open() {
        Bundle bundle = new Bundle();
        bundle.putLong("organizationId", 1L);
        RouterByAction.actionWorkReport(app, bundle);
        // The route only starts an intent; it is taken from the shadow application to build the
        // host, so the host sees exactly the extras the router set.
        host = Robolectric.buildActivity(WorkReportMainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        f = (WorkReportReciverListFragment) host.getFragment();
        // The stub holds at least 26 reports (index 25 is read below), so a full first page is
        // exactly 20 rows.
        await(() -> rows() == 20);
    }

    private static void await(BooleanSupplier condition) {
        assertTrue(TestSupport.idleUntil(condition));
    }

    private RecyclerView list() {
        return f.getView().findViewById(R.id.rv_workreport_reciver_list);
    }

    private int rows() {
        return list().getAdapter().getItemCount();
    }

    private StubServer.Call lastList() {
        return server.lastCall(LIST);
    }

    /**
     * Reads a record straight from the stub's data, so server-side changes such as readStatus show
     * up here.
     */
    private JsonObject val(int index) {
        return server.data("workreport").getAsJsonArray("reportVals").get(index).getAsJsonObject();
    }

    private static void tap(View v) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // past the click debounce
        v.performClick();
    }

    /**
     * Returns the last popup shown, so once a picker opens from the filter panel this refers to
     * the picker; tests keep the panel in a local for that reason.
     */
    private View popup() {
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    @Test
    public void browsesPagesOfTwentyAndRefreshes() {
        open();
        // The first page omits pageOffset rather than sending 0, and scopes the query to the
        // organization given to the route.
        assertEquals(20, lastList().integer("pageSize", 0));
        assertFalse(lastList().has("pageOffset"));
        assertEquals(1L, lastList().lng("ownerId", 0));
        assertEquals("EhOrganizations", lastList().str("ownerType"));

        // Scrolling to the last row loads the next page; 25 rows means the second page, asked at
        // offset 20, brought the last 5.
        list().smoothScrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> rows() == 25);
        assertEquals(20, lastList().integer("pageOffset", 0));

        // A refresh drops loaded pages and asks again without pageOffset, back to 20 rows.
        f.onRefresh();
        await(() -> rows() == 20 && !lastList().has("pageOffset"));
    }

    @Test
    public void unreadToggleNarrowsTheList() {
        open();
        View unread = f.getView().findViewById(R.id.tv_workreport_reciver_list_unread);
        tap(unread);
        // The unread toggle sends readStatus 0 and yields 8 rows; a second tap removes the
        // parameter instead of sending another value.
        await(() -> rows() == 8);
        assertEquals(0, lastList().integer("readStatus", -1));
        tap(unread);
        await(() -> rows() == 20);
        assertFalse(lastList().has("readStatus"));
    }

    @Test
    public void typeFilterNarrowsTheList() {
        open();
        tap(f.getView().findViewById(R.id.relative_workreport_reciver_list_filter));
        await(() -> Views.find(popup(), "月报") != null);
        // Choosing the monthly type and confirming sends reportId 3 and marks the filter icon
        // selected.
        Views.click(popup(), "月报");
        Views.click(popup(), "确定");
        await(() -> rows() == 3);
        assertEquals(3L, lastList().lng("reportId", 0));
        assertTrue(f.mIvWorkReportReciverListFilter.isSelected());
    }

    @Test
    public void filtersByTypeDatesAndApplierAndResetClearsDates() {
        open();
        tap(f.getView().findViewById(R.id.relative_workreport_reciver_list_filter));
        assertTrue(f.mFilterPopupWindow.isShowing());
        // While the filter popup is open the unread toggle is hidden.
        assertEquals(View.GONE, f.mTvWorkReportReciverListUnRead.getVisibility());
        await(() -> Views.find(popup(), "周报") != null);
        View filters = popup();
        Views.click(filters, "周报");
        // Each date field opens a picker popup, so popup() now returns the picker while filters
        // still points at the panel.
        Views.click(filters, "开始时间");
        Views.click(popup(), "确定"); // the week picker: this week
        Views.click(filters, "结束时间");
        Views.click(popup(), "确定");

        WorkbenchHelper.setOrgId(1); // the picker lists the workbench company's contacts
        Views.click(filters, "添加");
        Intent choose = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(ContactsMultiChooseActivity.class.getName(), choose.getComponent().getClassName());
        ContactsMultiChooseActivity chooser = Robolectric.buildActivity(ContactsMultiChooseActivity.class, choose).setup().get();
        await(() -> Views.find(chooser.getWindow().getDecorView(), "孙七") != null);
        ListView people = (ListView) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        // Selects the row at index 4, whose contact shows in the panel and is sent below as id
        // 1005.
        people.performItemClick(people.getChildAt(4), 4, 4);
        shadowOf(chooser).clickMenuItem(R.id.menu_action_confirm);
        // The chooser's result intent is handed to the host by hand, since the two activities were
        // built separately.
        shadowOf(host).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertNotNull(Views.find(filters, "孙七（修改）"));

        Views.click(filters, "确定");
        await(() -> lastList().has("applierIds"));
        StubServer.Call call = lastList();
        assertEquals(2L, call.lng("reportId", 0));
        // Start and end of one week: 7 × 86,400,000 − 1 = 604,799,999 ms, so the end is the last
        // millisecond of the week.
        assertEquals(7L * 24 * 3600 * 1000 - 1, call.lng("endTime", 0) - call.lng("startTime", 0));
        assertEquals("[1005]", call.body.get("applierIds").toString());

        tap(f.getView().findViewById(R.id.relative_workreport_reciver_list_filter));
        // Reset keeps the popup open and brings back the date placeholders; confirming then sends
        // no startTime or endTime while the type stays at 2.
        Views.click(filters, "重置");
        assertTrue(f.mFilterPopupWindow.isShowing());
        assertNotNull(Views.find(filters, "开始时间"));
        Views.click(filters, "确定");
        await(() -> !lastList().has("startTime"));
        assertEquals(2L, lastList().lng("reportId", 0));
        assertFalse(lastList().has("endTime"));
    }

    /**
     * Collects unread-count deltas while this test object is registered on the EventBus.
     */
    private final List<Integer> deltas = new ArrayList<>();

    @Subscribe
    public void onCount(WorkReportUnReadCountChangeEvent event) {
        deltas.add(event.getDelta());
    }

    @Test
    public void openingAReportMarksItRead() {
        open();
        tap(f.getView().findViewById(R.id.tv_workreport_reciver_list_unread));
        await(() -> rows() == 8);
        // Registration wraps only the click, so just its event is recorded; opening one unread
        // report gives a delta of -1.
        EventBus.getDefault().register(this);
        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        EventBus.getDefault().unregister(this);
        assertEquals("[-1]", deltas.toString());
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(WorkReportDetailActivity.class.getName(), detail.getComponent().getClassName());

        WorkReportDetailActivity d = Robolectric.buildActivity(WorkReportDetailActivity.class, detail).setup().get();
        // Building the detail screen marks the report read on the server.
        await(() -> val(0).get("readStatus").getAsInt() == 1);
        assertTrue(Views.texts(d.getWindow().getDecorView()).contains("日报：完成第1项工作。"));
        d.finish();
        // Finishing the detail makes the list reload, and with one report now read the unread-only
        // list drops from 8 to 7.
        await(() -> rows() == 7); // back in the unread-only list
    }

    @Test
    public void marksEverythingReadAfterConfirmation() {
        open();
        // The menu item can be checked only once the menu exists and the item has turned enabled,
        // so the wait covers both.
        await(() -> shadowOf(host).getOptionsMenu() != null
                && shadowOf(host).getOptionsMenu().findItem(R.id.menu_action_workreport_receiver_list_read).isEnabled());
        shadowOf(host).clickMenuItem(R.id.menu_action_workreport_receiver_list_read);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(Views.find(sheet, "确定将所有汇报标为已读？"));
        // Confirming the sheet marks reports read; afterwards the menu item is disabled, the first
        // 25 stub reports have readStatus 1 and report 25 keeps 0.
        Views.click(sheet, "标记");
        await(() -> !shadowOf(host).getOptionsMenu().findItem(R.id.menu_action_workreport_receiver_list_read).isEnabled());
        for (int i = 0; i < 25; i++) assertEquals(1, val(i).get("readStatus").getAsInt());
        assertEquals(0, server.data("workreport").getAsJsonArray("reportVals").get(25).getAsJsonObject().get("readStatus").getAsInt());
    }

    @Test
    public void failedLoadShowsRetryPage() {
        // Every list request fails with status 500 until the handlers are registered again.
        server.on(LIST, call -> {
            throw new StubServer.ApiError(500, "服务器错误");
        });
        Bundle bundle = new Bundle();
        bundle.putLong("organizationId", 1L);
        RouterByAction.actionWorkReport(app, bundle);
        host = Robolectric.buildActivity(WorkReportMainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        f = (WorkReportReciverListFragment) host.getFragment();
        await(() -> Views.find(f.getView(), "重新加载") != null);
        assertNotNull(Views.find(f.getView(), "加载失败"));
        // Registering the stub's work report handlers again replaces the failing one, so the retry
        // loads a full first page.
        WorkReportApi.register(server);
        Views.click(f.getView(), "重新加载");
        await(() -> rows() == 20);
    }
}
