/*
 * Carries a RestRequestBase through Volley. The constructor fixes the URL and serializes the
 * command once. On the network thread the answer is parsed into the request's response class, and
 * on success the request sees it early; on the main thread the envelope's error code then routes
 * to notifyComplete or notifyError, while transport failures go to RestRequestManager.
 */
package com.taltevo.android.volley.vendor.impl;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.signature.SignatureHelper;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.android.volley.vendor.tools.Preferences;
import com.taltevo.rest.RestResponseBase;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/** The Volley request of a {@link RestRequestBase}: JSON command in, typed envelope out. */
public class GsonRequest extends Request<RestResponseBase> {
    private final RestRequestBase mRestRequest;
    private final byte[] mBody;
    private String mServerBase;

    public GsonRequest(RestRequestBase restRequest) {
        // The URL is built from the server base at construction; a later change of that base does
        // not reach this request unless setServerBase is used.
        super(Method.POST, url(restRequest.getApi()), null);
        mRestRequest = restRequest;
        Object command = restRequest.getCommand();
        // A null command still posts an empty JSON object; the body is fixed here, so later
        // setCommand calls do not change it.
        mBody = (command == null ? "{}" : GsonHelper.toJson(command)).getBytes(StandardCharsets.UTF_8);
        setShouldCache(false);
        // Sets a 15 second timeout with no retries, so Volley never resends the POST.
        setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
    }

    static String url(String api) {
        return url(Preferences.getServerBase(), api);
    }

    /**
     * Joins the two parts with exactly one slash. Example: "srv/" with "/a" gives "srv/a", "srv"
     * with "a" gives "srv/a", and "srv" with "/a" stays "srv/a"; null parts count as empty.
     */
    static String url(String base, String api) {
        if (base == null) base = "";
        if (api == null) api = "";
        if (base.endsWith("/") && api.startsWith("/")) return base + api.substring(1);
        if (!base.endsWith("/") && !api.startsWith("/")) return base + "/" + api;
        return base + api;
    }

    /** Sends this request to another server than the app's (the pay server). */
    public void setServerBase(String serverBase) {
        mServerBase = serverBase;
    }

    @Override
    public String getUrl() {
        // Recomputed on each call when a server base is set; otherwise this is the URL fixed at
        // construction.
        return mServerBase == null ? super.getUrl() : url(mServerBase, mRestRequest.getApi());
    }

    public RestRequestBase getRestRequest() {
        return mRestRequest;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        return mBody;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Signs the exact bytes that are sent, together with the api path.
        return SignatureHelper.headers(mRestRequest.getApi(), mBody);
    }

    @Override
    protected Response<RestResponseBase> parseNetworkResponse(NetworkResponse response) {
        String json = new String(response.data, StandardCharsets.UTF_8);
        // Runs on Volley's network thread.
        RestResponseBase parsed = GsonHelper.fromJson(json, mRestRequest.getResponseClazz());
        // An unparseable answer becomes a ParseError and reaches deliverError, not notifyError.
        if (parsed == null) return Response.error(new ParseError(response));
        Integer code = parsed.getErrorCode();
        // Only successful envelopes reach onResponseParsed; error envelopes still count as a
        // Volley success and are split out in deliverResponse.
        if (code == null || code == RestRequestBase.ERROR_CODE_OK) mRestRequest.onResponseParsed(parsed);
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(RestResponseBase response) {
        Integer code = response.getErrorCode();
        // A missing code counts as success, by the same rule used in parseNetworkResponse.
        if (code == null || code == RestRequestBase.ERROR_CODE_OK) {
            mRestRequest.notifyComplete(response);
        } else {
            // Server errors with a code other than 200 go through notifyError, which may toast the
            // description.
            mRestRequest.notifyError(code, response.getErrorDescription());
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        // Transport, timeout and parse failures are handed to RestRequestManager to turn into a
        // callback.
        RestRequestManager.deliverError(mRestRequest, error);
    }
}
