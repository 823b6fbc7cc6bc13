/*
 * Drives the leave-request form of ApprovalActivity against a stub server. It checks the category
 * list, the start and end pickers, the hour-to-day conversion, the link targets, the order of the
 * submit checks, and how a submitted value survives recreation. Every test starts from open, which
 * builds the activity and waits for the category request and the two links. Helpers then tap rows,
 * set the columns of the shown NumberPicker and read views by id. The main looper is paused, so
 * posted work only runs when a helper idles it, and each tap is followed by an idle before
 * anything is read.
 */
package com.taltevo.android.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.TestSupport;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.oa.approval.activity.ApprovalActivity;
import com.taltevo.android.router.ExtraTypes;
import com.taltevo.android.router.Router;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EditAskForLeaveTest {
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000. It is added to the current time to
     * get tomorrow's date text.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private StubServer server;
    /**
     * Kept so a test can save instance state from the running activity. open replaces both this
     * field and activity.
     */
    private ActivityController<ApprovalActivity> controller;
    private ApprovalActivity activity;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        open(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs the activity through its start-up lifecycle, restoring from saved when it is given. It
     * then blocks until the categories request has reached the server, the rule link is visible
     * and the balance line holds its link text. The assertion fails if idleUntil reports that this
     * never happened.
     */
    private void open(Bundle saved) {
        controller = Robolectric.buildActivity(ApprovalActivity.class);
        activity = (saved == null ? controller.setup() : controller.setup(saved)).get();
        assertTrue(TestSupport.idleUntil(() -> server.lastCall("/evh/techpark/punch/listApprovalCategories") != null
                && text(R.id.tv_leave_rule_detail).getVisibility() == View.VISIBLE
                && text(R.id.tv_leave_balance_des).getText().toString().contains("查看假期余额")));
    }

    private TextView text(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // rows ignore taps closer than 500 ms
        activity.findViewById(id).performClick();
        // Runs whatever the click posted, such as showing the picker dialog, before the caller
        // looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the shown picker's columns and confirms. */
    private void choose(int... values) {
        List<View> shown = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), shown);
        int i = 0;
        // Pickers get their values in the order a depth-first walk meets them, so values[0] goes
        // to the leftmost column. The count check fails when the shown dialog has a different
        // number of columns than the values given.
        for (View v : shown) if (v instanceof NumberPicker) ((NumberPicker) v).setValue(values[i++]);
        assertEquals(values.length, i);
        for (View v : shown) if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) v.performClick();
    }

    /**
     * Pre-order walk that returns at any view not shown, so neither a hidden view nor anything
     * under it reaches out.
     */
    private static void collect(View v, List<View> out) {
        if (!v.isShown()) return;
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * Fills a valid request: the given category, a start at columns (0, 0), which is today's first
     * half-day, and an end at (1, 1), which is tomorrow's second half-day, followed by the
     * duration text.
     */
    private void fill(int category, String days) {
        click(R.id.ll_topic_editer_picker_input);
        choose(category);
        click(R.id.linear_start_time);
        choose(0, 0);
        click(R.id.linear_end_time);
        choose(1, 1);
        EditText duration = activity.findViewById(R.id.et_edit_text_interval_day_content);
        duration.requestFocus();
        duration.setText(days);
    }

    /**
     * Reads the latest toast right after the click with no idle in between, so the check under
     * test has to show its toast during the click itself.
     */
    private void assertSubmitToast(String toast) {
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadsLeaveTypesAndLinksForTheOwner() {
        StubServer.Call call = server.lastCall("/evh/techpark/punch/listApprovalCategories");
        // The category request has to carry the owner's namespace id and the owner type.
        assertEquals(999983, call.integer("namespaceId", 0));
        assertEquals("EhOrganizations", call.str("ownerType"));
        click(R.id.ll_topic_editer_picker_input);
        List<View> shown = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), shown);
        NumberPicker picker = (NumberPicker) shown.stream().filter(v -> v instanceof NumberPicker).findFirst().get();
        // The first category's label carries its remaining balance in brackets; the second
        // category's label has none.
        assertEquals("年假（剩余 5天）", picker.getDisplayedValues()[0]);
        assertEquals("事假", picker.getDisplayedValues()[1]);
    }

    @Test
    public void choosingHourTypeShowsHourFieldAndConversionTip() {
        click(R.id.ll_topic_editer_picker_input);
        // Index 2 in the category picker is the hour-based type, and choosing it reveals the hour
        // row.
        choose(2);
        assertEquals("调休", text(R.id.tv_edit_text_content).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_interval_hour_content).getVisibility());
        ((EditText) activity.findViewById(R.id.et_edit_text_interval_day_content)).setText("1.3");
        ((EditText) activity.findViewById(R.id.et_interval_hour_content)).setText("6");
        // While the hour row is in use, the day field is expected to hold whole days only, so the
        // typed 1.3 comes back as 1.
        assertEquals("1", text(R.id.et_edit_text_interval_day_content).getText().toString());
        // Worked example from the tip: 1 day plus 6 hours. The 6 hours hold one 4-hour block,
        // worth 0.5 day, with 2 hours left over, which gives 1.5 days and 2 hours.
        assertEquals("1天=8小时，每4小时自动折算为0.5天，折算后为：1.5天2小时。", text(R.id.tv_time_unit).getText().toString());
        assertTrue(!activity.isFinishing() && !isAnyPickerShown());
    }

    private boolean isAnyPickerShown() {
        List<View> shown = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), shown);
        return shown.stream().anyMatch(v -> v instanceof NumberPicker);
    }

    @Test
    public void pickStartAndEndKeepsOrder() {
        // The dates are formatted through the same DateUtils call the screen uses, so the checks
        // hold on whatever day the test runs.
        String today = DateUtils.getYearMonthDay(System.currentTimeMillis());
        String tomorrow = DateUtils.getYearMonthDay(System.currentTimeMillis() + DAY);
        click(R.id.ll_topic_editer_picker_input);
        choose(0);
        click(R.id.linear_end_time);
        choose(0, 1); // an end with no start sets both
        assertEquals(today + " 下午", text(R.id.tv_start_time_content).getText().toString());
        click(R.id.linear_start_time);
        choose(1, 0); // a later start drags the end along
        assertEquals(tomorrow + " 上午", text(R.id.tv_end_time_content).getText().toString());
        click(R.id.ll_topic_editer_picker_input);
        choose(2);
        click(R.id.linear_start_time);
        // Hour-based types add a time column. Day 1, hour 9 and the third column at index 1 are
        // shown as 09:30.
        choose(1, 9, 1);
        assertEquals(tomorrow + " 09:30", text(R.id.tv_start_time_content).getText().toString());
        click(R.id.linear_start_time);
        activity.onBackPressed(); // back closes the open picker, the screen stays
        assertTrue(!isAnyPickerShown() && !activity.isFinishing());
    }

    @Test
    public void ruleAndBalanceLinksOpenWebPages() {
        // The rule link is a plain click that starts an ACTION_VIEW intent for a page under the
        // stub server's base URL.
        click(R.id.tv_leave_rule_detail);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(server.getBase() + "/pages/leave/adjust-rule", intent.getDataString());
        // The balance link is a ClickableSpan inside the text, so its onClick is called directly;
        // performClick on the TextView does not dispatch to spans.
        TextView balance = text(R.id.tv_leave_balance_des);
        ((Spanned) balance.getText()).getSpans(0, balance.length(), ClickableSpan.class)[0].onClick(balance);
        assertEquals(server.getBase() + "/pages/leave/balance", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void checksInOrder() {
        assertSubmitToast("请假类型必填");
        click(R.id.ll_topic_editer_picker_input);
        choose(1);
        assertSubmitToast("开始时间必填");
        click(R.id.linear_start_time);
        choose(0, 0);
        ((TextView) activity.findViewById(R.id.tv_end_time_content)).setText("");
        // The end text is cleared by hand so that submit reaches the end-time check even though a
        // start was picked.
        assertSubmitToast("结束时间必填");
        click(R.id.linear_end_time);
        choose(0, 1);
        assertSubmitToast("请假时长必填");
        ((EditText) activity.findViewById(R.id.et_edit_text_interval_day_content)).setText("0");
        assertSubmitToast("请假时长不能为0");
    }

    @Test
    public void balanceIsChecked() {
        // Category 0 lists 5 days left, so a request for 6 days has to be refused for lack of
        // balance.
        fill(0, "6");
        assertSubmitToast("余额不足");
    }

    @Test
    public void submitKeepsValueShowsItReadOnlyAndRestores() {
        fill(0, "1.5");
        // State is saved before submitting, so the later restore brings back the editable form.
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        activity.findViewById(R.id.btn_submit).performClick();
        // getValue holds the submitted JSON. The string checks also pin that restId comes directly
        // before restName.
        assertTrue(activity.getValue().contains("\"duration\":1.5"));
        assertTrue(activity.getValue().contains("\"restId\":1,\"restName\":\"年假\""));
        assertEquals(View.VISIBLE, text(R.id.tv_not_edit_content).getVisibility());
        assertEquals("1.5天", text(R.id.tv_not_edit_content).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_interval_day_content).getVisibility());

        // Recreating from the pre-submit state shows the chosen type and the typed 1.5 again, and
        // a second submit yields the same duration.
        open(saved);
        assertEquals("年假", text(R.id.tv_edit_text_content).getText().toString());
        assertEquals("1.5", text(R.id.et_edit_text_interval_day_content).getText().toString());
        activity.findViewById(R.id.btn_submit).performClick();
        assertTrue(activity.getValue().contains("\"duration\":1.5"));
    }

    @Test
    public void submittedFormStaysReadOnlyWhenRecreated() {
        fill(0, "1.5");
        activity.findViewById(R.id.btn_submit).performClick();
        Bundle saved = new Bundle();
        // This time the state is saved after submitting, so the recreated screen keeps the value
        // and the read-only layout with no submit button.
        controller.saveInstanceState(saved);
        open(saved);
        assertTrue(activity.getValue().contains("\"duration\":1.5"));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_interval_day_content).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_submit).getVisibility());
    }
}
