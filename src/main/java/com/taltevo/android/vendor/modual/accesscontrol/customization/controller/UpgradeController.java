/*
 * Drives a door firmware upgrade as a chain of REST callbacks and main-thread posts.
 * loadUpgradeMsg asks for authorization. The reply's Base64 message becomes mCmdData, and its URL
 * is downloaded on a worker thread. The finished file triggers command 13, and upgradeVerify sends
 * the door's answer for checking. A "0" verdict starts the transfer service three seconds later.
 * One UpgradeDialog is reused for every step's text, progress and retry question. setAddress must
 * come first, because its door id and address feed every request, the command and the transfer.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taltevo.android.core.utils.FileProviderUtil;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.plugin.bt.upgrade.DfuBaseService;
import com.taltevo.android.sdk.widget.dialog.UpgradeDialog;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.accesscontrol.customization.rest.AclinkUpgradeAuthRequest;
import com.taltevo.android.vendor.modual.accesscontrol.customization.rest.AclinkUpgradeVerifyRequest;
import com.taltevo.android.vendor.modual.accesscontrol.customization.utils.CmdHelper;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.aclink.AclinkUpgradeCommand;
import com.taltevo.rest.aclink.AclinkUpgradeResponse;
import com.taltevo.rest.aclink.UpgrateAuthRestResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A door's firmware upgrade for a screen that runs the BLE link itself (the nearby list): the
 * server's authorization, the package download, command 13 through the screen's listener, the
 * server's check of the door's answer, then the transfer (DfuBaseService) with its progress.
 */
public class UpgradeController implements RestCallback {
    private static final String TAG = "UpgradeController";
    /**
     * The ids let onRestComplete tell the replies apart; any id other than REQUEST_AUTH is handled
     * as the verification reply.
     */
    private static final int REQUEST_AUTH = 1;
    private static final int REQUEST_VERIFY = 2;

    private final Context mContext;
    private final CmdHelper.CmdReadResultListener mListener;
    /**
     * Bound to the main looper, so download results and the delayed transfer start run on the UI
     * thread, where the dialog and toasts are used.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private UpgradeDialog mDialog;
    private String mAddress;
    private long mDoorId;
    /**
     * Command 13's payload, decoded from the authorization reply; it stays null until that reply
     * arrives with a message.
     */
    private byte[] mCmdData;
    /**
     * Set on the main thread once the download finishes, and read later by startTransfer.
     */
    private String mHexPath;

    public UpgradeController(Context context, CmdHelper.CmdReadResultListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Listens for the transfer service's progress and error broadcasts. Pair it with
     * unregisterReceiver in the screen's lifecycle so the receiver does not outlive the screen.
     */
    public void registerReceiver(Context context) {
        IntentFilter filter = new IntentFilter(DfuBaseService.BROADCAST_PROGRESS);
        filter.addAction(DfuBaseService.BROADCAST_ERROR);
        LocalBroadcastManager.getInstance(context).registerReceiver(mDfuReceiver, filter);
    }

    public void unregisterReceiver(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mDfuReceiver);
    }

    public void setAddress(String mac, long doorId) {
        mAddress = mac;
        mDoorId = doorId;
    }

    public byte[] upgradeCmdData() {
        return mCmdData;
    }

    /** Asks the server for the upgrade (package url and the door's command). */
    public void loadUpgradeMsg() {
        show("请求更新指令...", false);
        AclinkUpgradeCommand cmd = new AclinkUpgradeCommand();
        cmd.setId(mDoorId);
        send(new AclinkUpgradeAuthRequest(mContext, cmd), REQUEST_AUTH);
    }

    public void sendUpgradeCmd(byte[] data) {
        // Command 13 goes to the stored address with flag byte 0. The screen's listener is then
        // set on the shared CmdHelper so the door's answer reaches it.
        CmdHelper.getInstance().sendCmd(mAddress, 13, (byte) 0, data);
        CmdHelper.getInstance().setCmdReadResultListener(mListener);
    }

    /** The door's answer to command 13 goes to the server for checking. */
    public void upgradeVerify(String message) {
        show("指令返回校验...", false);
        AclinkUpgradeCommand cmd = new AclinkUpgradeCommand();
        cmd.setId(mDoorId);
        cmd.setMessage(message);
        send(new AclinkUpgradeVerifyRequest(mContext, cmd), REQUEST_VERIFY);
    }

    private void send(RestRequestBase request, int id) {
        // The id is set before call(), and onRestComplete uses it to choose the branch.
        request.setId(id);
        request.setRestCallback(this);
        RestRequestManager.addRequest(request.call(), this);
    }

    private void show(String content, boolean question) {
        // The dialog is built on the first call only; later calls change its text and button
        // state. Its confirm button restarts at loadUpgradeMsg, so a retry asks for a fresh
        // authorization.
        if (mDialog == null) {
            mDialog = new UpgradeDialog(mContext, content, new UpgradeDialog.OnConfirmClickedListener() {
                @Override
                public void onConfirmClicked() {
                    loadUpgradeMsg();
                }

                @Override
                public void onCancelClicked() {
                }
            });
        }
        mDialog.setContent(content);
        // The question flag is passed to setBtnHidden unchanged.
        mDialog.setBtnHidden(question);
        mDialog.show();
    }

    private void download(final String url, final String version) {
        show("开始下载远程包", false);
        // The network read runs off the UI thread; the outcome is handed back through mHandler.
        new Thread(() -> {
            File hex = null;
            // Without mounted external storage, hex stays null and the failure branch below runs.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File dir = new File(Environment.getExternalStorageDirectory(), "taltevo/aclink");
                dir.mkdirs();
                // The name comes from the version: for example, version "1.2" gives
                // aclink_package_1.2.hex under taltevo/aclink.
                hex = new File(dir, "aclink_package_" + version + ".hex");
                // Bytes go to a .tmp file, which is renamed only after the whole stream was read.
                // The .hex name therefore never points to a partial file, and a failed rename
                // counts as a failure.
                File tmp = new File(dir, "aclink_package_" + version + ".tmp");
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(tmp)) {
                        byte[] buf = new byte[1024];
                        int n;
                        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                    }
                    if (!tmp.renameTo(hex)) hex = null;
                } catch (Exception e) {
                    // Any network or file error ends in the same failure path as missing storage.
                    ELog.e(TAG, "download " + e);
                    hex = null;
                }
            }
            final File file = hex;
            mHandler.post(() -> {
                // A null file closes the dialog and ends the flow with a storage hint.
                if (file == null) {
                    mDialog.dismiss();
                    ToastManager.showToastShort(mContext, "无法下载安装文件，请检查SD卡是否挂载");
                    return;
                }
                mHexPath = file.getPath();
                show("升级包下载完成，发送升级指令", false);
                // Command 13 is sent only once the package is on disk, so verification and
                // transfer never start without a file.
                sendUpgradeCmd(mCmdData);
            });
        }).start();
    }

    private void startTransfer() {
        // The service receives the door address, the package path and a content URI from
        // FileProviderUtil, marked as an application-type octet stream.
        Intent intent = new Intent(mContext, DfuBaseService.class);
        intent.putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, mAddress);
        intent.putExtra(DfuBaseService.EXTRA_DEVICE_NAME, "aclink");
        intent.putExtra(DfuBaseService.EXTRA_MIME_TYPE, DfuBaseService.MIME_TYPE_OCTET_STREAM);
        intent.putExtra(DfuBaseService.EXTRA_FILE_TYPE, DfuBaseService.TYPE_APPLICATION);
        intent.putExtra(DfuBaseService.EXTRA_FILE_PATH, mHexPath);
        intent.putExtra(DfuBaseService.EXTRA_FILE_URI, FileProviderUtil.fromFile(mContext, new File(mHexPath)));
        mContext.startService(intent);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        if (request.getId() == REQUEST_AUTH) {
            // The authorization reply is cast to UpgrateAuthRestResponse, the type its request is
            // expected to produce.
            AclinkUpgradeResponse upgrade = ((UpgrateAuthRestResponse) response).getResponse();
            // The URL and the message must both be present; otherwise no further step starts.
            if (upgrade != null && upgrade.getDownloadUrl() != null && upgrade.getMessage() != null) {
                mCmdData = Base64.decode(upgrade.getMessage(), Base64.DEFAULT);
                download(upgrade.getDownloadUrl(), upgrade.getVersion());
            }
        } else if ("0".equals(((StringRestResponse) response).getResponse())) {
            // The string "0" means the server accepted the door's answer; the transfer then starts
            // 3000 ms later on the main handler.
            show("连接成功，正在升级....", false);
            mHandler.postDelayed(this::startTransfer, 3000);
        } else {
            // Any other verdict closes the dialog and ends the flow.
            mDialog.dismiss();
            ToastManager.showToastShort(mContext, "服务器验证失败");
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // A failure at either step turns the dialog into the retry question; confirming starts
        // again from authorization.
        show("服务器请求失败，是否重试", true);
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }

    private final BroadcastReceiver mDfuReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without EXTRA_DATA reads as 0.
            int value = intent.getIntExtra(DfuBaseService.EXTRA_DATA, 0);
            // The error action is tested first, so an error broadcast never moves the progress
            // bar. Completion is tested before the general value >= 0 branch.
            if (DfuBaseService.BROADCAST_ERROR.equals(intent.getAction())) {
                show("升级失败，是否重试", true);
            } else if (value == DfuBaseService.PROGRESS_COMPLETED) {
                mDialog.dismiss();
                ToastManager.showToastShort(mContext, "升级成功");
            } else if (value >= 0) {
                mDialog.setProgress(value);
            }
        }
    };
}
