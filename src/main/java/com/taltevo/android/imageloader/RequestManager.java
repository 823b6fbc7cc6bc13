/*
 * Starts image downloads on the shared Volley queue and puts each result into its ImageView. The
 * view's tag holds the url it should show, and responses for any other url are dropped.
 */
package com.taltevo.android.imageloader;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageRequest;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;

/** Loads images into views over the app's request queue. */
public class RequestManager {

    /** Loads the picture at url into the view (nothing for an empty url); the view keeps the newest request's image. */
    public static void applyPortrait(final ImageView view, final String url) {
        applyPortrait(view, 0, url);
    }

    /** Like applyPortrait(view, url), showing defaultResId until the picture arrives and when there is none. */
    public static void applyPortrait(final ImageView view, int defaultResId, final String url) {
        // The tag records the newest url; a response for an older url finds a different tag and is
        // dropped, so a reused view never shows a stale picture.
        view.setTag(url);
        if (defaultResId != 0) view.setImageResource(defaultResId);
        if (TextUtils.isEmpty(url)) {
            if (defaultResId == 0) view.setImageDrawable(null);
            return;
        }
        // Max width and height 0 keep the decoded size; RGB_565 stores two bytes per pixel; the
        // error listener does nothing, so the default image or the cleared view stays.
        RestRequestManager.getQueue().add(new ImageRequest(url, bitmap -> {
            if (url.equals(view.getTag())) view.setImageBitmap(bitmap);
        }, 0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.RGB_565, error -> { }));
    }
}
