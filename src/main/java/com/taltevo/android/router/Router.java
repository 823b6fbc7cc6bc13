package com.taltevo.android.router;

import android.content.Context;

/** The app's deep-link router: zl://host/path?query opens the registered target. */
public final class Router {

    private Router() {
    }

    public static void map(String path, Class<?> target, MethodInvoker invoker, ExtraTypes extraTypes) {
        // TODO router issue
    }

    public static boolean open(Context context, String url) {
        return false;
    }

    public static boolean open(Route route) {
        return open(route.getContext(), route.getUrl());
    }
}
