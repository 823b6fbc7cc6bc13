/*
 * Checks the door-grouping screen and the storey dialog under Robolectric, with a stub server.
 * With intent_type 1, the screen lists an owner's door groups, marks the current one and answers
 * with the tapped group. With intent_type 0, it lists projects passed in the intent and starts
 * activation for the tapped one. The storey test shows the dialog alone on a plain host activity
 * and reads the choice through its callback.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization;

import static com.taltevo.android.vendor.modual.accesscontrol.customization.AclinkTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.TestSupport;
import com.taltevo.android.vendor.modual.accesscontrol.customization.model.AccessCategory;
import com.taltevo.android.vendor.modual.accesscontrol.customization.model.QrKey;
import com.taltevo.android.vendor.modual.accesscontrol.customization.view.dialog.ChoosenDialog;
import com.taltevo.rest.aclink.DoorLinglingAuthStoreyInfo;
import com.taltevo.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AccessGroupingActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        // A fresh stub server per test, stopped in tearDown.
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void choosesADoorGroupOfTheOwner() {
        // Owner type 0, owner 1 and current group 402, so that group is expected to show as
        // selected.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccessGroupingActivity.class).putExtra("intent_type", 1)
                .putExtra("owner_type", (byte) 0).putExtra("owner_id", 1L).putExtra("group_id", 402L);
        AccessGroupingActivity activity = Robolectric.buildActivity(AccessGroupingActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.list_group);
        // Three rows: a leading none row, then the owner's two groups from the stub server.
        assertTrue(until(() -> list.getAdapter().getCount() == 3));
        assertEquals("门禁分组", activity.getTitle().toString());
        assertEquals("无", ((AccessCategory) list.getAdapter().getItem(0)).getName());
        // Row 2 is marked selected, matching group 402; row 1 is group 401.
        assertTrue(((AccessCategory) list.getAdapter().getItem(2)).isSelect());
        shadowOf(list).performItemClick(1);
        ShadowActivity shadow = shadowOf(activity);
        // Tapping a group finishes with RESULT_OK and returns the group's id and name.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(401L, shadow.getResultIntent().getLongExtra("group_id", 0));
        assertEquals("一号楼", shadow.getResultIntent().getStringExtra("group_name"));
    }

    @Test
    public void aProjectLeadsToActivation() {
        AccessCategory project = new AccessCategory();
        project.setId(1L);
        project.setName("塔特沃园区");
        // The projects come from the intent as a serializable list rather than from the server;
        // here there is one project, with id 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccessGroupingActivity.class).putExtra("intent_type", 0)
                .putExtra("device_address", "C0:4A:00:11:22:44").putExtra("serializable_object", new ArrayList<>(Arrays.asList(project)));
        AccessGroupingActivity activity = Robolectric.buildActivity(AccessGroupingActivity.class, intent).setup().get();
        assertEquals("选择项目", activity.getTitle().toString());
        shadowOf((ListView) activity.findViewById(R.id.list_group)).performItemClick(0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActiveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1L, next.getLongExtra("owner_id", 0));
        // The screen closes itself once activation has been started.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void choosesAStorey() {
        QrKey key = new QrKey();
        // A one-element array holds the callback's value, because the lambda can only capture
        // effectively final locals.
        DoorLinglingAuthStoreyInfo[] chosen = new DoorLinglingAuthStoreyInfo[1];
        ArrayList<ChoosenDialog.ChoosenItem> items = new ArrayList<>();
        // Storeys 1 to 8, with every item pointing at the same QrKey.
        for (int storey = 1; storey <= 8; storey++) {
            DoorLinglingAuthStoreyInfo info = new DoorLinglingAuthStoreyInfo();
            info.setStorey(storey);
            ChoosenDialog.ChoosenItem item = new ChoosenDialog.ChoosenItem();
            item.setStoreyInfo(info);
            item.setObj(key);
            items.add(item);
        }
        // A plain Activity is enough as the dialog's context.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChoosenDialog dialog = new ChoosenDialog(host, "选择楼层", items, info -> chosen[0] = info);
        dialog.show();
        ListView list = dialog.findViewById(R.id.list);
        assertEquals(8, list.getAdapter().getCount());
        // Positions count from 0, so row 2 is the third item and the choice is storey 3.
        shadowOf(list).performItemClick(2);
        assertNotNull(chosen[0]);
        assertEquals(3, (int) chosen[0].getStorey());
        // The dialog dismisses itself after reporting the choice.
        assertTrue(!dialog.isShowing());
    }
}
