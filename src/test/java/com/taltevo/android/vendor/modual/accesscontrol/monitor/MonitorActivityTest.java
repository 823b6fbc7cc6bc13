/*
 * Drives the monitoring screen against a stub server in Robolectric's paused-looper mode and polls
 * with AclinkDoors.until until the UI reaches an expected state. Each test opens the activity for
 * an app id. The tests then check four things: the live camera list and playback, the alert list's
 * date grouping with type filtering and paging, that a page still loading is dropped when the type
 * changes, and that an app without the monitoring right is refused.
 */
package com.taltevo.android.vendor.modual.accesscontrol.monitor;

import static com.taltevo.android.vendor.modual.accesscontrol.userside.AclinkDoors.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.taltevo.android.R;
import com.taltevo.android.TestSupport;
import com.taltevo.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MonitorActivityTest {
    /**
     * A new stub server is started in setUp and stopped in tearDown for each test, so data edits
     * such as the blocked app id are made on that test's server.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The activity reads appId as a long and sceneType as a byte. setup() takes it through create,
     * start and resume before the requests are answered.
     */
    private static MonitorActivity open(long appId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonitorActivity.class)
                .putExtra("appId", appId).putExtra("sceneType", (byte) 0);
        return Robolectric.buildActivity(MonitorActivity.class, intent).setup().get();
    }

    /** The alerts list's rows: "date" for a header, the camera name for an alert. */
    private static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        ListAdapter a = list.getAdapter();
        // Footer views are left out of the count, so only WarningItem rows are cast. A paging
        // footer at the end of the adapter would not be a WarningItem.
        for (int i = 0; i < a.getCount() - list.getFooterViewsCount(); i++) {
            WarningItem item = (WarningItem) a.getItem(i);
            // A type-0 item is a date header and contributes its text. Any other item is an alert
            // and contributes its camera name. A day with two alerts therefore reads
            // "2025-12-15;南门摄像头;停车场摄像头;".
            sb.append(item.type == 0 ? item.text : item.dto.getCameraName()).append(";");
        }
        return sb.toString();
    }

    @Test
    public void liveTabListsTheCamerasAndOpensOne() {
        MonitorActivity activity = open(1);
        RecyclerView cameras = activity.findViewById(R.id.recycler_view);
        assertTrue(until(() -> cameras.getAdapter().getItemCount() == 3));
        // A RecyclerView has no child views until it is measured and laid out. The 720×1280 exact
        // size is enough for all three cameras, so getChildAt(2) is the third row.
        cameras.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        cameras.layout(0, 0, 720, 1280);
        View second = cameras.getChildAt(2);
        assertEquals("停车场摄像头", ((TextView) second.findViewById(R.id.tv_name)).getText().toString());
        second.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        // Clicking a camera starts a playback activity whose data is that camera's live stream URL
        // taken from the stub data.
        assertEquals("https://video.example/live/602", play.getDataString());
    }

    @Test
    public void alertsTabListsByDateWithFiltersAndPaging() {
        // Tab index 1 is the alerts tab. Its fragment's list exists only after the switch, hence
        // the wait for R.id.list.
        MonitorActivity activity = open(1);
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        assertTrue(until(() -> activity.findViewById(R.id.list) != null));
        ListView list = activity.findViewById(R.id.list);
        assertTrue(until(() -> rows(list).equals("2025-12-15;南门摄像头;停车场摄像头;2025-12-14;南门摄像头;")));
        assertEquals("企业异常提醒", activity.getTitle().toString());

        // Choosing a type restarts the list at the first page, so only that type's rows remain.
        // Choosing index 0 afterwards restores the unfiltered first page.
        pickType(activity, 1); // 陌生人, from the first page again
        assertTrue(until(() -> rows(list).equals("2025-12-15;南门摄像头;2025-12-13;停车场摄像头;")));
        assertEquals("陌生人", ((TextView) activity.findViewById(R.id.tv_type)).getText().toString());
        pickType(activity, 0);
        assertTrue(until(() -> rows(list).equals("2025-12-15;南门摄像头;停车场摄像头;2025-12-14;南门摄像头;")));

        ExceptionWarningFragment alerts = (ExceptionWarningFragment) activity.getSupportFragmentManager().findFragmentByTag("异常提醒");
        // The fragment is called directly to mimic a user scroll. With first visible 0, 6 visible
        // and 6 in total, the last row is on screen (0 + 6 = 6), which asks for the next page.
        alerts.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        alerts.onScroll(list, 0, 6, 6);
        assertTrue(until(() -> rows(list).equals("2025-12-15;南门摄像头;停车场摄像头;2025-12-14;南门摄像头;2025-12-13;停车场摄像头;")));
        // The next-page request sent pageAnchor 3. The new rows are appended under a new
        // 2025-12-13 header.
        assertEquals(3, server.lastCall("/evh/aclink/listExceptionWarning").lng("pageAnchor", 0));

        // Position 1 is the first alert under the 2025-12-15 header. Its data reaches the detail
        // screen as a JSON extra containing the camera name.
        shadowOf(list).performItemClick(1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExceptionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("json").contains("南门摄像头"));
    }

    @Test
    public void aTypePickedWhileAPageLoadsShowsOnlyItsRows() throws Exception {
        MonitorActivity activity = open(1);
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        assertTrue(until(() -> activity.findViewById(R.id.list) != null));
        ListView list = activity.findViewById(R.id.list);
        assertTrue(until(() -> rows(list).length() > 0));
        ExceptionWarningFragment alerts = (ExceptionWarningFragment) activity.getSupportFragmentManager().findFragmentByTag("异常提醒");
        alerts.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        alerts.onScroll(list, 0, 6, 6);
        pickType(activity, 1);
        assertTrue(until(() -> rows(list).length() > 0));
        Thread.sleep(500); // the answer to the page asked before lands now, if it was not cancelled
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2025-12-15;南门摄像头;2025-12-13;停车场摄像头;", rows(list));
    }

    /**
     * The popup is opened by a click on the filter container, and its first child is the type
     * RecyclerView. That list is laid out at 720 wide and at most 800 high so its rows exist
     * before the row at index is clicked.
     */
    private static void pickType(MonitorActivity activity, int index) {
        activity.findViewById(R.id.type_filter_container).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView types = (RecyclerView) ((ViewGroup) popup.getContentView()).getChildAt(0);
        types.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        types.layout(0, 0, 720, 800);
        types.getChildAt(index).performClick();
    }

    @Test
    public void anAppWithoutTheRightIsLeft() {
        // App id 7 is added to the stub's blocked list before the screen opens. The privilege
        // check then fails, and the activity finishes with the no-permission toast.
        JsonArray blocked = server.data("aclinkAdmin").getAsJsonObject("monitor").getAsJsonArray("blockedAppIds");
        blocked.add(7);
        MonitorActivity activity = open(7);
        assertTrue(until(activity::isFinishing));
        assertEquals("您没有视频监控的权限", ShadowToast.getTextOfLatestToast());
    }
}
