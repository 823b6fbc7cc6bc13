/*
 * Drives the pay flow end to end under Robolectric with a paused main looper. Each test asks
 * ZlPayManager to pay from a MainActivity host, builds every screen the flow starts from the
 * intent the previous screen's shadow recorded, and then acts on the dialogs those screens show.
 * The StubServer's "pay" data object is shared with the service the screens call, and tests change
 * its "accept", "payMethod" and per-order "paid" values between steps to steer the next answer.
 * Results sits on the default EventBus for the length of one test and collects what the flow posts
 * back. setUp must run before any helper, and tearDown unregisters so no event reaches a later
 * test.
 */
package com.taltevo.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.taltevo.android.R;
import com.taltevo.android.TestSupport;
import com.taltevo.android.pay.dialog.PayAccountSelectDialog;
import com.taltevo.android.pay.dialog.PayInputNumberCodeDialog;
import com.taltevo.android.pay.event.OnBusinessAccountOrderPayCallbackEvent;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.stub.server.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ZlPayTest {
    private StubServer server;
    private JsonObject pay;
    private MainActivity host;
    /**
     * Created with the test instance, and JUnit makes a new instance per test method, so got is
     * empty and accountAnswers is zero when each test starts.
     */
    private final Results results = new Results();

    /**
     * Subscriber registered on the default EventBus; its methods are public and annotated so
     * EventBus can find them on the registered object. got keeps payment results in arrival order,
     * and tests read index 0 as the first result. accountAnswers only counts, which lets a test
     * wait for an answer it cannot otherwise see.
     */
    public static class Results {
        final List<PaymentNotifyEvent> got = new ArrayList<>();
        int accountAnswers;

        @Subscribe
        public void on(PaymentNotifyEvent event) {
            got.add(event);
        }

        @Subscribe
        public void on(OnBusinessAccountOrderPayCallbackEvent event) {
            accountAnswers++;
        }
    }

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        pay = server.data("pay");
        // setup() takes the host through create, start and resume, so the screens the pay flow
        // starts from it are recorded by its shadow.
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
        EventBus.getDefault().register(results);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(results);
        server.stop();
    }

    /** The pay flow as a screen starts it; returns the dialog screen it opens. */
    private Activity startPay(String orderNo) {
        ZlPayOrderInfoDTO info = new ZlPayOrderInfoDTO();
        info.orderNo = orderNo;
        info.totalFee = "12.50";
        info.subject = "月卡续费";
        info.timestamp = 1700000000000L;
        info.randomNum = 42;
        ZlPayManager.getInstance().pay(host, info);
        assertTrue(TestSupport.idleUntil(() -> shadowOf(host).peekNextStartedActivity() != null));
        return open(shadowOf(host).getNextStartedActivity());
    }

    /**
     * Builds whatever Activity class the intent names, passing it the intent and taking it through
     * setup. A class that cannot be loaded fails the test as an AssertionError instead of a
     * checked exception.
     */
    private static Activity open(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Walks the shown dialogs from newest to oldest, so when one type has been shown more than
     * once the latest one is returned. Throws if no dialog of that type was ever shown.
     */
    private static <T extends Dialog> T dialog(Class<T> type) {
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            if (type.isInstance(d)) return type.cast(d);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Chooses the first business account; returns the SMS-code screen. */
    private Activity chooseAccount(Activity select) {
        ListView list = dialog(PayAccountSelectDialog.class).findViewById(R.id.list_pay_account);
        list.performItemClick(null, 0, 0);
        assertTrue(TestSupport.idleUntil(() -> shadowOf(select).peekNextStartedActivity() != null));
        return open(shadowOf(select).getNextStartedActivity());
    }

    /**
     * Clearing first means the field never holds old digits plus new ones, and on every call the
     * dialog sees it go from empty to the full entry.
     */
    private static void enter(String digits) {
        EditText code = dialog(PayInputNumberCodeDialog.class).findViewById(R.id.et_pay_code);
        code.setText("");
        code.setText(digits);
    }

    /**
     * Linear search of the "orders" array by orderNo. Tests call addProperty on the object it
     * returns to change what the service later reports for that order.
     */
    private JsonObject order(String orderNo) {
        for (com.google.gson.JsonElement e : pay.getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("orderNo").getAsString().equals(orderNo)) return e.getAsJsonObject();
        }
        throw new AssertionError(orderNo);
    }

    @Test
    public void chooseAccountOpensSmsCodeDialog() {
        Activity select = startPay("2001");
        assertTrue(select instanceof ZlPayAccountSelectActivity);
        Activity verify = chooseAccount(select);
        assertTrue(verify instanceof ZlPayInputVerifyCodeActivity);
        PayInputNumberCodeDialog d = dialog(PayInputNumberCodeDialog.class);
        assertEquals("¥12.5", ((TextView) d.findViewById(R.id.tv_pay_account)).getText().toString());
        assertEquals("验证码已发送至尾号1234的手机", ((TextView) d.findViewById(R.id.tv_pay_tip)).getText().toString());
        assertFalse(d.findViewById(R.id.btn_pay_retry).isEnabled()); // 60 s before a resend
        assertTrue(pay.getAsJsonObject("codes").has("13800001234"));
    }

    @Test
    public void accountAnswerArrivingWhilePausedIsTakenUpOnResume() {
        Activity select = startPay("2006");
        dialog(PayAccountSelectDialog.class).<ListView>findViewById(R.id.list_pay_account).performItemClick(null, 0, 0);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(select);
        assertTrue(TestSupport.idleUntil(() -> results.accountAnswers == 1));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(select);
        assertTrue(TestSupport.idleUntil(() -> shadowOf(select).peekNextStartedActivity() != null));
        assertTrue(open(shadowOf(select).getNextStartedActivity()) instanceof ZlPayInputVerifyCodeActivity);
    }

    @Test
    public void smsCodeRefusedUntilServiceAccepts() {
        Activity select = startPay("2002");
        Activity verify = chooseAccount(select);
        String code = pay.getAsJsonObject("codes").get("13800001234").getAsString();
        enter(code);
        assertTrue(TestSupport.idleUntil(() -> "扣款未成功，订单未支付".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(verify.isFinishing());
        assertFalse(order("2002").get("paid").getAsBoolean());
        assertTrue(results.got.isEmpty());

        pay.addProperty("accept", true);
        enter(code);
        assertTrue(TestSupport.idleUntil(verify::isFinishing));
        assertTrue(order("2002").get("paid").getAsBoolean());
        assertTrue(select.isFinishing());
        assertEquals("2002", results.got.get(0).getOrderNo());
        assertEquals(0, results.got.get(0).getStatus());
    }

    @Test
    public void passwordRefusedUntilServiceAccepts() {
        pay.addProperty("payMethod", 1);
        Activity pwd = startPay("2003");
        assertTrue(pwd instanceof ZlPayInputPasswordActivity);
        assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof PayInputNumberCodeDialog)));
        assertEquals("¥12.50", ((TextView) dialog(PayInputNumberCodeDialog.class).findViewById(R.id.tv_pay_account)).getText().toString());

        enter("654321");
        assertTrue(TestSupport.idleUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast())));
        enter("123456");
        assertTrue(TestSupport.idleUntil(() -> "扣款未成功，订单未支付".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(pwd.isFinishing());
        assertFalse(order("2003").get("paid").getAsBoolean());

        pay.addProperty("accept", true);
        enter("123456");
        assertTrue(TestSupport.idleUntil(pwd::isFinishing));
        assertTrue(order("2003").get("paid").getAsBoolean());
        assertEquals(0, results.got.get(0).getStatus());
    }

    @Test
    public void accountOrderErrorIsShown() {
        Activity select = startPay("2004");
        order("2004").addProperty("paid", true); // paid elsewhere meanwhile
        dialog(PayAccountSelectDialog.class).<ListView>findViewById(R.id.list_pay_account).performItemClick(null, 0, 0);
        assertTrue(TestSupport.idleUntil(() -> "订单已支付".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(select.isFinishing());
        order("2004").addProperty("paid", false);
        assertTrue(chooseAccount(select) instanceof ZlPayInputVerifyCodeActivity); // the user can choose again
    }

    @Test
    public void backOnPasswordDialogClosesTheScreenAndCancels() {
        pay.addProperty("payMethod", 1);
        Activity pwd = startPay("2005");
        assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof PayInputNumberCodeDialog)));
        dialog(PayInputNumberCodeDialog.class).onBackPressed();
        assertTrue(TestSupport.idleUntil(pwd::isFinishing));
        assertEquals("2005", results.got.get(0).getOrderNo());
        assertEquals(-2, results.got.get(0).getStatus());
    }
}
