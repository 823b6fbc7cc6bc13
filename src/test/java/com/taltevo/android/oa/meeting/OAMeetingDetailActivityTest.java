/*
 * Exercises the meeting detail screen and the screens it opens, against a StubServer whose meeting
 * data the tests read and change. Each test opens OAMeetingDetailActivity for a meeting id and
 * waits until the detail answer is rendered. It then taps views, dialogs or menu items and checks
 * both the screen and the server's stored reservation. Signing in as user 1 brings the organizer's
 * cancel, end, edit and minutes actions; without it the viewer is an attendee. Screens started for
 * a result are built by hand from the captured intent, and their result is handed back with
 * receiveResult.
 */
package com.taltevo.android.oa.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.taltevo.android.R;
import com.taltevo.android.TestSupport;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.oa.Views;
import com.taltevo.android.oa.meeting.activity.OAMeetingAttendStatusDetailActivity;
import com.taltevo.android.oa.meeting.activity.OAMeetingDetailActivity;
import com.taltevo.android.oa.meeting.activity.OAMeetingEditActivity;
import com.taltevo.android.oa.meeting.activity.OAMeetingLeaveReasonActivity;
import com.taltevo.android.oa.meeting.activity.OAMinutesEditActivity;
import com.taltevo.android.oa.meeting.bean.MeetingStatusEvent;
import com.taltevo.android.oa.meeting.bean.MinutesDeleteEvent;
import com.taltevo.rest.meeting.MeetingRecordDetailInfoDTO;
import com.taltevo.rest.user.UserInfo;
import com.taltevo.stub.server.StubServer;

import org.greenrobot.eventbus.EventBus;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OAMeetingDetailActivityTest {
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

    /**
     * Stores a user that has only this id. Tests call it before open so the screen built
     * afterwards sees this user.
     */
    private void signIn(long uid) {
        UserInfo user = new UserInfo();
        user.setId(uid);
        UserCacheSupport.update(app, user);
    }

    private OAMeetingDetailActivity open(long id) {
        // organizationId is always 1 here; the meeting id is what the detail request sends, as
        // showsMeetingFromServer checks.
        Intent intent = new Intent(app, OAMeetingDetailActivity.class).putExtra("organizationId", 1L).putExtra("meetingReservationId", id);
        OAMeetingDetailActivity a = Robolectric.buildActivity(OAMeetingDetailActivity.class, intent).setup().get();
        // Because && binds tighter than ||, the wait ends in one of two ways. Either the detail
        // was requested and the title is filled in, or the not-found message is on screen, as for
        // an unknown id.
        assertTrue(TestSupport.idleUntil(() -> server.lastCall("/evh/meetingReservation/getMeetingReservationDetail") != null
                && !Views.texts(a.getWindow().getDecorView()).isEmpty() && text(a, R.id.tv_oa_meeting_detail_title).length() > 0
                || Views.find(a.getWindow().getDecorView(), "该会议不存在") != null));
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).isShown();
    }

    private JsonObject meeting(int id) {
        // Meeting ids are 1-based positions in the server's reservations array, so meeting(3)
        // reads element 2. Tests change fields on the returned object to alter later answers.
        return server.data("meeting").getAsJsonArray("reservations").get(id - 1).getAsJsonObject();
    }

    private String invitees(int meetingId, int category) {
        // category indexes the meeting's attend-status groups. The result is the JSON text of that
        // group's invitations, searched by name.
        return meeting(meetingId).getAsJsonArray("meetingAttendStatusDTOS").get(category).getAsJsonObject().get("meetingInvitationDTOS").toString();
    }

    /**
     * Advances the system clock, not the looper, so work that the click posts still waits for the
     * next idle.
     */
    private static void tap(Activity a, int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // past the click debounce
        a.findViewById(id).performClick();
    }

    private static AlertDialog dialog() {
        // The cast assumes the latest dialog is an androidx AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String dialogTexts() {
        return Views.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void showsMeetingFromServer() {
        OAMeetingDetailActivity a = open(1);
        assertEquals("产品周会", text(a, R.id.tv_oa_meeting_detail_title));
        assertEquals("未开始", text(a, R.id.tv_oa_meeting_detail_status));
        assertEquals("3楼 301会议室", text(a, R.id.tv_oa_my_meeting_room_title));
        assertEquals("张三、李四、王五、赵六", text(a, R.id.tv_oa_meeting_detail_attendee));
        // Only the prefix is compared, since the date text goes on past the weekday.
        assertTrue(text(a, R.id.tv_oa_meeting_detail_date).startsWith("2019年3月5日 周二"));
        assertTrue(Views.texts(a.getWindow().getDecorView()).contains("发布计划.pdf"));
        assertFalse(shown(a, R.id.tv_oa_meeting_detail_change)); // not the organizer
        // lng reads the recorded request parameter, confirming that meeting 1 was the one asked
        // for.
        assertEquals(1L, server.lastCall("/evh/meetingReservation/getMeetingReservationDetail").lng("meetingReservationId", 0));
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
    }

    @Test
    public void unknownMeetingShowsServerMessage() {
        OAMeetingDetailActivity a = open(99);
        // Meeting 99 is not among the reservations, so the server's not-found message shows, which
        // is open's second stop condition.
        assertTrue(Views.find(a.getWindow().getDecorView(), "该会议不存在").isShown());
    }

    @Test
    public void organizerCancelsUpcomingMeetingAfterConfirmation() {
        signIn(1);
        OAMeetingDetailActivity a = open(1);
        assertEquals("取消会议", text(a, R.id.tv_oa_meeting_detail_change));
        // For an upcoming meeting the organizer's change button cancels. Confirming sets status 4
        // on the server and closes the screen.
        tap(a, R.id.tv_oa_meeting_detail_change);
        assertTrue(dialogTexts().contains("确认取消会议？"));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestSupport.idleUntil(a::isFinishing));
        assertEquals(4, meeting(1).get("status").getAsInt());
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancellingAStartedMeetingFailsAndCloses() {
        signIn(1);
        OAMeetingDetailActivity a = open(1);
        meeting(1).addProperty("status", 1); // started meanwhile
        tap(a, R.id.tv_oa_meeting_detail_change);
        // The screen still offers cancel, so the request reaches the server, which refuses with a
        // message dialog. Its negative button then closes the screen.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestSupport.idleUntil(() -> dialogTexts().contains("该会议已开始")));
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(TestSupport.idleUntil(a::isFinishing));
    }

    @Test
    public void organizerEndsRunningMeeting() {
        signIn(1);
        // Meeting 2 is running, so the same button offers to end it. After confirmation both
        // screen and server show it ended (status 3), and the button disappears.
        OAMeetingDetailActivity a = open(2);
        assertEquals("结束会议", text(a, R.id.tv_oa_meeting_detail_change));
        tap(a, R.id.tv_oa_meeting_detail_change);
        assertTrue(dialogTexts().contains("确认结束会议？"));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestSupport.idleUntil(() -> "已结束".equals(text(a, R.id.tv_oa_meeting_detail_status))));
        assertEquals(3, meeting(2).get("status").getAsInt());
        assertFalse(shown(a, R.id.tv_oa_meeting_detail_change));
        assertTrue(shown(a, R.id.ll_oa_meeting_add_summary)); // ended without minutes
    }

    @Test
    public void editMenuOpensEditScreen() {
        signIn(1);
        OAMeetingDetailActivity a = open(1);
        // The edit screen receives parent_activity 2 and the serialized detail, checked here
        // through its subject.
        shadowOf(a).clickMenuItem(R.id.menu_action_edit);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OAMeetingEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("parent_activity", 0));
        assertTrue(next.getStringExtra("MeetingReservationDetailDTO").contains("产品周会"));
    }

    @Test
    public void attendeeAsksForLeaveAndCancelsIt() {
        OAMeetingDetailActivity a = open(1);
        tap(a, R.id.tv_leave);
        // Picking a listed reason from the dialog sends it at once. The screen then shows the
        // leave state and the server stores the reason.
        Views.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "时间冲突");
        assertTrue(TestSupport.idleUntil(() -> "已请假".equals(text(a, R.id.tv_oa_meeting_detail_leave_title))));
        assertEquals("时间冲突", text(a, R.id.tv_oa_meeting_detail_leave_content));
        assertEquals("时间冲突", meeting(1).getAsJsonObject("curUserInvitationDTO").get("askForLeaveReason").getAsString());
        assertEquals("取消请假", text(a, R.id.tv_leave));

        // A second tap on the same button cancels the leave without a dialog, and the server's
        // reason becomes JSON null.
        tap(a, R.id.tv_leave);
        assertTrue(TestSupport.idleUntil(() -> "请假".equals(text(a, R.id.tv_leave))));
        assertTrue(meeting(1).getAsJsonObject("curUserInvitationDTO").get("askForLeaveReason").isJsonNull());
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherLeaveReasonIsWrittenOnItsOwnScreen() {
        OAMeetingDetailActivity a = open(1);
        tap(a, R.id.tv_leave);
        Views.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "其他");
        // The free-text reason is asked for on its own screen, started for a result.
        Intent reasonIntent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(OAMeetingLeaveReasonActivity.class.getName(), reasonIntent.getComponent().getClassName());

        // Robolectric does not run a started activity, so it is built from the captured intent.
        OAMeetingLeaveReasonActivity reason = Robolectric.buildActivity(OAMeetingLeaveReasonActivity.class, reasonIntent).setup().get();
        View root = reason.getWindow().getDecorView();
        // The form is the first child of the content view, and its first child is the reason
        // field. This lookup breaks if that layout's order changes.
        ViewGroup form = (ViewGroup) ((ViewGroup) reason.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("家中有事");
        Views.click(root, "提交");
        assertTrue(TestSupport.idleUntil(reason::isFinishing));
        assertEquals("家中有事", meeting(1).getAsJsonObject("curUserInvitationDTO").get("askForLeaveReason").getAsString());

        // Handing the result back is what makes the detail screen show the typed reason.
        shadowOf(a).receiveResult(reasonIntent, Activity.RESULT_OK, shadowOf(reason).getResultIntent());
        assertEquals("家中有事", text(a, R.id.tv_oa_meeting_detail_leave_content));
    }

    @Test
    public void minutesShowAndOpenTheirEditor() {
        signIn(1);
        // Meeting 3 has minutes, and while minutes are present the attendance grid is hidden.
        OAMeetingDetailActivity a = open(3);
        assertEquals("张三", text(a, R.id.tv_oa_meeting_summary_name));
        assertTrue(text(a, R.id.tv_oa_meeting_summary_time).startsWith("编辑于："));
        assertEquals("本季度目标达成。", text(a, R.id.tv_oa_meeting_minutes_content));
        assertEquals("附件（1）", text(a, R.id.tv_oa_meeting_minutes_file_title));
        assertFalse(shown(a, R.id.ll_attend_meeting_people_status));
        // Expanding the minutes changes the toggle's label and shows the copy recipients and the
        // attendance lines.
        tap(a, R.id.tv_oa_meeting_summary_more);
        assertEquals("隐藏", text(a, R.id.tv_oa_meeting_summary_more));
        assertEquals("王五", text(a, R.id.tv_oa_meeting_summary_copy_people));
        assertEquals("已签到：", text(a, R.id.tv_attend_status_name_1));

        tap(a, R.id.iv_oa_meeting_edit_minutes);
        Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(OAMinutesEditActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getStringExtra("oa_minutes_detail_dto").contains("本季度目标达成"));
        // Counting calls before the result lets the wait notice the reload that a successful edit
        // triggers.
        int loads = server.calls().size();
        shadowOf(a).receiveResult(edit, Activity.RESULT_OK, new Intent());
        assertTrue(TestSupport.idleUntil(() -> server.calls().size() > loads)); // saved minutes: reload
    }

    @Test
    public void organizerAddsMinutesOthersSeeNone() {
        // Meeting 4 ended without minutes. An attendee sees the no-minutes text and no add action,
        // while the organizer gets the add action.
        OAMeetingDetailActivity other = open(4);
        assertTrue(shown(other, R.id.tv_oa_meeting_not_summary));
        assertFalse(shown(other, R.id.ll_oa_meeting_add_summary));
        signIn(1);
        OAMeetingDetailActivity a = open(4);
        tap(a, R.id.ll_oa_meeting_add_summary);
        Intent add = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(OAMinutesEditActivity.class.getName(), add.getComponent().getClassName());
        assertTrue(add.getStringExtra("MeetingReservationDetailDTO").contains("需求沟通"));
    }

    @Test
    public void attendStatusGridOpensEditableListsAndSavesMoves() {
        signIn(1);
        OAMeetingDetailActivity a = open(2);
        RecyclerView grid = a.findViewById(R.id.rv_oa_meeting_attend_meeting_status);
        assertEquals(4, grid.getAdapter().getItemCount());
        // A RecyclerView creates no view holders until it is measured and laid out; this size lets
        // the holder at position 1 exist.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent statusIntent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(OAMeetingAttendStatusDetailActivity.class.getName(), statusIntent.getComponent().getClassName());
        // Grid position 1 opens the list whose status id is 2.
        assertEquals(2L, statusIntent.getLongExtra("list_attend_status_id", 0));

        // The status list screen is built from the captured intent, like the leave-reason screen.
        OAMeetingAttendStatusDetailActivity host = Robolectric.buildActivity(OAMeetingAttendStatusDetailActivity.class, statusIntent).setup().get();
        View root = host.getWindow().getDecorView();
        assertTrue(TestSupport.idleUntil(() -> Views.find(root, "王五") != null));
        // The test picks adjust, then the signed-in status in the dialog; the signed-in tab must
        // then list the moved invitee.
        Views.click(root, "调整");
        Views.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "已签到");
        Views.click(root, "已签到"); // the tab
        assertTrue(TestSupport.idleUntil(() -> Views.texts(root).contains("王五")));
        // Saving writes the move to the server and finishes with attend_edit_status 1. The invitee
        // now appears in group 0 instead of group 1.
        assertTrue(shadowOf(host).clickMenuItem(R.id.menu_action_save));
        assertTrue(TestSupport.idleUntil(host::isFinishing));
        assertEquals(1, shadowOf(host).getResultIntent().getIntExtra("attend_edit_status", 0));
        assertTrue(invitees(2, 0).contains("王五"));
        assertFalse(invitees(2, 1).contains("王五"));

        shadowOf(a).receiveResult(statusIntent, Activity.RESULT_OK, shadowOf(host).getResultIntent());
        // After the result is delivered, the wait needs a third detail request while the grid
        // keeps its four groups.
        assertTrue(TestSupport.idleUntil(() -> grid.getAdapter().getItemCount() == 4 && server.calls().stream()
                .filter(c -> c.path.endsWith("getMeetingReservationDetail")).count() == 3));
    }

    @Test
    public void upcomingMeetingListsAreReadOnlyAndOpenContacts() {
        // Meeting 1 has not started, so its list screen opens with no adjust option.
        Intent intent = new Intent(app, OAMeetingAttendStatusDetailActivity.class).putExtra("organizationId", 1L)
                .putExtra("meetingReservationId", 1L).putExtra("list_attend_status_id", 2L);
        OAMeetingAttendStatusDetailActivity host = Robolectric.buildActivity(OAMeetingAttendStatusDetailActivity.class, intent).setup().get();
        View root = host.getWindow().getDecorView();
        assertTrue(TestSupport.idleUntil(() -> Views.find(root, "张三") != null));
        assertNull(Views.find(root, "调整"));
        Views.click(root, "张三");
        // Tapping a person opens a contact card inside FragmentLaunch with detailId 1.
        Intent card = shadowOf(host).getNextStartedActivity();
        assertEquals(FragmentLaunch.class.getName(), card.getComponent().getClassName());
        assertEquals(1L, card.getLongExtra("detailId", 0));
        // The leave tab shows its empty message when nobody has asked for leave.
        Views.click(root, "请假");
        assertTrue(Views.texts(root).contains("暂时还没有人请假"));
    }

    @Test
    public void liveUpdatesFromEvents() {
        signIn(1);
        OAMeetingDetailActivity a = open(3);
        // These events are handled during post, since the screen is checked without idling.
        // Deleting the minutes of meeting 3 brings back the add action.
        EventBus.getDefault().post(new MinutesDeleteEvent(3));
        assertTrue(shown(a, R.id.ll_oa_meeting_add_summary));

        MeetingRecordDetailInfoDTO minutes = StubServer.GSON.fromJson(
                "{\"meetingReservationId\":3,\"operateDateTime\":1,\"operatorName\":\"李四\",\"content\":\"新纪要\"}", MeetingRecordDetailInfoDTO.class);
        // Posting a minutes DTO replaces the shown content directly.
        EventBus.getDefault().post(minutes);
        assertEquals("新纪要", text(a, R.id.tv_oa_meeting_minutes_content));

        meeting(3).addProperty("subject", "季度总结（改）");
        // A status event makes the screen fetch the detail again, which picks up the subject
        // changed on the server.
        EventBus.getDefault().post(new MeetingStatusEvent());
        assertTrue(TestSupport.idleUntil(() -> "季度总结（改）".equals(text(a, R.id.tv_oa_meeting_detail_title))));
    }
}
