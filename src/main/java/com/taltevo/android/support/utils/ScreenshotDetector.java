/*
 * Registers a ContentObserver on the external images collection between startListen and
 * stopListen. Each change queries the newest image, takes its file path or display name, and
 * reports it when it contains a keyword. Observer callbacks and the listener both run on the main
 * looper, so the query does too.
 */
package com.taltevo.android.support.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/** Watches the media store for new images that look like screenshots; tells the listener on the main thread. */
public class ScreenshotDetector {
    /**
     * Matched as substrings of the lowercased path, so any folder or file name containing one
     * counts.
     */
    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screencapture", "截屏", "截图"};

    public interface OnScreenShotListener {
        void onShot(String path);
    }

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnScreenShotListener mListener;
    private ContentObserver mObserver;

    private ScreenshotDetector(Context context) {
        mContext = context.getApplicationContext();
    }

    public static ScreenshotDetector newInstance(Context context) {
        return new ScreenshotDetector(context);
    }

    public void setListener(OnScreenShotListener listener) {
        mListener = listener;
    }

    public void startListen() {
        // Repeated starts keep the one observer; stopListen clears it so that a later start
        // registers afresh.
        if (mObserver != null) return;
        mObserver = new ContentObserver(mHandler) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                // Callbacks with no item URI fall back to the whole collection, where sorting by
                // DATE_ADDED descending picks the newest image.
                check(uri == null ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : uri);
            }
        };
        mContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mObserver);
    }

    public void stopListen() {
        if (mObserver == null) return;
        mContext.getContentResolver().unregisterContentObserver(mObserver);
        mObserver = null;
    }

    private void check(Uri uri) {
        String path = null;
        try (Cursor c = mContext.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // Column 0 is DATA; when that is null, the DISPLAY_NAME in column 1 is used.
            if (c != null && c.moveToFirst()) path = c.getString(0) != null ? c.getString(0) : c.getString(1);
        } catch (RuntimeException e) {
            // A failed query, for example one without read permission, falls back to matching the
            // URI text itself.
            path = uri.toString();
        }
        if (path == null) path = uri.toString();
        String lower = path.toLowerCase();
        for (String k : KEYWORDS) {
            if (lower.contains(k)) {
                final String shot = path;
                if (mListener != null) mHandler.post(() -> mListener.onShot(shot));
                return;
            }
        }
    }
}
