/*
 * Tests of the temporary authorization form, opened with the extras the details screen passes: the
 * door, whether access is by count, the count, the allowed days and the custom-field JSON. A
 * filled-in form is sent to the stub server, which records each visitor, and the test checks the
 * stored fields. The result page it opens decides whether the form closes. Validation is checked
 * in the order the form applies it, and the last case shows a server refusal reaching the failure
 * page.
 */
package com.taltevo.android.vendor.modual.accesscontrol.userside;

import static com.taltevo.android.vendor.modual.accesscontrol.userside.AclinkDoors.tap;
import static com.taltevo.android.vendor.modual.accesscontrol.userside.AclinkDoors.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltevo.android.R;
import com.taltevo.android.TestSupport;
import com.taltevo.android.vendor.modual.accesscontrol.customization.AuthorizeresultActivity;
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
public class AuthorizeTempActivityTest {
    /**
     * Two custom inputs: field 71 with status 1, whose required mark is shown, and field 72 with
     * status 0, which is sent even when left empty.
     */
    private static final String FIELDS = "{\"data\":[{\"id\":71,\"name\":\"来访事由\",\"itemType\":1,\"status\":1},"
            + "{\"id\":72,\"name\":\"拜访楼层\",\"itemType\":0,\"status\":0}]}";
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
     * byCount goes into the "time" extra. The count of 4 and the 3 allowed days are the same in
     * every test.
     */
    private static AuthorizeTempActivity open(long doorId, boolean byCount, String json) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthorizeTempActivity.class)
                .putExtra("door_id", doorId).putExtra("door_name", "一号门").putExtra("time", byCount)
                .putExtra("count", 4).putExtra("auth_day", 3).putExtra("json", json);
        return Robolectric.buildActivity(AuthorizeTempActivity.class, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private JsonObject lastVisitor() {
        // Only valid once at least one visitor has been recorded; it reads the first one.
        return server.data("aclinkUser").getAsJsonArray("visitors").get(0).getAsJsonObject();
    }

    @Test
    public void givesAVisitorAccessForATimeWithTheCustomFields() {
        AuthorizeTempActivity activity = open(101, false, FIELDS);
        assertEquals("一号门", ((TextView) activity.findViewById(R.id.tv_keyname)).getText().toString());
        ViewGroup fields = activity.findViewById(R.id.layout_container);
        // Each of the two fields is drawn with a divider before and after it.
        assertEquals(5, fields.getChildCount()); // divider, field, divider, field, divider
        assertEquals(View.VISIBLE, fields.getChildAt(1).findViewById(R.id.sign).getVisibility());
        ((EditText) fields.getChildAt(1).findViewById(R.id.et_value)).setText("送货");
        type(activity, R.id.et_name, "王五");
        type(activity, R.id.et_phone, "13912345678");
        type(activity, R.id.et_note, "周一上午");
        tap(activity.findViewById(R.id.btn_confirm));
        assertTrue(until(() -> server.data("aclinkUser").getAsJsonArray("visitors").size() == 1));
        JsonObject v = lastVisitor();
        assertEquals("王五", v.get("userName").getAsString());
        assertEquals(999983, v.get("namespaceId").getAsInt());
        // By default the access lasts one day: 24 × 3600 × 1000 = 86,400,000 ms between start and
        // end.
        assertEquals(24L * 3600 * 1000, v.get("validEndMs").getAsLong() - v.get("validFromMs").getAsLong());
        assertEquals("周一上午", v.get("description").getAsString());
        assertEquals("送货", v.getAsJsonArray("customInputs").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(72, v.getAsJsonArray("customInputs").get(1).getAsJsonObject().get("id").getAsInt());

        // After a successful send the form starts the result page for a result, with result 0.
        // Returning RESULT_OK then finishes the form.
        assertTrue(until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null));
        Intent result = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AuthorizeresultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(0, result.getIntExtra("result", -1));
        shadowOf(activity).receiveResult(result, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void givesAVisitorAccessByCountForAKeyWithoutCustomFields() {
        AuthorizeTempActivity activity = open(101, true, "{}");
        // Tapping the count row adds the picker as the last child of the content view. The
        // displayed values are "1次" to "4次", so index 3 is "4次", and setValue(2) selects the third
        // entry, which shows as "3".
        tap(activity.findViewById(R.id.layout_times));
        ViewGroup root = activity.findViewById(android.R.id.content);
        View picker = root.getChildAt(root.getChildCount() - 1);
        android.widget.NumberPicker wheel = findPicker(picker);
        assertEquals("4次", wheel.getDisplayedValues()[3]);
        wheel.setValue(2);
        clickText(picker, "确定");
        assertEquals("3", ((TextView) activity.findViewById(R.id.tv_times)).getText().toString());
        type(activity, R.id.et_name, "王五");
        type(activity, R.id.et_phone, "13912345678");
        tap(activity.findViewById(R.id.btn_confirm));
        assertTrue(until(() -> server.data("aclinkUser").getAsJsonArray("visitors").size() == 1));
        assertEquals(1, lastVisitor().get("authRuleType").getAsInt());
        assertEquals(3, lastVisitor().get("totalAuthAmount").getAsInt());
        // Access by count sends the rule type and amount and leaves out the time window.
        assertFalse(lastVisitor().has("validFromMs"));
    }

    @Test
    public void checksTheInputBeforeSending() {
        AuthorizeTempActivity activity = open(101, false, FIELDS);
        // The checks run in order: name, phone, end after start, then a span of at most auth_day
        // days. From 2030-01-01 08:00 to 2030-01-04 08:01 is three days and one minute, so it is
        // refused; ending at 08:00 exactly is accepted below.
        tap(activity.findViewById(R.id.btn_confirm));
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_name, "王五");
        tap(activity.findViewById(R.id.btn_confirm));
        assertEquals("请输入电话号码", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_phone, "13912345678");
        ((TextView) activity.findViewById(R.id.showEndTime)).setText("2020-01-01 08:00");
        tap(activity.findViewById(R.id.btn_confirm));
        assertEquals("结束时间须大于开始时间", ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.showStartTime)).setText("2030-01-01 08:00");
        ((TextView) activity.findViewById(R.id.showEndTime)).setText("2030-01-04 08:01");
        tap(activity.findViewById(R.id.btn_confirm));
        assertEquals("授权时间不能大于3天", ShadowToast.getTextOfLatestToast());
        // None of the refused attempts reached the server.
        assertTrue(server.calls().stream().noneMatch(c -> c.path.endsWith("createDoorVisitor")));

        // the phone's format is the server's rule: its refusal opens the failure page
        ((TextView) activity.findViewById(R.id.showEndTime)).setText("2030-01-04 08:00");
        // A five-digit phone number passes the local checks and is refused only by the server. The
        // failure page opens with result 1, and the server's message is shown as a toast.
        type(activity, R.id.et_phone, "12345");
        tap(activity.findViewById(R.id.btn_confirm));
        assertTrue(until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null));
        Intent page = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(1, page.getIntExtra("result", -1));
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        // 完成 on the failure page leaves the form open for another try
        AuthorizeresultActivity failed = Robolectric.buildActivity(AuthorizeresultActivity.class, page).setup().get();
        tap(failed.findViewById(R.id.btn_done));
        shadowOf(activity).receiveResult(page, shadowOf(failed).getResultCode(), null);
        assertFalse(activity.isFinishing());
    }

    /**
     * Depth-first search for the first NumberPicker in the tree; returns null if there is none.
     */
    private static android.widget.NumberPicker findPicker(View v) {
        if (v instanceof android.widget.NumberPicker) return (android.widget.NumberPicker) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.widget.NumberPicker p = findPicker(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }

    private static boolean clickText(View v, String text) {
        // Clicks the first TextView, depth-first, whose text equals the given string exactly. It
        // returns performClick's result, so a view without a listener does not stop the search
        // from reporting false.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v.performClick();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
