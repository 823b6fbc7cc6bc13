/*
 * Robolectric tests of the monthly card application form: loading it, the plate checks, a
 * duplicate refused by the server, and choosing a family address that is then submitted. setUp
 * signs in and makes the first organization in the server data the current one, because the form
 * reads the company from OrganizationHelper. tearDown clears that static value so it does not
 * carry into other test classes. Each test opens the form with a lot's JSON, a plate and card type
 * "1", and reads the results from the server's stored requests.
 */
package com.taltevo.android.vendor.modual.park.apply;

import static com.taltevo.android.vendor.modual.park.ParkTests.click;
import static com.taltevo.android.vendor.modual.park.ParkTests.dialogButton;
import static com.taltevo.android.vendor.modual.park.ParkTests.dialogMessage;
import static com.taltevo.android.vendor.modual.park.ParkTests.started;
import static com.taltevo.android.vendor.modual.park.ParkTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.taltevo.android.R;
import com.taltevo.android.TestSupport;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.modual.address.standard.AddressHelper;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.address.standard.CommunityModel;
import com.taltevo.android.vendor.modual.park.ParkTests;
import com.taltevo.android.vendor.modual.park.util.OrganizationHelper;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.organization.OrganizationDTO;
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
public class ApplyCardActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        ParkTests.signIn();
        OrganizationHelper.setCurrent(GsonHelper.fromJson(server.data("park").getAsJsonArray("organizations").get(0).toString(), OrganizationDTO.class));
    }

    @After
    public void tearDown() {
        server.stop();
        OrganizationHelper.setCurrent(null);
    }

    /** Opens the form as ApplyCardActivity.actionActivity does, for a lot of the stand-in's data. */
    private ApplyCardActivity open(int lot, String plate) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyCardActivity.class)
                .putExtra("json", server.data("park").getAsJsonArray("lots").get(lot - 1).toString())
                .putExtra("plateNumber", plate).putExtra("cardTypeId", "1");
        return Robolectric.buildActivity(ApplyCardActivity.class, intent).setup().get();
    }

    @Test
    public void fillInAndSubmitAQueuedApplication() {
        ApplyCardActivity activity = open(1, "粤B77777");
        // Invoice types and the card request tip load asynchronously, so both are awaited before
        // the fields are read.
        TestSupport.idleUntil(() -> text(activity, R.id.tv_invoice_type).length() > 0 && text(activity, R.id.tv_card_request_tip).length() > 0);
        assertEquals("科技园停车场", text(activity, R.id.tv_parking_lot));
        assertEquals("塔特沃科技有限公司", text(activity, R.id.tv_company_name));
        // The mobile number is the account that signIn saved.
        assertEquals("13800138000", text(activity, R.id.tv_mobile));
        // The plate field shows only the digits; "粤B77777" shows as "77777".
        assertEquals("77777", text(activity, R.id.et_car_no));
        assertEquals("增值税普通发票", text(activity, R.id.tv_invoice_type));
        click(activity.findViewById(R.id.invoice_container));
        // Picking the second invoice type is what the saved request shows as invoiceType 2.
        ParkTests.dialogRow("增值税专用发票");
        ((EditText) activity.findViewById(R.id.et_color)).setText("白色");

        click(activity.findViewById(R.id.btn_apply));
        // The confirmation dialog repeats the full plate.
        assertTrue(dialogMessage().contains("粤B77777"));
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        // The result screen gets ranking "1", and the form finishes after a successful submit.
        assertEquals("1", started(activity, ParkApplyResultActivity.class).getStringExtra("ranking"));
        assertTrue(activity.isFinishing());
        JsonObject saved = server.data("park").getAsJsonArray("requests").get(0).getAsJsonObject();
        assertEquals("粤B77777", saved.get("plateNumber").getAsString());
        // The owner name comes from the signed-in user's cached nickname.
        assertEquals("小张", saved.get("plateOwnerName").getAsString());
        assertEquals(2, saved.get("invoiceType").getAsInt());
        assertEquals("白色", saved.get("carColor").getAsString());
    }

    @Test
    public void plateChecksAndDuplicates() {
        ApplyCardActivity activity = open(1, "粤B12345");
        TestSupport.idleUntil(() -> text(activity, R.id.tv_invoice_type).length() > 0);
        // The server refuses this plate as already applied for, and nothing is stored.
        click(activity.findViewById(R.id.btn_apply));
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        TestSupport.idleUntil(() -> dialogMessage() != null && dialogMessage().startsWith("车牌为"));
        assertEquals("车牌为粤B12345的车辆已申请月卡，无法重复申请。", dialogMessage());
        assertEquals(0, server.data("park").getAsJsonArray("requests").size());

        ((EditText) activity.findViewById(R.id.et_car_no)).setText("12_45");
        click(activity.findViewById(R.id.btn_apply));
        assertEquals("只能输入中文、字母和数字", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_car_no)).setText("");
        click(activity.findViewById(R.id.btn_apply));
        assertEquals("请输入车牌号码", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Writes the address straight into the cache provider, keyed by its id. Its JSON includes a
     * community list that holds community 1.
     */
    private static void cacheFamilyAddress(long id, String name) {
        ContentValues row = new ContentValues();
        row.put("item_key", String.valueOf(id));
        row.put("json", "{\"id\":" + id + ",\"type\":1,\"status\":3,\"name\":\"" + name + "\",\"communityInfoListJson\":\"[{\\\"id\\\":1,\\\"communityType\\\":1}]\"}");
        RuntimeEnvironment.getApplication().getContentResolver().insert(CacheProvider.CacheUri.ADDRESS, row);
    }

    @Test
    public void pickTheFamilyAddressAndSubmitIt() {
        cacheFamilyAddress(201, "阳光花园3栋1201");
        cacheFamilyAddress(202, "阳光花园5栋0302");
        // Family 202 points to address 302 in community 1. Choosing 202 must therefore submit
        // addressId 302, not 202.
        server.data("park").getAsJsonArray("families").add(GsonHelper.fromJson("{\"id\":202,\"addressId\":302,\"communityId\":1}", JsonObject.class));
        AddressHelper.setAddressId(201L);
        CommunityHelper.setCurrent(GsonHelper.fromJson("{\"id\":1}", CommunityModel.class));
        ApplyCardActivity activity = open(1, "粤B77777");
        // The current address, 201, fills the apartment row, and the company row is hidden.
        assertEquals("阳光花园3栋1201", text(activity, R.id.tv_apartment));
        assertFalse(activity.findViewById(R.id.company_container).isShown());

        click(activity.findViewById(R.id.llt_apartment_container));
        Intent choose = started(activity, FamilySelectActivity.class);
        FamilySelectActivity families = Robolectric.buildActivity(FamilySelectActivity.class, choose).setup().get();
        ListView list = families.findViewById(R.id.list);
        // The list has one row more than the two cached addresses; the tap on position 1 picks
        // 202.
        assertEquals(2, list.getAdapter().getCount() - 1);
        list.performItemClick(null, 1, 1);
        assertEquals(202L, shadowOf(families).getResultIntent().getLongExtra(FamilySelectActivity.KEY_ADDRESS_ID, 0));
        // The two activities were built separately, so the picker's result is passed back by hand.
        shadowOf(activity).receiveResult(choose, Activity.RESULT_OK, shadowOf(families).getResultIntent());
        assertEquals("阳光花园5栋0302", text(activity, R.id.tv_apartment));

        // The family list is asked for once when the form opens and again after the address
        // changes. Waiting for the second call makes the submit use the new families.
        TestSupport.idleUntil(() -> server.calls().stream().filter(c -> c.path.endsWith("listUserFamilyByCommunityId")).count() == 2);
        click(activity.findViewById(R.id.btn_apply));
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        started(activity, ParkApplyResultActivity.class);
        assertEquals(302, server.data("park").getAsJsonArray("requests").get(0).getAsJsonObject().get("addressId").getAsInt());
    }
}
