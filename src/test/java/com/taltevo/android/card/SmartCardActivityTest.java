/*
 * Covers the smart card screen end to end against StubServer. Each test may first edit the
 * server's card config through card(); open() then runs the app's startup request, waits for its
 * answer and builds SmartCardActivity, so the screen renders from that config. Checks decode the
 * QR and bar code bitmaps back to text and compare them with codes the test computes, and follow
 * clicks to the next started activity. Helpers find a pager page by its title and drive the looper
 * clock, which stays paused.
 */
package com.taltevo.android.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.taltevo.android.R;
import com.taltevo.android.TestSupport;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.card.event.BlurringViewVisibleEvent;
import com.taltevo.android.card.event.CardCollectionEvent;
import com.taltevo.android.support.qrcode.Decoder;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.stub.server.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SmartCardActivityTest {
    /**
     * The card's TOTP secret; expected codes are computed from it, so it must match the secret in
     * the server's card data.
     */
    private static final String KEY = "k3y-10001-smart-card";
    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JsonObject card() {
        // Returns the live object held by the server, so removing entries here changes what the
        // next config request returns.
        return server.data("card").getAsJsonObject("userConfig").getAsJsonObject("smartCardInfo");
    }

    /** As the app does: the config is loaded after startup, then the screen opens and slides in. */
    private SmartCardActivity open() {
        // afterStartup issues the config request; the screen reads the config saved from its
        // answer, so that answer must be delivered before the activity is built.
        Request<?> startup = TaltevoApp.afterStartup(app);
        assertTrue(TestSupport.idleUntil(startup::hasHadResponseDelivered));
        SmartCardActivity activity = Robolectric.buildActivity(SmartCardActivity.class).setup().get();
        // One second of looper time lets the slide-in and other delayed work finish before any
        // check.
        idle(1000);
        return activity;
    }

    private static void idle(long millis) {
        // idleFor advances the paused looper's clock and runs tasks that come due in that span,
        // unlike idle, which only runs tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static View page(Activity activity, String title) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Only pages the pager has built are searched; a title not found yields null.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (title.equals(((TextView) page.findViewById(R.id.tv_title_card)).getText().toString())) return page;
        }
        return null;
    }

    private static String decode(View page, int imageId) {
        ImageView image = page.findViewById(imageId);
        // Assumes the image holds a BitmapDrawable and decodes it with the app's own Decoder.
        return Decoder.getInstance().handleCodeFormPhoto(((BitmapDrawable) image.getDrawable()).getBitmap()).getText();
    }

    @Test
    public void showsMainCardWithTotpCodesAndBusinessCards() {
        SmartCardActivity activity = open();
        // The main card plus one page per standalone handler; the reload test drops
        // standaloneHandlers and is left with 1.
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getCount());
        View main = page(activity, "我的一卡通");
        String totp = SmartCardUtils.createKeyTOTP(KEY);
        assertEquals(SmartCardUtils.getQrCode(app, totp, CardPreferences.getUserConfig(app).getSmartCardInfo().getSmartCardHandlers(),
                true, true), decode(main, R.id.img_qr));
        // The bar code is 10001 followed by the current TOTP.
        assertEquals("10001" + totp, decode(main, R.id.img_bar));
        assertEquals(app.getString(R.string.show_smart_card_to_pay_or_access),
                ((TextView) main.findViewById(R.id.tv_smart_cart_func_tip)).getText().toString());
        View parking = page(activity, "停车卡");
        assertEquals("{\"moduleId\":3,\"data\":\"park-粤B12345\"}", decode(parking, R.id.img_qr));
        assertEquals(2, ((ListView) parking.findViewById(R.id.list_view)).getAdapter().getCount() - 1); // row without URL dropped
        assertEquals(View.VISIBLE, activity.findViewById(R.id.indicator).getVisibility());
        assertFalse(StaticUtils.isDebuggable()); // the code check stays off
    }

    @Test
    public void totpFollowsTheThirtySecondStep() {
        // RFC 6238 (SHA-1) test vectors
        assertEquals("94287082", SmartCardUtils.createKeyTOTP("12345678901234567890", 59_000));
        assertEquals("07081804", SmartCardUtils.createKeyTOTP("12345678901234567890", 1111111109_000L));
        // 1_700_000_010 s is exactly 56_666_667 steps of 30 s, so +19 s stays in the same step and
        // +30 s starts the next one.
        long step = 1_700_000_010_000L;
        assertEquals(SmartCardUtils.createKeyTOTP(KEY, step), SmartCardUtils.createKeyTOTP(KEY, step + 19_000));
        assertNotEquals(SmartCardUtils.createKeyTOTP(KEY, step), SmartCardUtils.createKeyTOTP(KEY, step + 30_000));
    }

    @Test
    public void accessOnlyShowsQrAndNoneShowsNotOpened() {
        JsonArray handlers = card().getAsJsonArray("smartCardHandlers");
        // Dropping the second handler leaves only access: no bar code and the access-only tip.
        handlers.remove(1);
        SmartCardActivity activity = open();
        View main = page(activity, "我的一卡通");
        assertNull(main.findViewById(R.id.img_bar));
        assertEquals(app.getString(R.string.show_smart_card_to_access),
                ((TextView) main.findViewById(R.id.tv_smart_cart_func_tip)).getText().toString());
        activity.finish();

        // Removing the remaining handler leaves none; the same array is edited and a fresh open
        // refetches it, so the main page shows the not-opened tip and hides the codes.
        handlers.remove(0);
        main = page(open(), "我的一卡通");
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_open_tip).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layout_img).getVisibility());
    }

    public static class BlurReceiver {
        /**
         * Visibility flags in the order the events arrived.
         */
        final List<Boolean> blur = new ArrayList<>();

        @Subscribe
        public void on(BlurringViewVisibleEvent e) {
            blur.add(e.visible);
        }
    }

    @Test
    public void noCardInfoClosesWithoutBlur() {
        BlurReceiver receiver = new BlurReceiver();
        // Registered before open so events posted while the screen starts are caught.
        EventBus.getDefault().register(receiver);
        server.data("card").getAsJsonObject("userConfig").remove("smartCardInfo");
        SmartCardActivity activity = open();
        EventBus.getDefault().unregister(receiver);
        assertTrue(activity.isFinishing());
        // With no card info exactly one event arrives, hiding the blur, and the screen finishes.
        assertEquals(Collections.singletonList(false), receiver.blur);
    }

    @Test
    public void businessRowOpensItsRoute() {
        SmartCardActivity activity = open();
        ListView list = page(activity, "停车卡").findViewById(R.id.list_view);
        // Position 1 is the row that carries the parking route.
        list.performItemClick(list, 1, 1);
        assertEquals(com.taltevo.android.vendor.modual.park.ParkActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void codeOpensLandscapeAndItsScreenshotShowsTheTip() {
        SmartCardActivity activity = open();
        View main = page(activity, "我的一卡通");
        String qr = decode(main, R.id.img_qr);
        main.findViewById(R.id.img_qr).performClick();
        Intent landscape = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SmartCardQrCodeLandscapeActivity.class.getName(), landscape.getComponent().getClassName());
        // The landscape screen gets the same text the small QR encodes, under the extra key
        // defined on the bar code landscape class.
        assertEquals(qr, landscape.getStringExtra(SmartCardBarCodeLandscapeActivity.KEY_CODE));
        // Returning RESULT_OK from the landscape screen is what makes the main page show the
        // screenshot tip.
        shadowOf(activity).receiveResult(landscape, Activity.RESULT_OK, null);
        idle(100);
        assertEquals(View.VISIBLE, page(activity, "我的一卡通").findViewById(R.id.layout_screenshot_tip).getVisibility());
    }

    /** The media store the screenshot watcher reads: one fresh screenshot. */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Created under the media authority, so queries to MediaStore URIs land here. Columns
         * follow the caller's projection; the one row gives a screenshot path and the current time
         * in seconds, so it looks fresh.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            c.addRow(new Object[]{"/sdcard/Pictures/Screenshots/Screenshot_1.png", System.currentTimeMillis() / 1000});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void screenshotShowsTipAndGotItHidesIt() {
        // The permission and the provider are both in place before open, so they exist when the
        // screen starts watching.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildContentProvider(Media.class).create("media");
        SmartCardActivity activity = open();
        // Notifying the external images URI wakes the screen's observer, which then queries the
        // Media provider above.
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        idle(100);
        View tip = page(activity, "我的一卡通").findViewById(R.id.layout_screenshot_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        page(activity, "我的一卡通").findViewById(R.id.btn_know).performClick();
        idle(100);
        assertEquals(View.GONE, page(activity, "我的一卡通").findViewById(R.id.layout_screenshot_tip).getVisibility());
    }

    @Test
    public void walletWithoutRouteOpensPlaceholderAndKeyOpensRoute() {
        SmartCardActivity activity = open();
        activity.findViewById(R.id.layout_wallet).performClick();
        // The wallet entry has no route in the config, so the generic placeholder page opens.
        assertEquals("https://app.example/mobile/static/stay_tuned/index.html", shadowOf(app).getNextStartedActivity().getDataString());
        idle(600);
        activity.findViewById(R.id.layout_key).performClick();
        assertEquals(com.taltevo.android.vendor.modual.accesscontrol.userside.KeysActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static void clickRow(String text) {
        // The dialog's content view holds one container whose children are the text rows; every
        // row with a matching text is clicked.
        ViewGroup rows = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text.equals(((TextView) rows.getChildAt(i)).getText().toString())) rows.getChildAt(i).performClick();
        }
    }

    @Test
    public void moreMenuOpensSettingsAndInstructions() {
        SmartCardActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.menu_more);
        clickRow("一卡通设置");
        assertEquals(SmartCardSettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        idle(600);
        shadowOf(activity).clickMenuItem(R.id.menu_more);
        clickRow("使用说明");
        assertEquals("https://app.example/mobile/static/smart_card/help.html", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void followsConfigUpdatesAndCollectionChanges() {
        SmartCardActivity activity = open();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(2);
        // A collection change sends the pager back to the first page.
        EventBus.getDefault().post(new CardCollectionEvent());
        assertEquals(0, pager.getCurrentItem());

        card().remove("standaloneHandlers");
        // Re-running startup with standaloneHandlers gone: the open screen picks up the new config
        // without reopening, leaving one page and hiding the indicator.
        Request<?> reload = TaltevoApp.afterStartup(app);
        assertTrue(TestSupport.idleUntil(reload::hasHadResponseDelivered));
        idle(100);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.indicator).getVisibility());
    }
}
