/*
 * Wraps one ContentObserver per instance. register creates the observer once and watches the Uri
 * together with its descendants. Changes arrive on the main looper and call the listener with the
 * Uri passed to the constructor. unregister releases the observer, and register may be called
 * again afterwards.
 */
package com.taltevo.android.cache.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/** Tells a listener, on the main thread, when the cache behind a Uri (or below it) changes; it hands back the Uri it was given. */
public class ChangeNotifier {

    public interface ContentListener {
        void onContentDirty(Uri uri);
    }

    private final Context context;
    private final Uri uri;
    private final ContentListener listener;
    private ContentObserver observer;

    public ChangeNotifier(Context context, Uri uri, ContentListener listener) {
        // The application context, so the observer holds no screen.
        this.context = context.getApplicationContext();
        this.uri = uri;
        this.listener = listener;
    }

    public ChangeNotifier register() {
        // Calling register twice does not add a second observer.
        if (observer == null) {
            observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    if (listener != null) listener.onContentDirty(uri);
                }
            };
            // true also reports changes to Uris below this one.
            context.getContentResolver().registerContentObserver(uri, true, observer);
        }
        return this;
    }

    public void unregister() {
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
            // Cleared so that a later register creates a new observer.
            observer = null;
        }
    }
}
