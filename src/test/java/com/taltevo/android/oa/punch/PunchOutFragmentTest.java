/*
 * Tests the field punch tab of PunchActivity. With a fixed GPS fix, the tab shows the coordinates
 * and centres the Baidu map with a marker on them. A photo taken through the camera intent is
 * uploaded, and its file URI is sent with the punch. A successful punch reveals a detail card that
 * takes a remark through PunchOutPostRemarkActivity, while a failed upload must leave the server's
 * log empty. setUp does all device preparation, so each test starts on the field tab.
 */
package com.taltevo.android.oa.punch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.google.gson.JsonObject;
import com.taltevo.android.R;
import com.taltevo.android.TestSupport;
import com.taltevo.android.oa.punch.activity.PunchActivity;
import com.taltevo.android.oa.punch.activity.PunchOutPostRemarkActivity;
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

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PunchOutFragmentTest {
    /**
     * The fix set in setUp, 31.2401 and 121.4902, becomes 31.2 and 121.5.
     */
    private static final String PLACE = "（纬度：31.2，经度：121.5）"; // FormatUtils.getFormatNum1: one decimal
    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its roots statically; each test has its own external storage folder
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        server = TestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        // Camera is granted up front because takePhoto expects the tap to start the capture intent
        // directly.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2401);
        fix.setLongitude(121.4902);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The tab tap must follow setup(), since the views exist only once the activity is
        // created.
        activity = Robolectric.buildActivity(PunchActivity.class, new Intent(app, PunchActivity.class).putExtra("organizationId", 1L)).setup().get();
        activity.findViewById(R.id.tv_tab_punch_out).performClick();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the camera and returns the photo the camera app would write; the capture is answered with RESULT_OK. */
    private void takePhoto() throws Exception {
        // A second of main-looper time runs before the tap, so work posted by the tab switch has
        // finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.frame_punch_out_button).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI's path starts with /external/; that prefix is cut and the rest resolved
        // under external storage, where a small JPEG is written in place of the camera app's
        // photo.
        File photo = new File(Environment.getExternalStorageDirectory(), out.getPath().substring("/external/".length()));
        try (FileOutputStream os = new FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, os);
        }
        // No data intent is returned, so the screen must read the photo from the EXTRA_OUTPUT path
        // it supplied.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
    }

    @Test
    public void fieldPunchWithPhotoAndRemark() throws Exception {
        assertTrue(TestSupport.idleUntil(() -> PLACE.equals(text(R.id.tv_address))));
        BaiduMap map = ((TextureMapView) activity.findViewById(R.id.my_map_view)).getMap();
        assertEquals(31.2401, map.getTarget().latitude, 1e-9);
        // The first overlay is the marker, placed at the same fix the map centres on.
        assertEquals(121.4902, ((MarkerOptions) map.getOverlays().get(0).options).getPosition().longitude, 1e-9);

        takePhoto();
        assertTrue(TestSupport.idleUntil(() -> server.data("punch").getAsJsonArray("goOutLogs").size() == 1));
        JsonObject sent = server.lastCall("/evh/techpark/punch/goOutPunchClock").body;
        // imgUri is the server's URI for the uploaded file, not the local path.
        assertTrue(sent.get("imgUri").getAsString().startsWith("cs://1/file/"));
        assertEquals(PLACE, sent.get("locationInfo").getAsString());
        assertEquals(31.2401, sent.get("latitude").getAsDouble(), 1e-9);
        assertTrue(TestSupport.idleUntil(() -> "打卡成功".equals(text(R.id.tv_punch_out_hint))));
        // Another 600 ms lets the success card become visible after the hint has changed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_punch_success_container).getVisibility());
        assertEquals(PLACE, text(R.id.tv_punch_out_detail_address_name));
        assertTrue(text(R.id.tv_punch_out_detail_time).matches(".+年.+月.+日 \\d\\d:\\d\\d"));

        activity.findViewById(R.id.tv_punch_out_detail_add_remark).performClick();
        Intent remark = shadowOf(activity).getNextStartedActivity();
        Activity post = Robolectric.buildActivity(PunchOutPostRemarkActivity.class, remark).setup().get();
        ((EditText) post.findViewById(R.id.et_remark)).setText("拜访客户");
        // The remark is stored on the first field log, and the returning detail card shows it and
        // hides the add-remark link.
        post.findViewById(R.id.btn_submit).performClick();
        assertTrue(TestSupport.idleUntil(() -> "拜访客户".equals(text(R.id.tv_punch_out_detail_remark))));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_punch_out_detail_remark).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_punch_out_detail_add_remark).getVisibility());
        assertEquals("拜访客户", server.data("punch").getAsJsonArray("goOutLogs").get(0).getAsJsonObject().get("description").getAsString());
    }

    @Test
    public void failedUploadSendsNoPunch() throws Exception {
        // From here on every upload fails with status 500.
        server.on("/upload", call -> {
            throw new StubServer.ApiError(500, "存储不可用");
        });
        assertTrue(TestSupport.idleUntil(() -> PLACE.equals(text(R.id.tv_address))));
        takePhoto();
        assertTrue(TestSupport.idleUntil(() -> "图片上传失败，请重试".equals(ShadowToast.getTextOfLatestToast())));
        // The hint keeps its photo-punch text and no log is stored, so a failed upload sends no
        // punch.
        assertEquals("拍照打卡", text(R.id.tv_punch_out_hint));
        assertEquals(0, server.data("punch").getAsJsonArray("goOutLogs").size());
    }
}
