/*
 * Holds one API call's command, endpoint, response class and outcome, and turns delivery into
 * callbacks. A request is built, given a callback, then turned into a Volley request by call().
 * GsonRequest posts it and later calls notifyComplete or notifyError, and both of these record the
 * outcome before reporting it and then end in DONE.
 */
package com.taltevo.android.volley.vendor;

import android.content.Context;

import com.android.volley.Request;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;

/**
 * One call of the platform API: the command is posted as JSON to server base + api, the answer
 * is parsed into the response class. Subclasses name the api and the response class in their
 * constructor. The callback runs on the main thread: RUNNING, then onRestComplete or
 * onRestError, then DONE; QUIT when the network is unavailable.
 */
public abstract class RestRequestBase {

    /**
     * The state is IDLE until the first notifyState; notifyComplete and notifyError always end in
     * DONE.
     */
    public enum RestState { IDLE, RUNNING, DONE, QUIT }

    /**
     * Recorded as the error code of a successful call; an envelope whose code is 200 or missing
     * counts as success.
     */
    public static final int ERROR_CODE_OK = 200;
    public static final int ERROR_CODE_NETWORK = -1;

    private final Context mContext;
    private Object mCommand;
    private String mApi;
    /**
     * Defaults to the base envelope, so a subclass that never calls setResponseClazz still parses
     * the error fields.
     */
    private Class<? extends RestResponseBase> mResponseClazz = RestResponseBase.class;
    private RestCallback mRestCallback;
    private int mId;
    /**
     * 0 until an outcome arrives; ERROR_CODE_OK after success, and the code passed to notifyError
     * after a failure.
     */
    private int mErrCode;
    private RestState mState = RestState.IDLE;
    private RestResponseBase mRestResponse;

    public RestRequestBase(Context context) {
        this(context, null);
    }

    public RestRequestBase(Context context, Object command) {
        mContext = context;
        mCommand = command;
    }

    protected void setApi(String api) { mApi = api; }

    public String getApi() { return mApi; }

    /** The endpoint and its command, a key to cache the answer under. */
    public String getApiKey() {
        // Example: api /evh/flow/deleteFlowCase with a command serialized as {"id":1} gives
        // /evh/flow/deleteFlowCase?{"id":1}, and a null command gives just the api. Two requests
        // with equal commands share a key.
        return mApi + (mCommand == null ? "" : "?" + GsonHelper.toJson(mCommand));
    }

    protected void setResponseClazz(Class<? extends RestResponseBase> clazz) { mResponseClazz = clazz; }

    public Class<? extends RestResponseBase> getResponseClazz() { return mResponseClazz; }

    public Object getCommand() { return mCommand; }

    public void setCommand(Object command) { mCommand = command; }

    public Context getContext() { return mContext; }

    public int getId() { return mId; }

    public void setId(int id) { mId = id; }

    public int getErrCode() { return mErrCode; }

    public RestState getState() { return mState; }

    public RestResponseBase getRestResponse() { return mRestResponse; }

    public RestCallback getRestCallback() { return mRestCallback; }

    public void setRestCallback(RestCallback callback) { mRestCallback = callback; }

    /** The queueable request for executeRequest / RestRequestManager.addRequest. */
    public Request<RestResponseBase> call() {
        // Builds a new GsonRequest on each call; the body is serialized from the command at that
        // moment, so the command must be set before calling.
        return new GsonRequest(this);
    }

    /** Runs on the network thread with the parsed answer before the callback; subclasses keep caches here. */
    public void onResponseParsed(RestResponseBase response) {
    }

    /**
     * The state is saved before the callback runs, so getState inside onRestStateChanged already
     * reports the new state.
     */
    public void notifyState(RestState state) {
        mState = state;
        if (mRestCallback != null) mRestCallback.onRestStateChanged(this, state);
    }

    /**
     * The response and code are saved before the callback so it can read them; DONE is sent only
     * after the callback returns.
     */
    public void notifyComplete(RestResponseBase response) {
        mRestResponse = response;
        mErrCode = ERROR_CODE_OK;
        if (mRestCallback != null) mRestCallback.onRestComplete(this, response);
        notifyState(RestState.DONE);
    }

    public void notifyError(int errorCode, String message) {
        mErrCode = errorCode;
        // No callback, or a callback returning false, leaves the message to the REST layer.
        boolean handled = mRestCallback != null && mRestCallback.onRestError(this, errorCode, message);
        // A null context or message skips the toast silently.
        if (!handled && mContext != null && message != null) ToastManager.showToastShort(mContext, message);
        notifyState(RestState.DONE);
    }
}
