/*
 * Keeps a JSON list of door-opening logs in local preferences and uploads it in batches. syncLog
 * appends and saves before sending, so an opening survives a failed upload; syncLogFromDb resends
 * whatever is stored. Only one upload runs at a time. This is tracked by the static mSending,
 * which is shared by every instance. When a batch completes, its entries are dropped and any
 * remainder goes out next.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.cache;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.vendor.modual.accesscontrol.customization.model.LockDevice;
import com.taltevo.android.vendor.modual.accesscontrol.customization.rest.SyncLogRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.aclink.AclinkLogCreateCommand;
import com.taltevo.rest.aclink.AclinkLogDTO;

import java.util.ArrayList;
import java.util.List;

/** The open-door log: each opening is kept on the phone until the server has it. */
public class SyncLogHelper implements RestCallback {
    private static final String KEY_LOGS = "aclink_pending_logs";
    private final Context mContext;
    private static int mSending; // the logs of the upload in flight (0: none)

    public SyncLogHelper(Context context) {
        mContext = context;
    }

    /** Records an opening of this door and sends the log. */
    public void syncLog(LockDevice device) {
        if (device == null) return;
        AclinkLogDTO log = new AclinkLogDTO();
        log.setHardwareId(device.getDeviceAddress());
        log.setDoorId(device.getDoorId());
        log.setAuthId(device.getAuthId());
        log.setKeyId(device.getKeyId());
        // The event time is the phone clock when the opening is recorded, not when the log is
        // uploaded.
        log.setEventTimeMs(System.currentTimeMillis());
        List<AclinkLogDTO> logs = load();
        logs.add(log);
        // Saved before the upload starts, so the log stays stored if the request fails or the app
        // stops.
        save(logs);
        upload(logs);
    }

    /** Sends the openings that were not uploaded yet. */
    public void syncLogFromDb() {
        List<AclinkLogDTO> logs = load();
        if (!logs.isEmpty()) upload(logs);
    }

    private void upload(List<AclinkLogDTO> logs) {
        if (mSending > 0) return; // what is added meanwhile goes when this upload is answered
        // New logs are only appended, so the batch just sent is always the first mSending entries
        // of the stored list.
        mSending = logs.size();
        AclinkLogCreateCommand cmd = new AclinkLogCreateCommand();
        cmd.setLogs(logs);
        SyncLogRequest request = new SyncLogRequest(mContext, cmd);
        request.setRestCallback(this);
        RestRequestManager.addRequest(request.call(), this);
    }

    private List<AclinkLogDTO> load() {
        List<AclinkLogDTO> logs = GsonHelper.fromJson(LocalPreferences.getString(mContext, KEY_LOGS, null),
                new TypeToken<List<AclinkLogDTO>>() { }.getType());
        // A null parse result becomes an empty, mutable list, so callers can add to it.
        return logs == null ? new ArrayList<>() : logs;
    }

    private void save(List<AclinkLogDTO> logs) {
        LocalPreferences.saveString(mContext, KEY_LOGS, GsonHelper.toJson(logs));
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        List<AclinkLogDTO> logs = load();
        // Drops the sent entries and keeps anything appended meanwhile. Example: 3 sent and 2
        // added during the upload leave 5 stored, and subList(3, 5) keeps the 2 new ones to send
        // next. Math.min keeps the start within bounds if the stored list is shorter than the
        // count. The response content is not checked, so any completion counts as delivered.
        logs = new ArrayList<>(logs.subList(Math.min(mSending, logs.size()), logs.size()));
        save(logs);
        mSending = 0;
        if (!logs.isEmpty()) upload(logs);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // The logs stay stored; they go out with the next syncLog or syncLogFromDb call.
        mSending = 0;
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }
}
