/*
 * Wraps AndroidX permission checks and requests around fixed permission groups. A screen calls
 * hasPermissions and asks with requestPermissions and a request code. It then forwards its
 * onRequestPermissionsResult arguments to onRequestPermissionResult, which turns them into a
 * single granted or denied callback. When the user must turn a permission on by hand,
 * showPermissionDialog offers the app's settings page.
 */
package com.taltevo.android.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/** Runtime permissions: checks, requests, the result dispatch and the "turn it on in settings" dialog. */
public class PermissionUtils {
    public static final String[] PERMISSION_CAMERA = {Manifest.permission.CAMERA};
    public static final String[] PERMISSION_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Both location entries must be granted for hasPermissionForLocation to return true.
     */
    public static final String[] PERMISSION_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    public static final String[] PERMISSION_PHONE = {Manifest.permission.READ_PHONE_STATE};

    public interface PermissionListener {
        void onPermissionGranted(int requestCode);

        void onPermissionDenied(int requestCode);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // Every permission must be granted; an empty list passes the loop and returns true.
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public static boolean hasPermissionForCamera(Context context) {
        return hasPermissions(context, PERMISSION_CAMERA);
    }

    public static boolean hasPermissionForStorage(Context context) {
        return hasPermissions(context, PERMISSION_STORAGE);
    }

    public static boolean hasPermissionForLocation(Context context) {
        return hasPermissions(context, PERMISSION_LOCATION);
    }

    public static boolean hasPermissionForPhone(Context context) {
        return hasPermissions(context, PERMISSION_PHONE);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // The answer arrives later in the activity's onRequestPermissionsResult, tagged with
        // requestCode.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /** Calls the listener back, granted only when every permission was granted; true when there were results. */
    public static boolean onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults, PermissionListener listener) {
        // false tells the caller that nothing was dispatched, so it can handle the result itself.
        if (listener == null || grantResults == null || grantResults.length == 0) return false;
        for (int r : grantResults) {
            // One non-granted entry is enough: the listener gets a single onPermissionDenied, and
            // the remaining entries are not checked.
            if (r != PackageManager.PERMISSION_GRANTED) {
                listener.onPermissionDenied(requestCode);
                return true;
            }
        }
        listener.onPermissionGranted(requestCode);
        return true;
    }

    public static void showPermissionDialog(int appNameRes, final Activity activity, int requestCode) {
        // A missing or finishing activity cannot host the dialog, so nothing is shown.
        if (activity == null || activity.isFinishing()) return;
        // The positive button opens the system details page for this package, where the user can
        // switch permissions on; the negative button only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage("请在设置中允许" + activity.getString(appNameRes) + "使用所需权限")
                .setPositiveButton("去设置", (dialog, which) -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null))))
                .setNegativeButton("取消", null)
                .show();
    }
}
