/*
 * Drives the address list screen end to end against a StubServer. Each test opens the screen
 * through AddressOpenHelper and waits for the company and home lists to fill. It then checks rows,
 * taps actions and compares the server's stored data afterwards. The main looper is paused, so
 * network answers and click handlers run only when settle, tap or confirm idles it. started()
 * hands back started activities one at a time, so tests must read intents in the order their taps
 * produced them.
 */
package com.taltevo.android.modual.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.taltevo.android.R;
import com.taltevo.android.TestSupport;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.manager.SharedPreferenceManager;
import com.taltevo.android.message.group.GroupChatQrCodeActivity;
import com.taltevo.android.modual.address.standard.AddressHelper;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.auth.AuthActivity;
import com.taltevo.android.modual.auth.AuthController;
import com.taltevo.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AllAddressFragmentTest {
    private StubServer server;
    private FragmentLaunch host;
    /**
     * Kept so a test can recreate the same activity, or pause and resume it. After recreate, host
     * must be reassigned because the old instance's views are gone.
     */
    private ActivityController<FragmentLaunch> controller;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the list as the route does and waits for the addresses and the family section's status. */
    private void open(int companies, int homes) {
        Application app = RuntimeEnvironment.getApplication();
        AddressOpenHelper.actionActivity(app, null);
        // The helper launches through the application, so the started intent is taken back from
        // the application's shadow and used to build FragmentLaunch. setup() runs the activity
        // through to resumed and visible.
        controller = Robolectric.buildActivity(FragmentLaunch.class, shadowOf(app).getNextStartedActivity());
        host = controller.setup().get();
        // Also waiting for the progress indicator to hide keeps a test from acting while a request
        // is still running. For example, open(3, 2) needs three company rows and two home rows.
        assertTrue(settle(() -> list(R.id.list_org_addr).getCount() == companies
                && list(R.id.list_family_addr).getCount() == homes && !host.isProgressShowing()));
    }

    /** Lets the answers arrive and the screen lay out (the frame clock moves on). */
    private static boolean settle(BooleanSupplier condition) {
        return TestSupport.idleUntil(() -> {
            // Each poll moves the paused looper on by 50 ms, running any answers and layout passes
            // that fall due, then checks the condition again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    private ListView list(int id) {
        return host.findViewById(id);
    }

    /** The row the list shows at that position (companies and homes are in the server's order). */
    private View row(int listId, int position) {
        ListView list = list(listId);
        // Builds a fresh row view from the adapter rather than reading laid-out children, so any
        // position works whatever is on screen.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly, or null if none
     * does. Unlike Views.find, it ignores visibility.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void tap(View view) {
        // Moving the clock a second before the click spaces consecutive taps apart. Idling
        // afterwards runs the click's posted work, such as starting an activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Assumes the latest dialog is an androidx AlertDialog, otherwise the cast fails. The idle
     * lets the button's handler run before the test continues.
     */
    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean serverHas(long id) {
        // Reads the server's current address data, so a successful leave shows up as the id
        // disappearing.
        for (JsonElement e : server.data("address").getAsJsonArray("addresses")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) return true;
        }
        return false;
    }

    private Intent started() {
        // Each call takes the next started intent off the queue; once none are left it returns
        // null.
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void listsCompaniesAndHomesWithTheServersTextsAndFlags() {
        open(3, 2);
        // The family section's title comes with its own answer, so it is waited for apart from
        // open's list counts.
        assertTrue(settle(() -> "我的家庭".contentEquals(((TextView) host.findViewById(R.id.txt_family_name)).getText())));
        assertEquals("添加家庭住址", ((TextView) host.findViewById(R.id.txt_action_add_address)).getText().toString());
        View home = row(R.id.list_family_addr, 0);
        assertEquals("阳光花园 3栋 1201", ((TextView) home.findViewById(R.id.tv_address_name)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_action_qr).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tv_action_reverify).getVisibility()); // modifyFlag 0
        // Row 1 is the home that offers verification; familyRowActions shows that its verify tap
        // carries addressId 202.
        assertEquals(View.VISIBLE, row(R.id.list_family_addr, 1).findViewById(R.id.tv_action_verify).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.layout_org_empty).getVisibility());
    }

    @Test
    public void loadedAddressesChooseTheCurrentCommunityAndAddress() {
        open(3, 2);
        // After loading, the first home, address 201 in community 1, becomes the current
        // selection.
        assertEquals(Long.valueOf(1), CommunityHelper.getCommunityId());
        assertEquals("阳光花园", CommunityHelper.getCurrent().getName());
        assertEquals(Long.valueOf(201), AddressHelper.getAddressId());
    }

    @Test
    public void homesStillShowAfterTheScreenIsRecreated() {
        open(3, 2);
        host = controller.recreate().get(); // the loaders outlive the view
        // The recreated activity must show the homes again without a new open. list() reads its
        // views because host was reassigned.
        assertTrue(settle(() -> list(R.id.list_family_addr).getCount() == 2));
        assertEquals("阳光花园 3栋 1201", ((TextView) row(R.id.list_family_addr, 0).findViewById(R.id.tv_address_name)).getText().toString());
    }

    @Test
    public void commercialNamespaceHidesHomes() {
        // The namespace type is saved before open so the screen reads it on creation. With the
        // commercial type, the family section is hidden and its status is never requested.
        SharedPreferenceManager.saveString(RuntimeEnvironment.getApplication(), "key_namespace_community_type", "community_commercial");
        open(3, 2);
        assertEquals(View.GONE, host.findViewById(R.id.family_address).getVisibility());
        assertNull(server.lastCall("/evh/ui/user/getFamilyButtonStatus"));
    }

    @Test
    public void addCompanyOrHomeOpensAuthOrCertify() {
        open(3, 2);
        tap(host.findViewById(R.id.txt_action_add_org));
        // With no auth forms on the server, both add actions open AuthActivity. The community type
        // extra is commercial for companies and residential for homes.
        Intent auth = started();
        assertEquals(AuthActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals("community_commercial", auth.getStringExtra(AuthController.KEY_COMMUNITY_TYPE));
        tap(host.findViewById(R.id.txt_action_add_address));
        assertEquals("community_residential", started().getStringExtra(AuthController.KEY_COMMUNITY_TYPE));

        // Editing the server's data in place makes the next listAuthForms answer return one form.
        JsonArray forms = server.data("address").getAsJsonArray("authForms");
        forms.add("form-1");
        controller.pause().resume(); // forms are listed again on resume
        // The second listAuthForms call is the one made on resume; the progress check waits for
        // that reload to finish.
        assertTrue(settle(() -> server.calls().stream().filter(c -> c.path.equals("/evh/ui/user/listAuthForms")).count() == 2 && !host.isProgressShowing()));
        TestSupport.idleUntil(() -> false, 1000); // the answer is handled after the stand-in counted the call
        tap(host.findViewById(R.id.txt_action_add_address));
        // Once a form exists, adding a home opens ApplyCertifyActivity instead of AuthActivity.
        assertEquals(ApplyCertifyActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void familyRowActions() {
        open(3, 2);
        tap(row(R.id.list_family_addr, 0).findViewById(R.id.tv_action_qr));
        Intent qr = started();
        assertEquals(GroupChatQrCodeActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals(1, qr.getIntExtra("type", 0));
        tap(row(R.id.list_family_addr, 0).findViewById(R.id.tv_action_members));
        assertEquals("com.taltevo.android.family.FamilyMemberFragment", started().getStringExtra(FragmentLaunch.KEY_FRAGMENT_NAME));
        tap(row(R.id.list_family_addr, 1).findViewById(R.id.tv_action_verify));
        assertEquals(202L, started().getLongExtra("addressId", 0));

        // After both confirmations the list drops to one row, the server no longer holds 201, and
        // the success toast shows.
        tap(row(R.id.list_family_addr, 0).findViewById(R.id.tv_action_leave));
        confirm();
        confirm(); // asked twice
        assertTrue(settle(() -> list(R.id.list_family_addr).getCount() == 1));
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertTrue(!serverHas(201));
    }

    @Test
    public void companyRowsOpenLeaveAndWithdraw() {
        open(3, 2);
        list(R.id.list_org_addr).performItemClick(row(R.id.list_org_addr, 0), 0, 0);
        assertEquals(301L, started().getLongExtra("enterpriseId", 0));

        // The server refuses the leave for company 303 at row 2. It answers with a dialog carrying
        // its message, and 303 stays in the data.
        tap(row(R.id.list_org_addr, 2).findViewById(R.id.tv_action_leave));
        confirm();
        assertTrue(settle(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请先到后台转让或删除管理员身份") != null));
        assertTrue(serverHas(303));

        // The list falls from three rows to two, so company 301 is still at row 0 for the next
        // step.
        tap(row(R.id.list_org_addr, 1).findViewById(R.id.tv_action_withdraw)); // no confirmation
        assertTrue(settle(() -> list(R.id.list_org_addr).getCount() == 2));
        assertEquals("已撤销申请", ShadowToast.getTextOfLatestToast());

        // Leaving company 301 takes one confirmation. It is then removed from both the list and
        // the server.
        tap(row(R.id.list_org_addr, 0).findViewById(R.id.tv_action_leave));
        confirm();
        assertTrue(settle(() -> list(R.id.list_org_addr).getCount() == 1));
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertTrue(!serverHas(301));
    }
}
