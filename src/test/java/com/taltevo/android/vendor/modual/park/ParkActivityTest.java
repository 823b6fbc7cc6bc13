/*
 * Robolectric tests of ParkActivity, the hub: picking a company, loading lots, building tabs from
 * each lot's features, switching lots, the empty and error states, and the options menu. open()
 * and tabs() are shared with MoreFragmentTest. Every test gets a fresh server. Tests that need
 * other answers first change server.data("park") or replace a handler before they open the hub.
 */
package com.taltevo.android.vendor.modual.park;

import static com.taltevo.android.vendor.modual.park.ParkTests.click;
import static com.taltevo.android.vendor.modual.park.ParkTests.dialogRow;
import static com.taltevo.android.vendor.modual.park.ParkTests.started;
import static com.taltevo.android.vendor.modual.park.ParkTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taltevo.android.R;
import com.taltevo.android.TestSupport;
import com.taltevo.android.cache.AddressCache;
import com.taltevo.android.modual.address.standard.AddressHelper;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.vendor.modual.park.apply.ApplyProgressActivity;
import com.taltevo.android.vendor.modual.park.util.OrganizationHelper;
import com.taltevo.android.volley.vendor.tools.Preferences;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ParkActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the hub as the route does and waits for the lot's title. */
    static ParkActivity open() {
        // appId 1 is the one extra the hub is given here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParkActivity.class).putExtra("appId", 1L);
        // setup() runs create, start and resume. With the looper paused, the hub's requests finish
        // only when the test idles.
        return Robolectric.buildActivity(ParkActivity.class, intent).setup().get();
    }

    /**
     * Returns the pager's page titles in order; a lot with no features gives an empty list.
     */
    static List<String> tabs(ParkActivity activity) {
        PagerAdapter adapter = ((ViewPager) activity.findViewById(R.id.pager)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) titles.add(String.valueOf(adapter.getPageTitle(i)));
        return titles;
    }

    @Test
    public void chooseCompanyThenLotTabsTypesAndVerifications() {
        // A second organization is added so that the hub shows a company choice dialog; the other
        // tests open it without one.
        JsonObject second = new JsonObject();
        second.addProperty("id", 2);
        second.addProperty("name", "星河物业管理有限公司");
        server.data("park").getAsJsonArray("organizations").add(second);
        ParkActivity activity = open();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        ListView companies = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Row 1 is the added company. performItemClick is given a real row view built by the
        // adapter.
        companies.performItemClick(companies.getAdapter().getView(1, null, companies), 1, 1);

        // Tabs, card type tip, verification list and request types come from separate requests
        // that finish in any order, so all of them are awaited together.
        TestSupport.idleUntil(() -> tabs(activity).size() == 4 && activity.mCardTypeTip != null && server.lastCall("/evh/parking/listParkingCarVerifications") != null
                && activity.mParkingCardRequestTypeDTOs != null && !activity.mParkingCardRequestTypeDTOs.isEmpty());
        assertEquals("星河物业管理有限公司", OrganizationHelper.getName());
        // The lot list was asked for with the chosen company's id, 2.
        assertEquals(2, server.lastCall("/evh/parking/listParkingLots").lng("organizationId", 0));
        assertEquals("科技园停车场", text(activity, R.id.text_title));
        assertEquals(List.of("临时车缴费", "月卡充值", "车位预约", "更多"), tabs(activity));
        TestSupport.idleUntil(() -> text(activity, R.id.tv_parking_car_nums).length() > 0);
        // The first lot's header shows its free spaces.
        assertEquals("当前剩余车位：298", text(activity, R.id.tv_parking_car_nums));
        assertEquals("1", activity.mParkingCardRequestTypeDTOs.get(0).getCardTypeId());
        assertEquals("普通月卡可停放地下车库", activity.mCardTypeTip);
        // The default of 8 is read back as 0, which proves the hub stored 0 under "redirect".
        assertEquals(0, LocalPreferences.getInt(activity, "redirect", 8));
    }

    @Test
    public void addressWithoutCommunityAsksForTheCompanyAndLoadsTheLots() {
        // The cached address has an empty community list. The hub must still get the company from
        // the server and load the lots.
        AddressModel address = new AddressModel();
        address.setId(201);
        address.setType((byte) 1);
        address.setCommunityInfoListJson("[]");
        AddressCache.update(RuntimeEnvironment.getApplication(), Collections.singletonList(address));
        AddressHelper.setAddressId(201L);
        ParkActivity activity = open();
        assertTrue(TestSupport.idleUntil(() -> tabs(activity).size() == 4));
        assertEquals("科技园停车场", text(activity, R.id.text_title));
    }

    @Test
    public void pickAnotherLotRebuildsTabsAndIsRemembered() {
        ParkActivity activity = open();
        TestSupport.idleUntil(() -> tabs(activity).size() == 4);
        click(activity.findViewById(R.id.text_title));
        // find() matches only shown views, so these checks read the lot dialog as it is on screen:
        // a lot that has features is listed and a lot without any is left out.
        assertNotNull(ParkTests.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "科技园停车场"));
        assertNull("a lot without any feature is left out", ParkTests.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "旧厂房停车场"));
        // The chosen lot has two features, so the pager is rebuilt with two tabs and the header
        // switches to a count of cars on site.
        dialogRow("创业大厦停车场");

        TestSupport.idleUntil(() -> text(activity, R.id.tv_parking_car_nums).startsWith("当前在场车"));
        assertEquals(List.of("申请月卡", "寻车"), tabs(activity));
        assertEquals("当前在场车：1辆", text(activity, R.id.tv_parking_car_nums));
        // Lot id 2 is stored under "parking_lot", and a new hub opens on that lot, as its title
        // shows.
        assertEquals(2, Preferences.getLong(activity, "parking_lot", 0));
        ParkActivity again = open();
        TestSupport.idleUntil(() -> tabs(again).size() == 2);
        assertEquals("创业大厦停车场", text(again, R.id.text_title));
    }

    @Test
    public void lotWithoutFeaturesShowsComingSoonAndListErrorShowsError() {
        // Only the third lot, which has no features, is kept. The hub then shows the coming-soon
        // text with no tabs and an empty menu.
        JsonArray lots = server.data("park").getAsJsonArray("lots");
        JsonArray closed = new JsonArray();
        closed.add(lots.get(2));
        server.data("park").add("lots", closed);
        ParkActivity activity = open();
        TestSupport.idleUntil(() -> ParkTests.find(activity.getWindow().getDecorView(), "功能即将上线，敬请期待") != null);
        assertEquals(0, tabs(activity).size());
        assertEquals(0, ((Toolbar) activity.findViewById(R.id.actionbar)).getMenu().size());

        // Every later lot list request fails with a 500, and the hub shows its load-failure text.
        server.on("/evh/parking/listParkingLots", c -> {
            throw new StubServer.ApiError(500, "服务器繁忙");
        });
        ParkActivity failed = open();
        assertTrue(TestSupport.idleUntil(() -> ParkTests.find(failed.getWindow().getDecorView(), "获取数据失败") != null));
    }

    @Test
    public void optionsMenuOpensRecordsAndNotice() {
        ParkActivity activity = open();
        TestSupport.idleUntil(() -> tabs(activity).size() == 4);
        shadowOf(activity).clickMenuItem(R.id.menu_action_order_record);
        Intent records = started(activity, OrderRecordActivity.class);
        // The lot id reaches OrderRecordActivity as a Long, so it is compared with 1L.
        assertEquals(1L, records.getSerializableExtra("parkingLotId"));
        click(activity.findViewById(R.id.text_title));
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(activity).clickMenuItem(R.id.menu_action_apply_card_record);
        // flowMode arrives as an Integer of 1.
        assertEquals(1, started(activity, ApplyProgressActivity.class).getSerializableExtra("flowMode"));
        click(activity.findViewById(R.id.text_title));
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(activity).clickMenuItem(R.id.menu_action_user_notice);
        // The user notice screen receives the lot's contact number.
        assertEquals("0755-86000000", started(activity, UserNoticeActivity.class).getStringExtra("noticeContact"));
    }
}
