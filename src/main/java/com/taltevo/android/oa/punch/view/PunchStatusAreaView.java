/*
 * Gives each punch area the same lifecycle. Subclasses supply the view hooks, one display method
 * per status code, a filter for status changes, and the request that sends the punch. getView
 * builds the view once and starts the checks. setStatus records a status, shows it if the view
 * exists and tells the listener. The owner forwards the screen's lifecycle to onResume, onPause
 * and the others, and calls release when done.
 */
package com.taltevo.android.oa.punch.view;

import android.app.Activity;
import android.view.View;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.techpark.punch.ListPunchSupportiveAddressCommandResponse;

/**
 * Base of the areas that check the user's place before a punch. Status codes: 0 locating, 1 out of
 * range, 2 location off, 3 locate failed, 4 in range, 5 nothing configured, 6 no permission.
 * setStatus applies a status unless dispathStatus(status) returns true (swallow it); the view is
 * built on the first getView(), and the subclass starts its checks (initStatus) after that.
 */
public abstract class PunchStatusAreaView {

    public interface OnStatusChangeListener {
        void onStatusChange(byte status);
    }

    protected Activity mActivity;
    protected ListPunchSupportiveAddressCommandResponse mResponse;
    protected long mOrganizationId;
    protected View mView;
    /**
     * Starts at 0 (locating), so a freshly built view shows the locating text.
     */
    private byte mStatus;
    /**
     * Makes getView build and start the checks only once; later calls return the same view.
     */
    private boolean mBuilt;
    private OnStatusChangeListener mListener;

    public PunchStatusAreaView(Activity activity, ListPunchSupportiveAddressCommandResponse response, long organizationId) {
        mActivity = activity;
        mResponse = response;
        mOrganizationId = organizationId;
        mStatus = 0;
    }

    /**
     * Order matters: views are found, then the stored status is shown (including one set before
     * the build), then onCreate, and initStatus last, so checks start with every view ready.
     */
    public View getView() {
        if (!mBuilt) {
            mBuilt = true;
            mView = loadView();
            initViews();
            initListener();
            initData();
            showStatus(mStatus);
            onCreate();
            initStatus();
        }
        return mView;
    }

    public byte getStatus() {
        return mStatus;
    }

    protected void setStatus(byte status) {
        // A swallowed status leaves both the stored status and the listener untouched.
        if (dispathStatus(status)) return;
        mStatus = status;
        // Before the view is built the status is only stored; getView shows it later. The listener
        // is told either way.
        if (mBuilt) showStatus(status);
        if (mListener != null) mListener.onStatusChange(status);
    }

    private void showStatus(byte status) {
        switch (status) {
            case 0: currentInPositioning(); break;
            case 1: currentOutOfRange(); break;
            case 2: currentNotOpened(); break;
            case 3: currentFailed(); break;
            case 4: currentSuccess(); break;
            case 5: currentUnset(); break;
            case 6: currentNotHasPermission(); break;
            // Unknown codes are still stored and reported to the listener, but nothing changes on
            // screen.
            default: break;
        }
    }

    public void setOnStatusChangeListener(OnStatusChangeListener listener) {
        mListener = listener;
    }

    /** Stops the checks for good. */
    public void release() {
        // Calls only the onDestroy hook, where subclasses stop their timers.
        onDestroy();
    }

    public abstract RestRequestBase getRequest();

    protected abstract View loadView();

    protected abstract void initViews();

    protected abstract void initListener();

    protected abstract void initData();

    protected abstract void initStatus();

    /** true: swallow this status change. */
    protected abstract boolean dispathStatus(byte status);

    protected abstract void currentInPositioning();

    protected abstract void currentOutOfRange();

    protected abstract void currentNotOpened();

    protected abstract void currentFailed();

    protected abstract void currentSuccess();

    protected abstract void currentUnset();

    protected abstract void currentNotHasPermission();

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
