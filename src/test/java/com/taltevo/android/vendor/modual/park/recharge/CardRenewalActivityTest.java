/*
 * Drives the monthly-card renewal screen under Robolectric against a stub server started for each
 * test. open() fills the screen from a card in the stub's park data and waits for the quote.
 * Confirm then does one of three things: it refuses the card, posts an order, or shows a payment
 * failure. The stub's pay data (payMethod, accept) decides which payment path follows, so tests
 * set it before clicking. The code typed on the password screen then settles whether the renewal
 * result screen opens.
 */
package com.taltevo.android.vendor.modual.park.recharge;

import static com.taltevo.android.vendor.modual.park.ParkTests.click;
import static com.taltevo.android.vendor.modual.park.ParkTests.dialogMessage;
import static com.taltevo.android.vendor.modual.park.ParkTests.started;
import static com.taltevo.android.vendor.modual.park.ParkTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.taltevo.android.R;
import com.taltevo.android.TestSupport;
import com.taltevo.android.pay.ZlPayInputPasswordActivity;
import com.taltevo.android.pay.dialog.PayInputNumberCodeDialog;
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

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CardRenewalActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens renewal as CardRenewalActivity.actionActivity does, for the stand-in's card, with the discount and invoices on. */
    private CardRenewalActivity open(JsonObject card) {
        // The casts to Byte and Long make Java pick putExtra(String, Serializable) over the
        // primitive overloads, so these extras are stored boxed; endTime is copied from the card
        // itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardRenewalActivity.class)
                .putExtra("json", card.toString()).putExtra("monthlyDiscount", "8.5")
                .putExtra("monthlyDiscountFlag", (Byte) (byte) 1).putExtra("invoiceFlag", (Byte) (byte) 1)
                .putExtra("endTime", (Long) card.get("endTime").getAsLong());
        CardRenewalActivity activity = Robolectric.buildActivity(CardRenewalActivity.class, intent).setup().get();
        // Both texts stay empty until the server's answers are shown, so this wait keeps the tests
        // from reading blank views.
        TestSupport.idleUntil(() -> text(activity, R.id.btn_confirm).length() > 0 && text(activity, R.id.tv_invoice_type).length() > 0);
        return activity;
    }

    private JsonObject card() {
        // Gson hands back the element held in the stub data, so tests that edit this object before
        // open() also change what the server holds.
        return server.data("park").getAsJsonArray("cards").get(0).getAsJsonObject();
    }

    @Test
    public void quoteThenPayUnpaidUntilBillingAccepts() {
        CardRenewalActivity activity = open(card());
        assertEquals("粤B 12345", text(activity, R.id.tv_plate_number));
        assertEquals("*伟", text(activity, R.id.tv_owner_name));
        assertEquals("¥300", text(activity, R.id.tv_price));
        assertEquals("原价：¥350", text(activity, R.id.tv_original_price));
        assertEquals("续充1个月，续充后有效日期：2027年02月28日", text(activity, R.id.tv_end_period));
        assertEquals("注：线上充值月卡可享8.5折优惠", text(activity, R.id.tv_tips));

        // With payMethod 1, confirm leads to the password screen, where the entered code decides
        // the outcome.
        server.data("pay").addProperty("payMethod", 1);
        click(activity.findViewById(R.id.btn_confirm));
        Intent pwdIntent = started(activity, ZlPayInputPasswordActivity.class);
        // The order the confirm created in the stub's park data, checked before any payment is
        // tried.
        JsonObject order = server.data("park").getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals("R1M", order.get("rateToken").getAsString());
        assertEquals(1, order.get("invoiceType").getAsInt());
        ZlPayInputPasswordActivity pwd = Robolectric.buildActivity(ZlPayInputPasswordActivity.class, pwdIntent).setup().get();
        // The code dialog appears only after the password screen has set up, so the field is
        // looked up once the dialog shows.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PayInputNumberCodeDialog);
        EditText code = ShadowDialog.getLatestDialog().findViewById(R.id.et_pay_code);
        code.setText("123456");
        // Without the accept flag the charge is reported as not taken: a toast appears, and the
        // renewal screen stays open with no result.
        assertTrue(TestSupport.idleUntil(() -> "扣款未成功，订单未支付".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse("unpaid: no result yet", activity.isFinishing());

        server.data("pay").addProperty("accept", true);
        // Clearing first makes the same six digits count as a new entry, which submits the payment
        // again, this time accepted.
        code.setText("");
        code.setText("123456");
        Intent result = started(activity, CardRechargeResultActivity.class);
        // orderNo is a string in the stub data, while the result screen receives the number as a
        // serialized Long.
        assertEquals(Long.valueOf(order.get("orderNo").getAsString()), result.getSerializableExtra("orderId"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cardWithoutOwnerNameShowsTheQuote() {
        JsonObject card = card();
        card.remove("plateOwnerName");
        CardRenewalActivity activity = open(card);
        assertEquals("¥300", text(activity, R.id.tv_price));
    }

    @Test
    public void failedPaymentIsShown() {
        // payMethod 9 makes the stub fail the payment; the failure is shown as a dialog message
        // rather than a toast.
        server.data("pay").addProperty("payMethod", 9);
        CardRenewalActivity activity = open(card());
        click(activity.findViewById(R.id.btn_confirm));
        TestSupport.idleUntil(() -> "支付失败，请重试".equals(dialogMessage()));
        assertEquals("支付失败，请重试", dialogMessage());
    }

    @Test
    public void cardWithoutOnlinePaymentCannotBeRenewed() {
        JsonObject card = card();
        card.addProperty("isSupportOnlinePaid", 0);
        CardRenewalActivity activity = open(card);
        // With isSupportOnlinePaid 0, confirm stops at a dialog before any order is made, so the
        // stub's order list stays empty.
        click(activity.findViewById(R.id.btn_confirm));
        assertEquals("抱歉，该车牌号不支持线上支付。", dialogMessage());
        assertEquals(0, server.data("park").getAsJsonArray("orders").size());
    }
}
