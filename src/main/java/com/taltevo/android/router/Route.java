/*
 * Holds a context and a url built by Route.Builder; Router.open(Route) only reads the two.
 */
package com.taltevo.android.router;

import android.content.Context;
import android.net.Uri;

/** A route to open: the context, the zl:// url and its parameters. */
public class Route {
    private final Context context;
    private final String url;

    private Route(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public Context getContext() { return context; }

    public String getUrl() { return url; }

    public static class Builder {
        private final Context context;
        /**
         * Null until path or withParam is called.
         */
        private Uri.Builder uri;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder path(String url) {
            // Starts a new builder, so parameters added by withParam before this call are lost;
            // call path first.
            uri = Uri.parse(url).buildUpon();
            return this;
        }

        public Builder withParam(String key, String value) {
            if (uri == null) uri = new Uri.Builder();
            uri.appendQueryParameter(key, value);
            return this;
        }

        public Route build() {
            // With neither path nor withParam called, the url is empty, and Router.open rejects it
            // and returns false.
            return new Route(context, uri == null ? "" : uri.build().toString());
        }
    }
}
