/*
 * Checks the chooser screen in four of its modes against a stub server and seeded address data.
 * setUp seeds one company with one site and one community project, which the site, building and
 * owner modes draw on. open builds the chooser with a mode, an id, owner type 0 and an optional
 * device, then waits for an exact row count. pick taps a row and reads the activity's answer. This
 * tells apart the modes that return a result from the owner mode, which starts activation instead.
 */
package com.taltevo.android.vendor.modual.accesscontrol.adminside;

import static com.taltevo.android.vendor.modual.accesscontrol.userside.AclinkDoors.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.TestSupport;
import com.taltevo.android.cache.AddressCache;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.vendor.modual.accesscontrol.adminside.model.ChooseModel;
import com.taltevo.android.vendor.modual.accesscontrol.userside.AclinkDoors;
import com.taltevo.ble.data.BleDevice;
import com.taltevo.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.Collections;

/** The chooser in its modes: each lists its choices and answers or goes on with the one tapped. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AclinkChooseActivityTest {
    private StubServer server;
    /**
     * The test application; setUp writes the seeded caches into it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        AclinkDoors.freshProcess();
        // Company 11, type 2, with one office site, id 31; stored in the address cache, it gives
        // the site mode its single row.
        AddressModel company = new AddressModel();
        company.setId(11);
        company.setType((byte) 2);
        company.setDisplayName("塔特沃科技");
        company.setAddressJson("{\"addressSiteDtos\":[{\"id\":31,\"name\":\"科技园A座\"}]}");
        AddressCache.update(app, Collections.singletonList(company));
        // Project 21 is inserted as raw JSON into the community cache; the building mode is opened
        // for this id, and the owner mode passes it on.
        ContentValues project = new ContentValues();
        project.put("json", "{\"id\":21,\"name\":\"科技园\"}");
        app.getContentResolver().insert(CacheProvider.CacheUri.COMMUNITY, project);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static AclinkChooseActivity open(int type, long id, BleDevice device, int rows) {
        // owner_type is always 0 here, whatever the mode.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AclinkChooseActivity.class)
                .putExtra("type", type).putExtra("id", id).putExtra("owner_type", (byte) 0).putExtra("device", device);
        AclinkChooseActivity activity = Robolectric.buildActivity(AclinkChooseActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        // The count includes every adapter row, footers too, and must match exactly.
        assertTrue(until(() -> list.getAdapter().getCount() == rows));
        return activity;
    }

    /** Taps a row; the activity's result id, or -1 when it does not answer. */
    private static long pick(AclinkChooseActivity activity, int row) {
        shadowOf((ListView) activity.findViewById(R.id.listview)).performItemClick(row);
        // A chooser that finishes with RESULT_OK yields its id extra; any other result code, as
        // when the tap starts another screen, yields -1.
        return shadowOf(activity).getResultCode() == Activity.RESULT_OK ? shadowOf(activity).getResultIntent().getLongExtra("id", -1) : -1;
    }

    @Test
    public void companySiteDoorGroupAndBuildingAnswerTheChoice() {
        AclinkChooseActivity site = open(AclinkChooseActivity.TYPE_CHOOSE_COMPANY_SITE, 11, null, 1);
        assertEquals("办公地点", site.getTitle().toString());
        // The single site row answers with id 31 and the site's name.
        assertEquals(31, pick(site, 0));
        assertEquals("科技园A座", shadowOf(site).getResultIntent().getStringExtra("name"));

        // Opened with id 0; the two groups come from the stub server, and row 1 answers with 402.
        AclinkChooseActivity group = open(AclinkChooseActivity.TYPE_CHOOSE_ACLINK_GROUP, 0, null, 2);
        assertEquals("二号楼门禁组", ((ChooseModel) ((ListView) group.findViewById(R.id.listview)).getAdapter().getItem(1)).getName());
        assertEquals(402, pick(group, 1));

        AclinkChooseActivity building = open(AclinkChooseActivity.TYPE_CHOOSE_BUILDING, 21, null, 2);
        assertEquals("所属楼栋", building.getTitle().toString());
        assertEquals(501, pick(building, 0));
    }

    @Test
    public void anOwnerGoesOnToActivateTheController() {
        AclinkDoors.newDoor();
        AclinkListActivity nearby = Robolectric.buildActivity(AclinkListActivity.class).setup().get();
        ListView found = nearby.findViewById(R.id.listView);
        // Here the raw count is used, so 2 means one controller plus the footer.
        assertTrue(until(() -> found.getAdapter().getCount() == 2)); // the controller and the footer
        BleDevice device = (BleDevice) found.getAdapter().getItem(0);

        // With the device and owner type 0, the owner mode lists the company first and project 21
        // second.
        AclinkChooseActivity owner = open(AclinkChooseActivity.TYPE_CHOOSE_OWNER_BT, 0, device, 2);
        assertEquals("选择项目", owner.getTitle().toString());
        assertEquals("[公司]塔特沃科技", ((ChooseModel) ((ListView) owner.findViewById(R.id.listview)).getAdapter().getItem(0)).getName());
        // -1 shows that the project row gives no result; it starts activation instead.
        assertEquals(-1, pick(owner, 1));
        Intent active = shadowOf(owner).getNextStartedActivity();
        assertEquals(AclinkActiveActivity.class.getName(), active.getComponent().getClassName());
        assertEquals(21L, active.getLongExtra("owner_id", 0));
        // The default of 9 makes sure that the 0 read back is the extra actually sent.
        assertEquals(0, active.getByteExtra("owner_type", (byte) 9));
        assertEquals(1, active.getIntExtra("mode", 0));
    }
}
