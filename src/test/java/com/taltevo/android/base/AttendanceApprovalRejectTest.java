/*
 * Drives the attendance reject screen as a user would: it launches the fragment through
 * FragmentLaunch, types a reason, picks the reject menu item and waits for the server answer.
 * StubServer records each rejection, so tests check both what was sent and how the screen reacts
 * through its result code, toast and finishing. A last test checks that BaseFragmentActivity
 * registers an activity's @Subscribe methods on the default EventBus and unregisters them on
 * destroy.
 */
package com.taltevo.android.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltevo.android.R;
import com.taltevo.android.TestSupport;
import com.taltevo.android.vendor.modual.attendanceapproval.fragment.AttendanceApprovalRejectFragment;
import com.taltevo.stub.server.StubServer;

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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** The reject screen through FragmentLaunch, the REST layer and the server stand-in; base-class EventBus registration. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AttendanceApprovalRejectTest {
    private StubServer server;

    @Before
    public void setUp() {
        // A new server per test, stopped in tearDown, so recorded calls never carry over between
        // tests.
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private FragmentLaunch open(String requestToken) {
        Bundle args = new Bundle();
        // A null token leaves the argument out entirely, which the server-error test uses to send
        // a rejection without a request token.
        if (requestToken != null) args.putString(AttendanceApprovalRejectFragment.REQUEST_TOKEN, requestToken);
        FragmentLaunch.launch(RuntimeEnvironment.getApplication(), AttendanceApprovalRejectFragment.class.getName(), args);
        // FragmentLaunch.launch only starts an Intent; the test takes that Intent from the shadow
        // application and builds the activity from it, so the fragment gets exactly the arguments
        // launch packed.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(FragmentLaunch.class, intent).setup().get();
    }

    private void reject(FragmentLaunch activity, String reason) {
        ((EditText) activity.findViewById(R.id.et_edit_text)).setText(reason);
        // Calls the fragment's menu handler directly instead of going through the activity's menu.
        activity.getFragment().onOptionsItemSelected(new RoboMenuItem(R.id.menu_option_reject));
    }

    @Test
    public void rejectSendsReasonAndTokenAndReturnsOk() {
        FragmentLaunch activity = open("t1");
        assertEquals(activity.getString(R.string.approval_reject), activity.getTitle().toString());
        reject(activity, "时间不对 ");
        // Four characters plus the trailing space give 5, so the counter counts the reason
        // untrimmed against a limit of 50.
        assertEquals("5/50", ((TextView) activity.findViewById(R.id.tv_input_limit)).getText().toString());
        // Waiting on isFinishing also waits for the request, since the screen finishes once the
        // rejection succeeds.
        assertTrue(TestSupport.idleUntil(activity::isFinishing));
        JsonObject rejection = server.data("approval").getAsJsonArray("rejections").get(0).getAsJsonObject();
        assertEquals("时间不对 ", rejection.get("reason").getAsString());
        assertEquals("t1", rejection.get("requestToken").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(activity.getString(R.string.approval_rejected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyReasonSendsNothing() {
        FragmentLaunch activity = open("t1");
        reject(activity, "");
        // The condition is never true: this just idles for 300 ms so that a request, had one been
        // sent, would reach the server before the check.
        TestSupport.idleUntil(() -> false, 300);
        assertEquals(activity.getString(R.string.punch_apply_empty), ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCall("/evh/approval/rejectApprovalRequestByScene"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void serverErrorReachesOnRestErrorAndIsShown() {
        FragmentLaunch activity = open(null);
        reject(activity, "不同意");
        // The error text the server sends for the missing token ends up in the toast, so the REST
        // error path reaches the UI.
        assertTrue(TestSupport.idleUntil(() -> "缺少审批单".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(activity.isFinishing());
    }

    public static class SubscriberActivity extends BaseFragmentActivity {
        String received;

        @Subscribe
        public void onEvent(String event) {
            received = event;
        }
    }

    @Test
    public void baseClassRegistersSubscribersOnEventBus() {
        org.robolectric.android.controller.ActivityController<SubscriberActivity> controller =
                Robolectric.buildActivity(SubscriberActivity.class).setup();
        EventBus.getDefault().post("hello");
        // EventBus delivers to a default subscriber on the posting thread, so the field is already
        // set when post returns.
        assertEquals("hello", controller.get().received);
        controller.destroy();
        assertFalse(EventBus.getDefault().isRegistered(controller.get()));
    }
}
