package com.taltevo.stub.devices;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * STAND-IN for the phone's cameras (legacy android.hardware.Camera), on Robolectric's camera
 * shadow: a back camera 0 and a front camera 1 (mounted at 270°), and the 4-argument takePicture
 * that the shadow lacks, which delivers the JPEG of a landscape 640×480 shot. Use with
 * {@code @Config(shadows = StandInCamera.class)} after {@link #install()}.
 */
@Implements(Camera.class)
public class StandInCamera extends ShadowCamera {
    /** The JPEG the next shot delivers. */
    public static byte[] jpeg;

    public static void install() {
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        BufferedImage shot = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = shot.createGraphics();
        g.setColor(new Color(200, 180, 160));
        g.fillRect(0, 0, 640, 480);
        g.setColor(new Color(230, 190, 160));
        g.fillOval(170, 90, 300, 300);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(shot, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        jpeg = out.toByteArray();
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback postview,
                               Camera.PictureCallback jpegCallback) {
        // Calls shutter, then the JPEG callback, at once, never raw or postview, with a null
        // Camera; the platform Camera calls back later, passes itself, and needs a running
        // preview.
        if (shutter != null) shutter.onShutter();
        if (jpegCallback != null) jpegCallback.onPictureTaken(jpeg, null);
    }
}
