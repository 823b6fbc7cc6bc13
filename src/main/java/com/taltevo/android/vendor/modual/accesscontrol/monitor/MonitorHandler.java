/*
 * Builds the monitoring REST commands, wraps each in a request tagged with a numeric id, and sends
 * it through the RequestHandler base, with this object registered as the callback for every
 * answer. Subclasses get the answers and tell them apart by the id that each method sets. Each
 * instance is bound to one Activity, and every request it creates is given that Activity. Only the
 * alert list keeps its last request, so that the next alert call can cancel it before sending its
 * own.
 */
package com.taltevo.android.vendor.modual.accesscontrol.monitor;

import android.app.Activity;

import com.android.volley.Request;
import com.taltevo.android.vendor.modual.accesscontrol.monitor.rest.CheckMobilePrivilegeRequest;
import com.taltevo.android.vendor.modual.accesscontrol.monitor.rest.ListCurrentVideoRequest;
import com.taltevo.android.vendor.modual.accesscontrol.monitor.rest.ListExceptionWarningRequest;
import com.taltevo.android.vendor.modual.accesscontrol.monitor.rest.ListLocalCamerasRequest;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.aclink.CheckMobilePrivilegeCommand;
import com.taltevo.rest.aclink.ListCurrentVideoCommand;
import com.taltevo.rest.aclink.ListExceptionWarningCommand;

import java.util.List;

/** The monitoring requests; the screens tell them apart by id: 0 videos, 1 privilege, 2 alerts, 4 cameras. */
public abstract class MonitorHandler extends RequestHandler {
    protected final Activity mActivity;
    /**
     * Holds the most recent alert-list request. It stays null until the first listExceptionWarning
     * call and is then replaced on every call, so at most one alert request is tracked at a time.
     */
    private Request mAlertRequest;

    public MonitorHandler(Activity activity) {
        mActivity = activity;
    }

    public void checkMobilePrivilege(long appId) {
        CheckMobilePrivilegeCommand cmd = new CheckMobilePrivilegeCommand();
        cmd.setAppId(appId);
        send(new CheckMobilePrivilegeRequest(mActivity, cmd), 1);
    }

    public void listCurrentVideo(String keyword, Long pageAnchor) {
        ListCurrentVideoCommand cmd = new ListCurrentVideoCommand();
        cmd.setKeyword(keyword);
        cmd.setPageAnchor(pageAnchor);
        send(new ListCurrentVideoRequest(mActivity, cmd), 0);
    }

    /**
     * Each argument goes into the command as given. A null filter or a null pageAnchor is passed
     * through unchanged for the server to interpret.
     */
    public void listExceptionWarning(List<Long> cameraIds, Byte type, Long startTime, Long endTime, Byte periodType, Long pageAnchor) {
        ListExceptionWarningCommand cmd = new ListExceptionWarningCommand();
        cmd.setCameraIds(cameraIds);
        cmd.setType(type);
        cmd.setStartTime(startTime);
        cmd.setEndTime(endTime);
        cmd.setPeriodType(periodType);
        cmd.setPageAnchor(pageAnchor);
        // A new page or filter replaces the alert request still in flight, so its rows and anchor
        // don't arrive.
        if (mAlertRequest != null) cancel(mAlertRequest);
        mAlertRequest = send(new ListExceptionWarningRequest(mActivity, cmd), 2);
    }

    public void listLocalCameras() {
        send(new ListLocalCamerasRequest(mActivity), 4);
    }

    /**
     * The id and the callback are set before call() builds the Volley request, so the answer
     * already carries the id that the subclass switches on. The built request is handed to the
     * base class's call and also returned, so a caller such as listExceptionWarning can cancel it
     * later.
     */
    private Request send(RestRequestBase request, int id) {
        request.setId(id);
        request.setRestCallback(this);
        Request call = request.call();
        call(call);
        return call;
    }
}
