package com.taltevo.android.browser.oauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.taltevo.android.developer.ELog;
import com.taltevo.android.router.Router;

/** Opens a link: a web page with the system's browser (ACTION_VIEW), a zl:// route through the router. */
public class UrlHandler {
    private static final String TAG = "UrlHandler";

    /** A Bundle from the browser routes: "url" is the page, "displayName" its title. */
    public static void redirect(Context context, Bundle bundle) {
        // A null bundle is ignored; a missing "url" stops in the string overload.
        if (bundle != null) redirect(context, bundle.getString("url"));
    }

    public static void open(Context context, Bundle bundle) {
        redirect(context, bundle);
    }

    public static void redirect(Context context, String url) {
        // Null context and null or blank urls do nothing.
        if (context == null || url == null || url.trim().isEmpty()) return;
        url = url.trim();
        String lower = url.toLowerCase();
        if (lower.startsWith("zl://")) {
            Router.open(context, url);
        } else if (lower.startsWith("http://") || lower.startsWith("https://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ELog.e(TAG, "no browser for " + url);
            }
        } else {
            ELog.e(TAG, "cannot open " + url);
        }
    }
}
