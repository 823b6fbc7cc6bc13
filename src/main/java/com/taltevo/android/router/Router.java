package com.taltevo.android.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.developer.ELog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/** The app's deep-link router: zl://host/path?query opens the registered target. */
public final class Router {
    private static final String TAG = "Router";
    private static final String SCHEME = "zl://";
    private static final String UNSUPPORTED = "action/un-support";
    private static final String BROWSER = "browser/i";

    /**
     * Registrations kept in the order map was called; the same path may appear more than once.
     */
    private static final List<Mapping> mappings = new ArrayList<>();
    private static boolean mapped;

    private static final class Mapping {
        final String path;
        final Class<?> target;
        final MethodInvoker invoker;
        final ExtraTypes extraTypes;

        Mapping(String path, Class<?> target, MethodInvoker invoker, ExtraTypes extraTypes) {
            this.path = path;
            this.target = target;
            this.invoker = invoker;
            this.extraTypes = extraTypes == null ? new ExtraTypes() : extraTypes;
        }

        boolean isFragment() {
            // An invoker takes precedence, so a mapping with both an invoker and a Fragment class
            // is not treated as a Fragment.
            return invoker == null && target != null && Fragment.class.isAssignableFrom(target);
        }
    }

    private Router() {
    }

    public static synchronized void map(String path, Class<?> target, MethodInvoker invoker, ExtraTypes extraTypes) {
        mappings.add(new Mapping(path, target, invoker, extraTypes));
    }

    /** Tests: forget every registration, and do not load the generated table afterwards. */
    static synchronized void clear() {
        mappings.clear();
        mapped = true;
    }

    /** Tests: forget every registration; the table is loaded again at the next open. */
    static synchronized void reset() {
        mappings.clear();
        mapped = false;
    }

    public static boolean open(Route route) {
        return open(route.getContext(), route.getUrl());
    }

    public static boolean open(Context context, String url) {
        if (context == null || url == null || url.trim().isEmpty()) {
            ELog.e(TAG, "nothing to open: " + url);
            return false;
        }
        url = url.trim();
        String lower = url.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            Mapping browser = find(BROWSER);
            if (browser == null) {
                // Without a browser route, the url is handed to UrlHandler and counted as opened.
                UrlHandler.redirect(context, url);
                return true;
            }
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            return start(context, browser, bundle);
        }
        if (lower.startsWith(SCHEME)) url = url.substring(SCHEME.length());
        int q = url.indexOf('?');
        String path = q < 0 ? url : url.substring(0, q);
        Mapping mapping = find(path);
        if (mapping == null) {
            ELog.e(TAG, "no route for " + url);
            Mapping unsupported = find(UNSUPPORTED);
            // An unknown path opens the unsupported route if one is registered, and the result is
            // false otherwise.
            return unsupported != null && start(context, unsupported, new Bundle());
        }
        return start(context, mapping, q < 0 ? new Bundle() : parse(url.substring(q + 1), mapping.extraTypes));
    }

    /** The registration of the path that can run: the first invoker or Activity one, else the first Fragment one. */
    private static Mapping find(String path) {
        List<Mapping> all;
        synchronized (Router.class) {
            if (!mapped) {
                // The flag is set before loading, so a find reached while the table loads does not
                // start a second load.
                mapped = true;
                loadTable();
            }
            // The copy lets the path search run outside the lock while map may add entries.
            all = new ArrayList<>(mappings);
        }
        Mapping fragment = null;
        for (Mapping m : all) {
            if (!m.path.equals(path)) continue;
            // When one path is registered as both an Activity or invoker and a Fragment, the
            // non-Fragment mapping wins even if it was registered later.
            if (!m.isFragment()) return m;
            if (fragment == null) fragment = m;
        }
        return fragment;
    }

    /** The generated table registers every route. */
    private static void loadTable() {
        RouterMapping_application.map();
    }

    private static Bundle parse(String query, ExtraTypes types) {
        Bundle bundle = new Bundle();
        for (String pair : query.split("&")) {
            // Empty pieces, as in "a=1&&b=2" or a trailing '&', are skipped.
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            // The type is looked up by the name from the url, and the key is its transfer rename;
            // a pair without '=' gives an empty value.
            put(bundle, types.transfer(name), types.getType(name), value);
        }
        return bundle;
    }

    private static String decode(String s) {
        try {
            // Turns '+' into a space and %xx escapes into characters; a broken escape such as
            // "%zz" leaves the text undecoded.
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    /** Puts the value with its declared type; a value that does not parse is kept as a String. */
    private static void put(Bundle bundle, String key, int type, String value) {
        try {
            switch (type) {
                case ExtraTypes.INT: bundle.putInt(key, Integer.parseInt(value.trim())); return;
                case ExtraTypes.LONG: bundle.putLong(key, Long.parseLong(value.trim())); return;
                case ExtraTypes.BYTE: bundle.putByte(key, Byte.parseByte(value.trim())); return;
                case ExtraTypes.BOOLEAN:
                    // Only "true" or "false", in any case, become a boolean; "1" or "yes" fall
                    // through and are stored as text.
                    if ("true".equalsIgnoreCase(value.trim()) || "false".equalsIgnoreCase(value.trim())) {
                        bundle.putBoolean(key, Boolean.parseBoolean(value.trim()));
                        return;
                    }
                    break;
                default:
                    break;
            }
        } catch (NumberFormatException e) {
            ELog.e(TAG, key + "=" + value + " does not parse, kept as text");
        }
        bundle.putString(key, value);
    }

    /**
     * An invoker is tried first, then a Fragment, then an Activity; a class mapped with no invoker
     * that is neither ends in false.
     */
    private static boolean start(Context context, Mapping mapping, Bundle bundle) {
        if (mapping.invoker != null) {
            mapping.invoker.invoke(context, bundle);
            return true;
        }
        if (mapping.isFragment()) {
            FragmentLaunch.launch(context, mapping.target.getName(), bundle);
            return true;
        }
        if (mapping.target != null && Activity.class.isAssignableFrom(mapping.target)) {
            Intent intent = new Intent(context, mapping.target).putExtras(bundle);
            // Starting from a context that is not an Activity, such as the application, needs a
            // new task, or startActivity throws.
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
        ELog.e(TAG, "route " + mapping.path + " has no target that can run");
        return false;
    }
}
