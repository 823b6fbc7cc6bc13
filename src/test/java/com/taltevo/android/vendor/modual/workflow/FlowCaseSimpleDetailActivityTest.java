/*
 * Exercises the flow-case summary screen against the stub server's workflow data. The tests cover
 * display and track navigation, a failed load with retry, approve, suspend, reminder and reject
 * actions, buttons that open other screens, reuse with a new intent, record deletion, EventBus
 * reload and finish, and payment results. open builds the launch bundle and waits for the first
 * load. loaded(n) tells later reloads apart by counting brief requests. tap finds visible text in
 * the open dialog, the popup or the screen. Tests edit cases through flowCase to shape the
 * server's next answers.
 */
package com.taltevo.android.vendor.modual.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.taltevo.android.R;
import com.taltevo.android.TestSupport;
import com.taltevo.android.oa.approval.event.RefreshFlowCaseEvent;
import com.taltevo.android.pay.PaymentNotifyEvent;
import com.taltevo.android.vendor.modual.propertyrepair.PaySuccessActivity;
import com.taltevo.android.vendor.modual.resourcereservation.event.FinishFlowCaseEvent;
import com.taltevo.rest.flow.FlowUserType;
import com.taltevo.stub.server.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FlowCaseSimpleDetailActivityTest {
    /**
     * The request path whose calls loaded counts. Each display of the case follows one such call.
     */
    private static final String BRIEF = "/evh/flow/getFlowCaseBrief";
    private StubServer server;
    private FlowCaseSimpleDetailActivity activity;
    /**
     * The controller is kept so that a test can deliver a new intent to the same activity.
     */
    private ActivityController<FlowCaseSimpleDetailActivity> controller;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The bundle carries the case id, the user type (null here means none given), the module id
     * and two zero byte options. The method then waits for that first answer to be displayed.
     */
    private void open(long flowCaseId, long moduleId, String flowUserType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlowCaseSimpleDetailActivity.class)
                .putExtras(FlowCaseSimpleDetailActivity.getFlowCaseDetailBundle(flowCaseId, flowUserType, moduleId, (byte) 0, (byte) 0));
        controller = Robolectric.buildActivity(FlowCaseSimpleDetailActivity.class, intent).setup();
        activity = controller.get();
        loaded(1);
    }

    /** Waits for the n-th answer of the detail to be shown. */
    private void loaded(int n) {
        assertTrue(TestSupport.idleUntil(() -> server.calls().stream().filter(c -> c.path.equals(BRIEF)).count() >= n
                && !activity.isProgressShowing() && !spinning(activity.getWindow().getDecorView())));
    }

    /**
     * Walks the view tree depth-first and returns true at the first ProgressBar that is actually
     * shown.
     */
    private static boolean spinning(View v) {
        if (v instanceof ProgressBar && v.isShown()) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (spinning(((ViewGroup) v).getChildAt(i))) return true;
        return false;
    }

    /**
     * Returns the live object inside the stub's data, so edits change what the server answers
     * next. It returns null when no case has the id, which is how the delete test sees the
     * removal.
     */
    private JsonObject flowCase(long id) {
        for (JsonElement e : server.data("workflow").getAsJsonArray("cases")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private String badge() {
        return ((TextView) activity.findViewById(R.id.tv_status)).getText().toString();
    }

    /** Taps the shown text in the open dialog or popup, else on the screen. */
    private void tap(String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // taps closer than 500 ms are dropped
        Dialog dialog = ShadowDialog.getLatestDialog();
        android.widget.PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        // Only a dialog that is still showing is searched, because getLatestDialog can return one
        // that was already dismissed.
        View view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
        if (view == null && popup != null && popup.isShowing()) view = find(popup.getContentView(), text);
        if (view == null) view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("shown: " + text, view);
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            list.performItemClick(view, list.getPositionForView(view), 0);
        } else {
            view.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String text) {
        // Views that are not visible end the search of their whole subtree, so hidden buttons
        // carrying the same text are never matched.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsCaseAndTrackOpensTrackScreen() {
        open(1, 1, null);
        assertEquals("处理中", badge());
        assertEquals("张三 提交了申请", ((TextView) activity.findViewById(R.id.tv_status_content)).getText().toString());
        assertEquals("年假 2天（2026-12-15 至 2026-12-16）", ((TextView) activity.findViewById(R.id.tv_case_content)).getText().toString());
        assertNotNull(find(activity.findViewById(R.id.button_container), "更多"));
        activity.findViewById(R.id.layout_last_track).performClick();
        Intent track = started();
        assertEquals(ShowFlowCaseTrackActivity.class.getName(), track.getComponent().getClassName());
        assertEquals(1L, track.getLongExtra(FlowCaseSimpleDetailActivity.FLOW_CASE_ID, 0));
    }

    @Test
    public void unknownCaseShowsFailedSceneAndRetryLoadsIt() {
        // Case 99 is absent from the stub data, so the first load fails and shows the retry text.
        // A copy of case 1 is then added under id 99, and the text's parent is clicked to reload.
        open(99, -1, null);
        View failed = find(activity.getWindow().getDecorView(), "加载失败，点击重试");
        assertNotNull(failed);
        JsonObject copy = flowCase(1).deepCopy();
        copy.addProperty("id", 99);
        server.data("workflow").getAsJsonArray("cases").add(copy);
        ((View) failed.getParent()).performClick();
        loaded(2);
        assertEquals("处理中", badge());
    }

    @Test
    public void approveAfterConfirmChangesBadge() {
        open(1, 1, null);
        tap("通过");
        tap("确定");
        assertTrue(TestSupport.idleUntil(() -> "已完成".equals(badge())));
        StubServer.Call fire = server.lastCall("/evh/flow/fireButton");
        // Approval fired button 12 with entity type flow_selection, and the button bar is hidden
        // once the case is complete.
        assertEquals(12, fire.lng("buttonId", 0));
        assertEquals("flow_selection", fire.str("flowEntityType"));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.button_container).isShown());
    }

    @Test
    public void suspendFromMorePopupThenResume() {
        open(1, 1, null);
        tap("更多");
        tap("暂缓");
        tap("确定");
        assertTrue(TestSupport.idleUntil(() -> "暂缓".equals(badge())));
        // A successful suspend sets RESULT_OK for the caller. The same screen then offers 取消暂缓 to
        // resume.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        tap("取消暂缓");
        tap("确定");
        assertTrue(TestSupport.idleUntil(() -> "处理中".equals(badge())));
    }

    @Test
    public void reminderTwiceHitsTheLimit() {
        open(1, 1, null);
        tap("更多");
        tap("催办");
        // The first reminder succeeds. The second one, sent after that dialog is dismissed, is
        // refused by the stub with the limit message.
        assertTrue(TestSupport.idleUntil(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "催办成功") != null));
        ShadowDialog.getLatestDialog().dismiss();
        tap("更多");
        tap("催办");
        assertTrue(TestSupport.idleUntil(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "催办次数已达上限") != null));
    }

    @Test
    public void staleStepShowsHandledDialogAndReloads() {
        open(1, 1, null);
        // stepCount is raised after the load, so the reject is sent for an outdated step. The
        // server answers that the step was already handled, and dismissing that dialog triggers a
        // second load.
        flowCase(1).addProperty("stepCount", 5);
        tap("驳回");
        tap("确定");
        assertTrue(TestSupport.idleUntil(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "该节点任务已被处理") != null));
        tap("我知道了");
        loaded(2);
        assertEquals("处理中", badge());
    }

    @Test
    public void stepsNeedingMoreOpenTheirScreens() {
        open(1, 1, null);
        tap("更多");
        // 转交 does not fire at once. It opens FireButtonActivity with button id 15 for more input.
        tap("转交");
        Intent fire = started();
        assertEquals(FireButtonActivity.class.getName(), fire.getComponent().getClassName());
        assertEquals(15L, fire.getLongExtra("buttonId", 0));

        // Case 3 opened as processor offers 去处理 with a node list. Choosing 财务审批 opens the full
        // detail of case 2.
        open(3, 20100, FlowUserType.PROCESSOR.getCode());
        tap("去处理");
        tap("财务审批");
        Intent detail = started();
        assertEquals(FlowCaseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2L, detail.getLongExtra(FlowCaseSimpleDetailActivity.FLOW_CASE_ID, 0));

        // the nodes after a reload are the ones chosen from
        ShadowDialog.getLatestDialog().dismiss();
        JsonArray nodes = new JsonArray();
        for (String name : new String[]{"总经理审批", "董事会审批"}) {
            JsonObject node = new JsonObject();
            // The new nodes get ids 5 and 6 (5 + 0, then 5 + 1). They are attached to the first
            // button for status 2, and the refresh event reloads case 3 so that the chooser lists
            // them.
            node.addProperty("id", 5 + nodes.size());
            node.addProperty("flowNodeName", name);
            nodes.add(node);
        }
        flowCase(3).getAsJsonObject("buttonsByStatus").getAsJsonObject("2").getAsJsonArray("buttons").get(0).getAsJsonObject().add("goToProcessFlowCase", nodes);
        EventBus.getDefault().post(new RefreshFlowCaseEvent(3));
        loaded(3);
        tap("去处理");
        tap("总经理审批");
        assertEquals(5L, started().getLongExtra(FlowCaseSimpleDetailActivity.FLOW_CASE_ID, 0));
    }

    @Test
    public void reusedForAnotherCaseShowsThatCase() {
        open(1, 1, null);
        // The same activity receives case 2 as applier. A single child in case_info shows that the
        // earlier case's rows were replaced, not added to.
        controller.newIntent(new Intent(RuntimeEnvironment.getApplication(), FlowCaseSimpleDetailActivity.class)
                .putExtras(FlowCaseSimpleDetailActivity.getFlowCaseDetailBundle(2L, FlowUserType.APPLIER.getCode(), 1L, (byte) 0, (byte) 0)));
        loaded(2);
        assertEquals("已完成", badge());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.case_info)).getChildCount());
    }

    @Test
    public void applierDeletesFinishedRecord() {
        open(2, 1, FlowUserType.APPLIER.getCode());
        assertEquals("已完成", badge());
        // The menu is built through onCreateOptionsMenu on a standalone MenuBuilder only to check
        // that the more item is visible. The click itself goes through the shadow.
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_more).isVisible());
        shadowOf(activity).clickMenuItem(R.id.menu_more);
        tap("删除任务记录");
        tap("确定");
        assertTrue(TestSupport.idleUntil(() -> activity.isFinishing()));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Deletion removes case 2 from the stub data and finishes with RESULT_OK.
        assertEquals(null, flowCase(2));
    }

    @Test
    public void eventsReloadOrFinish() {
        open(1, 1, null);
        // A refresh event for the shown case id causes one more brief request. A finish event
        // closes the screen.
        EventBus.getDefault().post(new RefreshFlowCaseEvent(1));
        loaded(2);
        EventBus.getDefault().post(new FinishFlowCaseEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void paymentOfTheButtonsOrderIsAnswered() {
        open(3, 20100, FlowUserType.APPLIER.getCode());
        tap("支付");
        // The payment is started from the button. A notification for another order number changes
        // nothing, while one for the button's order leads to PaySuccessActivity.
        EventBus.getDefault().post(new PaymentNotifyEvent("other", 0)); // another order: ignored
        EventBus.getDefault().post(new PaymentNotifyEvent("PM20261201", 0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        // Started intents are drained until PaySuccessActivity is found. If none is found, next
        // ends as null and the following assertion fails.
        while ((next = started()) != null && !next.getComponent().getClassName().equals(PaySuccessActivity.class.getName())) { }
        assertNotNull(next);
        // A result of -2 for the same order shows a dialog, and confirming it with 我知道了 finishes
        // the screen.
        EventBus.getDefault().post(new PaymentNotifyEvent("PM20261201", -2));
        shadowOf(Looper.getMainLooper()).idle();
        tap("我知道了");
        assertTrue(activity.isFinishing());
    }
}
