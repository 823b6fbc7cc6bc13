/*
 * Stateless helpers for the legacy camera. They turn the screen rotation and the camera facing
 * into a preview rotation, and pick a preview size by aspect ratio.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.facedetect;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

import java.util.List;

/** Camera geometry helpers for the legacy Camera API. */
public class CameraUtil {

    /** The screen's rotation in degrees (0/90/180/270). */
    public static int getDisplayRotation(Activity activity) {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: return 90;
            case Surface.ROTATION_180: return 180;
            case Surface.ROTATION_270: return 270;
            default: return 0;
        }
    }

    /** The preview rotation for Camera.setDisplayOrientation (as its documentation computes it). */
    public static int getDisplayOrientation(int degrees, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // A front camera's preview is mirrored, so the sum is negated. Example: sensor 270 with
        // screen 90 gives (270+90)%360 = 0, then 360%360 = 0. For a back camera, sensor 90 with
        // screen 0 gives 90.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /** The size whose ratio (long side / short side) is closest to the wanted one; the largest on a tie. */
    public static Camera.Size getOptimalPreviewSize(Activity activity, List<Camera.Size> sizes, float ratio) {
        // A portrait ratio is flipped, so 0.75 and 1.333 both look for 1.333.
        float wanted = ratio < 1 ? 1 / ratio : ratio;
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float r = Math.max(size.width, size.height) / (float) Math.min(size.width, size.height);
            float diff = Math.abs(r - wanted);
            // Differences within 0.01 count as equal. Example with wanted 1.333: 1920x1080 has
            // diff 0.444, then 640x480 has diff 0 and wins, then 1280x960 also has diff 0 and a
            // larger area, so it is returned. An empty list returns null.
            if (best == null || diff < bestDiff - 0.01f || (Math.abs(diff - bestDiff) <= 0.01f && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }
}
