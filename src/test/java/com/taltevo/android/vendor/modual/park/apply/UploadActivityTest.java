/*
 * Robolectric tests of the upload steps for a card application: business licence, then the front
 * and back of the ID card with its number, then the vehicle licence step. Each step checks its
 * inputs in a fixed order and uploads each picked picture. The step then starts the next screen
 * with the list of attachments collected so far. pick() acts as the picture picker by writing a
 * JPEG to the path it was asked for. setUp grants the camera and storage permissions so that
 * picking needs no prompt.
 */
package com.taltevo.android.vendor.modual.park.apply;

import static com.taltevo.android.vendor.modual.park.ParkTests.click;
import static com.taltevo.android.vendor.modual.park.ParkTests.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.EditText;

import com.taltevo.android.R;
import com.taltevo.android.TestSupport;
import com.taltevo.android.gallery.picturepicker.PicturePicker;
import com.taltevo.android.vendor.modual.park.ParkTests;
import com.taltevo.android.vendor.modual.park.model.UploadAttachment;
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

import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UploadActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps the picture box, picks from the album, and plays the picker: a JPEG at the asked path, RESULT_OK. */
    private static void pick(Activity activity, int box) throws Exception {
        // The picture box opens a sheet; its album row starts PicturePicker with an "output" path.
        click(activity.findViewById(box));
        ParkTests.dialogRow("从相册选择");
        Intent picker = started(activity, PicturePicker.class);
        // A 60x40 JPEG is written to that path and RESULT_OK is returned with an empty intent. The
        // activity has to read the file from the path it passed.
        try (FileOutputStream out = new FileOutputStream(picker.getStringExtra("output"))) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent());
    }

    private static String toast(Activity activity) {
        click(activity.findViewById(R.id.btn_next_step));
        // This returns the latest toast even when the click showed none, so each call is asserted
        // against a different message.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void businessLicenceThenIdCardAreUploaded() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("json", server.data("park").getAsJsonArray("lots").get(0).toString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadBizLicenseActivity.class).putExtras(extras);
        UploadBizLicenseActivity licence = Robolectric.buildActivity(UploadBizLicenseActivity.class, intent).setup().get();
        // Going on with no picture is refused.
        assertEquals("请上传营业执照", toast(licence));
        pick(licence, R.id.front_container);
        click(licence.findViewById(R.id.btn_next_step));
        Intent idStep = started(licence, UploadIDActivity.class);
        // One attachment of type businessLicense is forwarded. The last segment of its uri names
        // the file the server received.
        ArrayList<UploadAttachment> sent = idStep.getParcelableArrayListExtra("attachments");
        assertEquals("businessLicense", sent.get(0).type);
        assertNotNull(server.file(sent.get(0).uri.substring(sent.get(0).uri.lastIndexOf('/') + 1)));

        UploadIDActivity id = Robolectric.buildActivity(UploadIDActivity.class, idStep).setup().get();
        // The checks run in order: front picture, back picture, ID number.
        assertEquals("请上传身份证正面照", toast(id));
        pick(id, R.id.front_container);
        assertEquals("请上传身份证反面照", toast(id));
        pick(id, R.id.back_container);
        assertEquals("请输入身份证号码", toast(id));
        ((EditText) id.findViewById(R.id.et_identity_card)).setText("110105194912310021");
        // This number differs from the accepted one only in its last character, and it is refused
        // as badly formed.
        assertEquals("身份证号码格式有误", toast(id));
        ((EditText) id.findViewById(R.id.et_identity_card)).setText("11010519491231002X");
        click(id.findViewById(R.id.btn_next_step));
        Intent next = started(id, UploadVehicleLicenseActivity.class);
        ArrayList<UploadAttachment> all = next.getParcelableArrayListExtra("attachments");
        // Three attachments reach the vehicle step: the licence and the two ID pictures. Index 2
        // is of type idCard, and its url points at the server.
        assertEquals(3, all.size());
        assertEquals("idCard", all.get(2).type);
        assertTrue(all.get(2).url.startsWith(server.getBase()));
        assertEquals("11010519491231002X", next.getStringExtra("identityCard"));
    }
}
