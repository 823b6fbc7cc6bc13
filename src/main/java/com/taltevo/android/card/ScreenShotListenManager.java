/*
 * Registers a ContentObserver on the external images collection between startListen and
 * stopListen. Each change queries the newest image, and its path reaches the listener only if it
 * differs from the last report, is at most MAX_AGE_SECONDS old and contains one of KEYWORDS.
 * lastPath is the state shared between calls, so the several notifications one saved image can
 * raise end in a single report.
 */
package com.taltevo.android.card;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/** Watches the media store for new screenshots (a fresh image whose path says "screenshot") and reports each once. */
public class ScreenShotListenManager {
    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot", "screencapture", "截屏", "截图"};
    /**
     * This is compared with DATE_ADDED, which is in seconds; an image added 11 s before the check
     * is ignored.
     */
    private static final long MAX_AGE_SECONDS = 10;

    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }

    private final Context context;
    private OnScreenShotListener listener;
    private ContentObserver observer;
    private String lastPath;

    private ScreenShotListenManager(Context context) {
        // Keeps the application context, so the manager never holds on to the calling activity.
        this.context = context.getApplicationContext();
    }

    public static ScreenShotListenManager newInstance(Context context) {
        return new ScreenShotListenManager(context);
    }

    public void setListener(OnScreenShotListener listener) {
        this.listener = listener;
    }

    public void startListen() {
        // A second start while already registered does nothing, so onResume can call it on every
        // resume.
        if (observer != null) return;
        // The main looper makes change callbacks, the query and the listener call all run on the
        // main thread.
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                checkLatestImage();
            }
        };
        // Passing true also delivers changes for item URIs below the collection URI.
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void stopListen() {
        // Stopping twice, or before any start, does nothing.
        if (observer == null) return;
        context.getContentResolver().unregisterContentObserver(observer);
        observer = null;
    }

    private void checkLatestImage() {
        String[] columns = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED};
        try (Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC")) {
            // With no cursor or an empty media store there is nothing to report.
            if (c == null || !c.moveToFirst()) return;
            String path = c.getString(0);
            long added = c.getLong(1);
            // For example, an image added at 1,000 s checked at 1,011 s gives 11 > 10, so it is
            // skipped as too old. A path equal to the last reported one is skipped as well.
            if (path == null || path.equals(lastPath) || System.currentTimeMillis() / 1000 - added > MAX_AGE_SECONDS) return;
            // Locale.ROOT keeps the lowercasing independent of the device language.
            String lower = path.toLowerCase(Locale.ROOT);
            for (String keyword : KEYWORDS) {
                if (lower.contains(keyword)) {
                    // lastPath is recorded only on a keyword match, so an ordinary photo never
                    // blocks a later screenshot report.
                    lastPath = path;
                    if (listener != null) listener.onShot(path);
                    return;
                }
            }
        } catch (SecurityException e) {
            // no storage permission: no screenshot tip
        }
    }
}
