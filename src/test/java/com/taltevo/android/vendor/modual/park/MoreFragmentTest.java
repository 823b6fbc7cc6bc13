/*
 * Robolectric tests of MoreFragment, the fourth pager page, which takes a plate number and hands
 * it to car search, locking or the card application form. setUp starts the server, signs in, opens
 * the hub, waits for four tabs, turns the pager to index 3 and then polls the fragment manager
 * until the fragment has a view. Each test then drives that fragment through plate(), which types
 * the digits and clicks one action button. The looper is paused, so every network answer needs
 * idling. Results are read from toasts, the top dialog, started intents and the server's recorded
 * calls.
 */
package com.taltevo.android.vendor.modual.park;

import static com.taltevo.android.vendor.modual.park.ParkTests.click;
import static com.taltevo.android.vendor.modual.park.ParkTests.dialogButton;
import static com.taltevo.android.vendor.modual.park.ParkTests.dialogMessage;
import static com.taltevo.android.vendor.modual.park.ParkTests.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.taltevo.android.R;
import com.taltevo.android.TestSupport;
import com.taltevo.android.vendor.modual.park.apply.ApplyCardActivity;
import com.taltevo.android.vendor.modual.park.lock.LockActivity;
import com.taltevo.android.vendor.modual.park.search.SearchCarActivity;
import com.taltevo.android.vendor.modual.park.vehicle.VehicleDetailActivity;
import com.taltevo.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MoreFragmentTest {
    private StubServer server;
    private ParkActivity activity;
    private MoreFragment more;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        ParkTests.signIn();
        activity = ParkActivityTest.open();
        // The tabs exist only after the lot has loaded, so setting page 3 any earlier would find
        // no such page.
        TestSupport.idleUntil(() -> ParkActivityTest.tabs(activity).size() == 4);
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(3);
        // A pager creates its page fragments only when it lays them out, so the loop keeps
        // scanning until a MoreFragment with a view appears; more stays null until then, which
        // keeps the wait going.
        TestSupport.idleUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof MoreFragment && f.getView() != null) more = (MoreFragment) f;
            }
            return more != null;
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Only the digit field is set; the prefix and area code come from the pickers, so "88888" is
     * sent as a full plate such as "粤B88888".
     */
    private void plate(String number, int button) {
        ((EditText) more.getView().findViewById(R.id.et_car_no)).setText(number);
        click(more.getView().findViewById(button));
    }

    /**
     * Covers the two pickers and the three outcomes of a search: an empty plate, a car on site and
     * a car not found.
     */
    @Test
    public void enterPlateWithPickersAndFindCar() {
        assertEquals("粤", ((TextView) more.getView().findViewById(R.id.tv_car_area_prefix)).getText().toString());
        click(more.getView().findViewById(R.id.tv_car_area_code));
        // Picking position 25 gives "Z", as the next assertion checks; a null view is enough for
        // the grid's listener.
        grid().performItemClick(null, 25, 25);
        assertEquals("Z", ((TextView) more.getView().findViewById(R.id.tv_car_area_code)).getText().toString());
        click(more.getView().findViewById(R.id.tv_car_area_code));
        // The code is switched once more, to the item at index 1, before any search runs.
        grid().performItemClick(null, 1, 1);

        // An empty plate is rejected with a toast and never reaches the server.
        plate("", R.id.tv_search);
        assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
        plate("12345", R.id.tv_search);
        // A car on site opens SearchCarActivity with the server's record, which names its space,
        // passed as the "json" extra.
        assertTrue(started(activity, SearchCarActivity.class).getStringExtra("json").contains("B2层 036车位"));
        plate("99999", R.id.tv_search);
        // The lookup runs asynchronously, so the dialog has to be awaited.
        TestSupport.idleUntil(() -> dialogMessage() != null);
        assertEquals("未查询到在场记录，请确认车牌是否有误", dialogMessage());
    }

    /** The plate picker's grid: the content of the dialog on top. */
    private static GridView grid() {
        // This relies on the picker dialog setting the grid as the only child of its content view.
        return (GridView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * One plate goes from unverified, to pending after the dialog's positive button, to the
     * refusals for a car that is not on site.
     */
    @Test
    public void lockNeedsAVerifiedPlate() {
        plate("88888", R.id.tv_lock);
        TestSupport.idleUntil(() -> dialogMessage() != null);
        assertEquals("该车牌号未认证，请先绑定车辆", dialogMessage());
        // The positive button does two things: it opens VehicleDetailActivity and it sends
        // requestCarVerification with the owner name asserted below.
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(started(activity, VehicleDetailActivity.class).getStringExtra("json").contains("粤B88888"));
        assertEquals("张伟", server.lastCall("/evh/parking/requestCarVerification").str("plateOwnerName"));

        // The same plate now answers "under review", which shows the verification request changed
        // the server's state. The wait names the exact text because the previous dialog may still
        // be the latest one.
        plate("88888", R.id.tv_lock);
        TestSupport.idleUntil(() -> "该车牌号正在审核中，请先完成认证".equals(dialogMessage()));
        // Without this dismissal, the wait for a non-null message further down would be met at
        // once by the old dialog.
        ShadowDialog.getLatestDialog().dismiss();
        plate("12345", R.id.tv_lock);
        assertTrue(started(activity, LockActivity.class).getStringExtra("json").contains("粤B12345"));
        plate("77777", R.id.tv_lock);
        TestSupport.idleUntil(() -> dialogMessage() != null);
        assertEquals("该车当前不在场，无法进行锁车/解锁操作", dialogMessage());
    }

    @Test
    public void applyForCardChecksThePlateAndOpensTheForm() {
        // The underscore fails a local check, so a toast appears and no form opens.
        plate("12_45", R.id.tv_apply_card);
        assertEquals("只能输入中文、字母和数字", ShadowToast.getTextOfLatestToast());
        // The form receives the full plate and card type "1", the first request type the hub
        // loaded.
        plate("77777", R.id.tv_apply_card);
        Intent form = started(activity, ApplyCardActivity.class);
        assertEquals("粤B77777", form.getStringExtra("plateNumber"));
        assertEquals("1", form.getStringExtra("cardTypeId"));
    }
}
