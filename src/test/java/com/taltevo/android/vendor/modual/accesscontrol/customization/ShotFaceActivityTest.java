/*
 * A Robolectric test of taking a face photo and uploading it, with the camera replaced by the
 * StandInCamera shadow. setUp installs the camera, grants the camera permission and makes
 * community 1 of type 0 current. The test brings the preview surface up by calling the activity's
 * surface callbacks itself. It then shoots and confirms, and checks both the activity's result and
 * the photo record at the stub server.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization;

import static com.taltevo.android.vendor.modual.accesscontrol.customization.AclinkTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltevo.android.R;
import com.taltevo.android.TestSupport;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.address.standard.CommunityModel;
import com.taltevo.stub.devices.StandInCamera;
import com.taltevo.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StandInCamera.class)
public class ShotFaceActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        StandInCamera.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CommunityModel community = new CommunityModel();
        community.setId(1L);
        community.setType((byte) 0);
        // The community id set here is the ownerId later checked on the uploaded photo record.
        CommunityHelper.setCurrent(community);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void shootsTheFaceAndSendsIt() {
        ShotFaceActivity activity = Robolectric.buildActivity(ShotFaceActivity.class).setup().get();
        SurfaceView surface = activity.findViewById(R.id.surfaceview);
        // The fake holder keeps the callbacks the activity registered on the surface view.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // the screen's surface comes up
        SurfaceHolder ready = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return new Surface(new SurfaceTexture(0));
            }
        };
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(ready);
            // Reports the surface as created and sized 720x1280 in NV21, so the activity can start
            // its preview.
            callback.surfaceChanged(ready, ImageFormat.NV21, 720, 1280);
        }
        activity.findViewById(R.id.btn_shot).performClick();
        // After the shot, the confirm layout is visible and the tip asks the user to confirm the
        // image.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_confirm).getVisibility());
        assertEquals("确认图像", ((TextView) activity.findViewById(R.id.tips1)).getText().toString());
        activity.findViewById(R.id.btn_confirm).performClick();
        assertTrue(until(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JsonObject photo = server.data("aclinkCustom").getAsJsonArray("facePhotos").get(0).getAsJsonObject();
        assertEquals(1, photo.get("ownerId").getAsInt());
        // The image URL must point at the stub server's /files/ path, so the picture was uploaded
        // before the record was sent.
        assertTrue(photo.get("imgUrl").getAsString().startsWith(server.getBase() + "/files/"));
    }
}
