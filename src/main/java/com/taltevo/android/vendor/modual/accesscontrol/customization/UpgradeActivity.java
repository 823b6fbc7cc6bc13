/*
 * Drives a firmware upgrade of a Bluetooth access-control device from a single screen. A button
 * sends an authorization request for the door id. The server response supplies a download URL, a
 * version and a Base64 payload. A background thread saves the package to external storage, and the
 * decoded payload is then written to the device through CmdHelper. The device's reply arrives in
 * cmdReadResult and is sent back to the server for verification; a "0" answer starts
 * DfuBaseService on the downloaded file, with limited retries. Two receivers, live only while the
 * screen is resumed, feed GATT and DFU events into one shared UpgradeDialog. Connection flags and
 * the packet queue are static fields in AccessConstants and CmdHelper, shared with other code.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.core.utils.FileProviderUtil;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.plugin.bt.common.BleGattService;
import com.taltevo.android.plugin.bt.helper.BleConstants;
import com.taltevo.android.plugin.bt.helper.BleHelper;
import com.taltevo.android.plugin.bt.upgrade.DfuBaseService;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.UpgradeDialog;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.accesscontrol.customization.common.AccessConstants;
import com.taltevo.android.vendor.modual.accesscontrol.customization.rest.AclinkUpgradeAuthRequest;
import com.taltevo.android.vendor.modual.accesscontrol.customization.rest.AclinkUpgradeVerifyRequest;
import com.taltevo.android.vendor.modual.accesscontrol.customization.utils.CmdHelper;
import com.taltevo.android.vendor.modual.accesscontrol.customization.utils.PrintUtil;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.aclink.AclinkUpgradeCommand;
import com.taltevo.rest.aclink.AclinkUpgradeResponse;
import com.taltevo.rest.aclink.UpgrateAuthRestResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Implements both the device-reply listener and the REST callback, so replies from the device and
 * responses from the server all come back into this one object and move the same flow forward.
 */
public class UpgradeActivity extends BaseFragmentActivity implements CmdHelper.CmdReadResultListener, RestCallback {
    private final static String TAG = "UpgradeActivity";
    private static final String KEY_DEVICE_ADDRESS = "key_device_address";
    private static final String DOOR_ACCESS = "door_access";
    /**
     * Message codes that the download thread posts to mHandler, so that dialog updates run on the
     * thread that owns the handler and not on the download thread.
     */
    private static final int DOWN_NOSDCARD = 0;
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;

    /**
     * Set as the id of each outgoing request, so onRestComplete can tell the authorization
     * response apart from the verification response.
     */
    private final int REQUEST_UPGRADE_AUTH = 1;
    private final int REQUEST_UPGRADE_VERIFY = 2;

    /**
     * Overwritten in onCreate by the intent extra, which is null when the caller gave none; the
     * null checks in the BLE methods exist for that case.
     */
    private String deviceAddress = "00:11:22:33:44:55";
    private UpgradeDialog upgradeDialog;

    /**
     * Shared by both delayed upgrade runnables and read by the failure prompts in
     * updateProgressBar and onRestError, which appear only when hasUpdatedCount equals this value.
     */
    private int upgradeMaxTryCount = 3;//升级最大重试次数
    private int hasUpdatedCount = 0;//已经升级的次数

    /**
     * Filled from the authorization response and then read by the download thread as the source
     * address.
     */
    private String hexUrl = "";
    private String savePath = "";
    /**
     * Stays empty until a download run finds external storage mounted; upgrade() hands this path
     * to the DFU service.
     */
    private String hexFilePath = "";
    private String tmpFilePath = "";
    private String hexFileSize;
    private String tmpFileSize;
    private String curVersion;
    /**
     * Written by the download thread and read on the handler's thread when DOWN_UPDATE arrives.
     */
    private int progress;
    /**
     * The download loop keeps reading only while this is false.
     */
    private boolean interceptFlag;
    private long doorAccess;
    /**
     * Decoded from the Base64 message in the authorization response. It is sent to the device
     * after the download finishes, and sent again when the device answers with code 16.
     */
    private byte[] upgradeCmdData;

    /**
     * Casts the context to Activity to set the transition, so callers must pass an Activity.
     */
    public static void actionActivity(Context context, String mBluetoothDeviceAddress, long doorAccess) {
        Intent intent = new Intent(context, UpgradeActivity.class);
        intent.putExtra(KEY_DEVICE_ADDRESS, mBluetoothDeviceAddress);
        intent.putExtra(DOOR_ACCESS, doorAccess);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accesscontrol_upgrade);
        deviceAddress = getIntent().getStringExtra(KEY_DEVICE_ADDRESS);
        // Falls back to 0 when the extra is missing, and that 0 would then be sent as the door id
        // in both requests.
        doorAccess = getIntent().getLongExtra(DOOR_ACCESS, 0);
        initView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registration is paired with unregistration in onPause, so GATT and DFU broadcasts sent
        // while the screen is paused are missed and not queued.
        LocalBroadcastManager.getInstance(this).registerReceiver(mDfuUpdateReceiver, makeDfuUpdateIntentFilter());
        registerReceiver(broadcastReceiver, BleConstants.getIntentFilter());
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mDfuUpdateReceiver);
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * The log action is subscribed to as well, but mDfuUpdateReceiver ignores it and acts only on
     * progress and error.
     */
    private static IntentFilter makeDfuUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DfuBaseService.BROADCAST_PROGRESS);
        intentFilter.addAction(DfuBaseService.BROADCAST_ERROR);
        intentFilter.addAction(DfuBaseService.BROADCAST_LOG);
        return intentFilter;
    }

    private void initView() {
        findViewById(R.id.sendBtn).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Starts the whole chain: authorization, download, device command, verification
                // and then DFU.
                loadUpgradeMsg(doorAccess);
            }
        });

        findViewById(R.id.action_upload).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Works only once the dialog exists; before that, a tap does nothing.
                if (upgradeDialog != null) {
                    upgradeDialog.setBtnHidden(true);
                }
            }
        });
        findViewById(R.id.textviewProgress).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Creates the dialog lazily with empty listeners if no flow has created it yet. If
                // showUpgradeDialog made it first, that instance, whose confirm button restarts
                // the flow, is the one that gets toggled.
                if (upgradeDialog == null) {
                    upgradeDialog = new UpgradeDialog(UpgradeActivity.this, "content", new UpgradeDialog.OnConfirmClickedListener() {
                        @Override
                        public void onConfirmClicked() {

                        }

                        @Override
                        public void onCancelClicked() {

                        }
                    });
                    upgradeDialog.setBtnHidden(false);
                }

                if (upgradeDialog != null) {
                    if (upgradeDialog.isShowing()) {
                        upgradeDialog.dismiss();
                    } else {
                        upgradeDialog.show();
                    }
                }
            }
        });

    }

    /**
     * Sends the payload as command 13 and then registers this activity as the reply listener, so
     * the device's answer is delivered to cmdReadResult.
     */
    public void sendUpgradeCmd(byte[] message) {
        if (deviceAddress != null) {
            CmdHelper.getInstance().sendCmd(deviceAddress, 13, (byte) 0, message);
            CmdHelper.getInstance().setCmdReadResultListener(this);
        } else {
            ELog.i(TAG, "active()...........参数为null");
        }
    }

    /**
     * Hands the downloaded file to DfuBaseService both as a path and as a FileProvider URI. The
     * service reports back only through local broadcasts, which mDfuUpdateReceiver turns into
     * dialog updates.
     */
    public void upgrade() {
        if (deviceAddress != null && hexFilePath != null) {
            Intent message = new Intent(this, DfuBaseService.class);
            message.putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, deviceAddress);
            message.putExtra(DfuBaseService.EXTRA_DEVICE_NAME, "aclink");
            message.putExtra(DfuBaseService.EXTRA_MIME_TYPE, DfuBaseService.MIME_TYPE_OCTET_STREAM);
            message.putExtra(DfuBaseService.EXTRA_FILE_TYPE, DfuBaseService.TYPE_APPLICATION);
            message.putExtra(DfuBaseService.EXTRA_FILE_PATH, hexFilePath);
            message.putExtra(DfuBaseService.EXTRA_FILE_URI, FileProviderUtil.fromFile(this, new File(hexFilePath)));
            startService(message);
        } else {
            Toast.makeText(this, "没有找到这个文件", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles GATT events from the BLE plugin by matching action strings, and keeps the shared
     * connection flags in step with the link state.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final Bundle bundle = intent.getExtras();
            final String action = intent.getAction();
            if ("com.taltevo.android.plugin.bt.gatt_connected".equals(action)) {
                AccessConstants.isConnectDevice = true;
                // A new connection clears the stored key, so no key from an earlier connection
                // stays in use.
                AccessConstants.aesRandomKey = null;
            } else if ("com.taltevo.android.plugin.bt.service_discovered".equals(action)) {
                // Searches the discovered services for the one UUID used by the write and
                // indication calls. A match turns on indications and returns early; any other
                // outcome, including a null service list, shows a toast.
                List<BleGattService> services = BleHelper.getInstance().getServices(deviceAddress);
                if (services != null) {
                    for (int i = 0; i < services.size(); i++) {
                        if (services.get(i).getUuid().toString().equalsIgnoreCase("8D96A006-0001-64C2-0001-9ACC4838521C")) {
                            getBleNotify();
                            return;
                        }
                    }
                }
                Toast.makeText(UpgradeActivity.this, "未找到可用服务", Toast.LENGTH_SHORT).show();
            } else if ("com.taltevo.android.plugin.bt.gatt_disconnected".equals(action)) {
                AccessConstants.isConnectDevice = false;
            } else if ("com.taltevo.android.plugin.bt.characteristic_read".equals(action)
                    || "com.taltevo.android.plugin.bt.characteristic_changed".equals(action)) {
                // Each incoming value is parsed and dispatched by CmdHelper; a reply to command 13
                // reaches cmdReadResult through the listener registered when the command was sent.
                byte[] value = bundle.getByteArray("VALUE");
                PrintUtil.printArray("read..rr...", value);
                CmdHelper.getInstance().readCmd(CmdHelper.getInstance().parseMsg(value));
            } else if ("com.taltevo.android.plugin.bt.characteristic_write".equals(action)) {
                // 继续写入下一个数据包
                if (CmdHelper.writeData != null && CmdHelper.nextWritePackageIndex < CmdHelper.writeData.length) {
                    try {
                        BleHelper.getInstance().writeData(CmdHelper.writeData[CmdHelper.nextWritePackageIndex], deviceAddress,
                                "8D96A006-0001-64C2-0001-9ACC4838521C", "8D96B001-0001-64C2-0001-9ACC4838521C");
                        CmdHelper.nextWritePackageIndex++;
                    } catch (Exception e) {
                        // If a packet write throws, the connection flags and key are reset and the
                        // current command is sent again from its start instead of resuming
                        // mid-queue.
                        AccessConstants.isConnectDevice = false;
                        AccessConstants.aesRandomKey = null;
                        CmdHelper.getInstance().sendCmd(deviceAddress, AccessConstants.curCmd, (byte) 0, null);
                    }
                }
            }
        }
    };

    /**
     * DFU更新广播监听
     */
    private final BroadcastReceiver mDfuUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (DfuBaseService.BROADCAST_PROGRESS.equals(action)) {
                final int progress = intent.getIntExtra(DfuBaseService.EXTRA_DATA, 0);
                // When the part extras are missing, both default to 1, which counts as a
                // single-part upload.
                final int currentPart = intent.getIntExtra(DfuBaseService.EXTRA_PART_CURRENT, 1);
                final int totalParts = intent.getIntExtra(DfuBaseService.EXTRA_PARTS_TOTAL, 1);
                updateProgressBar(progress, currentPart, totalParts, false);
            } else if (DfuBaseService.BROADCAST_ERROR.equals(action)) {
                final int error = intent.getIntExtra(DfuBaseService.EXTRA_DATA, 0);
                // The error code is passed in place of a progress value with error set to true, so
                // in updateProgressBar it falls through to the default branch, the retry logic.
                updateProgressBar(error, 0, 0, true);
            }
        }
    };

    /**
     * Subscribes to indications on the second characteristic before sending anything, so the
     * device's replies can be received. If the current command is 13, that command is then sent
     * with no payload and this activity is registered as its listener.
     */
    private void getBleNotify() {
        if (deviceAddress != null) {
            BleHelper.getInstance().listenIndicationChange(deviceAddress,
                    "8D96A006-0001-64C2-0001-9ACC4838521C", "8D96B002-0001-64C2-0001-9ACC4838521C");
            if (AccessConstants.curCmd == 13) {
                CmdHelper.getInstance().sendCmd(deviceAddress, 13, (byte) 0, null);
                CmdHelper.getInstance().setCmdReadResultListener(this);
            }
        }
    }

    /**
     * The handler is created while the activity is being built, so it is bound to that thread's
     * looper; this is what lets the download thread post dialog work safely.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    // Assumes the dialog already exists, since showUpgradeDialog has shown it
                    // before the download thread starts.
                    upgradeDialog.setProgress(progress);
                    break;
                case DOWN_OVER:
                    upgradeDialog.setProgress(100);
                    showUpgradeDialog(UpgradeActivity.this, "升级包下载完成，发送升级指令", false);
                    // The package is on disk by this point, so the device is now told to upgrade;
                    // its reply will lead to the server verification step.
                    sendUpgradeCmd(upgradeCmdData);
                    break;
                case DOWN_NOSDCARD:
                    // The toast shows only if the dialog is currently visible, so a hidden dialog
                    // produces no message.
                    if (upgradeDialog != null && upgradeDialog.isShowing()) {
                        upgradeDialog.dismiss();
                        Toast.makeText(UpgradeActivity.this, "无法下载安装文件，请检查SD卡是否挂载", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Turns DFU status into dialog text. Named status constants map to fixed messages, and any
     * other value is a percentage, or an error code when error is true.
     */
    private void updateProgressBar(int progress, int currentPart, int totalParts, boolean error) {
        switch (progress) {
            case DfuBaseService.PROGRESS_CONNECTING:
                upgradeDialog.setContent("连接中...");
                break;
            case DfuBaseService.PROGRESS_STARTING:
                upgradeDialog.setContent("开始上传...");
                break;
            case DfuBaseService.PROGRESS_ENABLING_DFU_MODE:
                upgradeDialog.setContent("开始加载数据...");
                break;
            case DfuBaseService.PROGRESS_VALIDATING:
                upgradeDialog.setContent("开始验证...");
                break;
            case DfuBaseService.PROGRESS_DISCONNECTING:
                break;
            case DfuBaseService.PROGRESS_COMPLETED:
                upgradeDialog.setContent("升级成功");
                // On success the dialog is closed while the retry counter is left as it is; the
                // next run resets it in the verification branch.
                upgradeDialog.dismiss();
                ToastManager.showToastShort(this, "升级成功");
                break;
            case DfuBaseService.PROGRESS_ABORTED:
                upgradeDialog.setContent("Aborted");
                break;
            default:
                if (error) {
                    // Every error schedules a retry 3 s later, and the retry runs only while the
                    // count is below the maximum. For example, with a maximum of 3: the first
                    // attempt sets the count to 1, and errors then raise it to 2 and 3. The third
                    // error sees 3 == 3 and shows the prompt, and its delayed retry does nothing.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (hasUpdatedCount < upgradeMaxTryCount) {
                                upgrade();
                                hasUpdatedCount++;
                            }
                        }
                    }, 3000);
                    // Runs at once, before the delayed retry can raise the count, so it compares
                    // against the count left by earlier attempts.
                    if (hasUpdatedCount == upgradeMaxTryCount) {
                        showUpgradeDialog(this, "升级失败，是否重试", true);
                    }
                } else {
                    upgradeDialog.setProgress(progress);
                    upgradeDialog.setContent("连接成功，正在升级....");
                }
                break;
        }
    }


    /**
     * Clears the shared connection state and sends the authorization request. Its result comes
     * back to onRestComplete tagged with REQUEST_UPGRADE_AUTH.
     */
    private void loadUpgradeMsg(Long doorAccess) {
        AccessConstants.aesRandomKey = null;
        AccessConstants.isConnectDevice = false;
        showUpgradeDialog(this, "请求更新指令...", false);

        AclinkUpgradeCommand cmd = new AclinkUpgradeCommand();
        cmd.setId(doorAccess);
        AclinkUpgradeAuthRequest authRequest = new AclinkUpgradeAuthRequest(this, cmd);
        authRequest.setId(REQUEST_UPGRADE_AUTH);
        authRequest.setRestCallback(this);
        executeRequest(authRequest.call());
    }

    /**
     * Sends the device's reply string to the server along with the door id; the answer arrives
     * tagged with REQUEST_UPGRADE_VERIFY.
     */
    private void upgradeVerify(Long doorAccess, String message) {
        showUpgradeDialog(this, "指令返回校验...", false);

        AclinkUpgradeCommand cmd = new AclinkUpgradeCommand();
        cmd.setId(doorAccess);
        cmd.setMessage(message);
        AclinkUpgradeVerifyRequest request = new AclinkUpgradeVerifyRequest(this, cmd);
        request.setId(REQUEST_UPGRADE_VERIFY);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the screen drops the BLE link and marks the device as disconnected for other
        // code that reads the shared flag.
        if (deviceAddress != null) {
            AccessConstants.isConnectDevice = false;
            BleHelper.getInstance().disconnectBleDevice(deviceAddress);
        }
    }

    @Override
    public synchronized void cmdReadResult(int resultType, int resultCode, byte cmdType, byte keyResult, Object readResult) {
        // Acts only on successful results of command 13. Code 0 carries the reply string to
        // verify, and code 16 causes the same payload to be sent again; other codes are ignored.
        if (resultType == 0 && cmdType == 13) {
            switch (resultCode) {
                case 0:
                    String responseMsg = (String) readResult;
                    upgradeVerify(doorAccess, responseMsg);
                    break;
                case 16:
                    sendUpgradeCmd(upgradeCmdData);
                    break;
            }
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase restRequest, RestResponseBase restResponse) {
        switch (restRequest.getId()) {
            case REQUEST_UPGRADE_AUTH:
                if (restRequest == null || restResponse == null) {
                    hideProgress();
                    return false;
                }
                if (restResponse != null) {
                    // The cast assumes an authorization request always yields an
                    // UpgrateAuthRestResponse.
                    AclinkUpgradeResponse response = ((UpgrateAuthRestResponse) restResponse).getResponse();
                    if (response != null) {
                        hexUrl = response.getDownloadUrl();
                        curVersion = response.getVersion();
                        String message = response.getMessage();
                        if (message != null) {
                            // When the message is null, upgradeCmdData keeps its earlier value,
                            // which is null on the first run, and the download still starts.
                            upgradeCmdData = Base64.decode(message, Base64.DEFAULT);
                        }
                        // The network download runs on its own thread; it reports back only
                        // through mHandler.
                        Thread downLoadThread = new Thread(mdownHexRunnable);
                        downLoadThread.start();
                        showUpgradeDialog(this, "开始下载远程包", false);
                    }
                }
                break;
            case REQUEST_UPGRADE_VERIFY:
                if (restRequest == null || restResponse == null) {
                    hideProgress();
                    return false;
                }
                if (restResponse != null) {
                    String response = ((StringRestResponse) restResponse).getResponse();
                    if (response != null) {
                        // A "0" answer resets the retry counter and starts the first DFU attempt
                        // after 3 s, using the same guarded runnable as the error path.
                        if (response.equalsIgnoreCase("0")) {
                            upgradeDialog.setProgress(0);
                            hasUpdatedCount = 0;
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (hasUpdatedCount < upgradeMaxTryCount) {
                                        upgrade();
                                        hasUpdatedCount++;
                                    }
                                }
                            }, 3000);
                        } else {
                            showUpgradeDialog(this, "服务器验证失败", false);
                            // The failure text is set and the dialog is then dismissed at once, so
                            // the toast is what the user actually sees.
                            upgradeDialog.dismiss();
                            ToastManager.showToastShort(this, "服务器验证失败");
                        }
                    }
                }

                break;
        }
        // Both handled ids return true; a null request or response in either branch returns false
        // after hiding the progress indicator.
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {

    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Assumes the dialog exists. The retry prompt appears only when the retry count is exactly
        // at its maximum; otherwise the error just closes the dialog.
        upgradeDialog.dismiss();
        if (hasUpdatedCount == upgradeMaxTryCount) {
            showUpgradeDialog(this, "服务器请求失败，是否重试", true);
        }
        return false;
    }

    /**
     * Downloads the package named after the server version, so version "1.2" becomes
     * aclink_package_1.2.hex. Data is written to a .tmp file and renamed only at the end, so an
     * existing .hex file is always a complete download. That is why its presence skips the network
     * and jumps straight to DOWN_OVER.
     */
    private Runnable mdownHexRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                String fileName = "aclink_package_" + curVersion + ".hex";
                String tmpName = "aclink_package_" + curVersion + ".tmp";
                // When storage is not mounted, hexFilePath keeps its previous value; on a first
                // run it is empty, which leads to DOWN_NOSDCARD.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    savePath = Environment.getExternalStorageDirectory().getPath() + "/taltevo/aclink/";
                    File file = new File(savePath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    hexFilePath = savePath + fileName;
                    tmpFilePath = savePath + tmpName;
                }
                if (hexFilePath == null || hexFilePath.equals("")) {
                    mHandler.sendEmptyMessage(DOWN_NOSDCARD);
                    return;
                } else {
                    File hexFile = new File(hexFilePath);
                    if (hexFile.exists()) {
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        return;
                    }
                    File tmpFile = new File(tmpFilePath);
                    FileOutputStream fos = new FileOutputStream(tmpFile);
                    URL hexURL = new URL(hexUrl);
                    HttpURLConnection conn = (HttpURLConnection) hexURL.openConnection();
                    conn.connect();
                    int length = conn.getContentLength();
                    InputStream is = conn.getInputStream();
                    DecimalFormat df = new DecimalFormat("0.00");
                    // Size shown in megabytes with two decimals, so a length of 1572864 bytes
                    // gives "1.50MB".
                    hexFileSize = df.format(length / 1024f / 1024f) + "MB";
                    int count = 0;
                    int numread = 0;
                    byte[] buf = new byte[1024];
                    do {
                        numread = is.read(buf);
                        count += numread;
                        tmpFileSize = df.format(count / 1024f / 1024f) + "MB";
                        // Percentage of bytes read so far; for example, 524288 of 1048576 gives
                        // 50.
                        progress = (int) (((float) count / length) * 100);
                        //更新进度条
                        mHandler.sendEmptyMessage(DOWN_UPDATE);
                        // read returns -1 at end of stream. The temp file is then renamed, and
                        // DOWN_OVER is posted only if the rename succeeds.
                        if (numread <= 0) {
                            if (tmpFile.renameTo(hexFile)) {
                                // 下载完成
                                mHandler.sendEmptyMessage(DOWN_OVER);
                            }
                            break;
                        }
                        fos.write(buf, 0, numread);
                    } while (!interceptFlag);// interceptFlag 为 true 时停止下载

                    fos.close();
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // The prompt is posted through mHandler because this catch block runs on the
                // download thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showUpgradeDialog(UpgradeActivity.this, "下载失败，是否重试", true);
                    }
                });
            }

        }
    };

    /**
     * Reuses one dialog for every message. Its confirm button always restarts the flow through
     * loadUpgradeMsg. The flag goes straight to setBtnHidden: the prompts from onRestError, the
     * download catch block and the max-retry branch pass true, and progress messages pass false.
     */
    private void showUpgradeDialog(Context context, String content, boolean isUpgrateSystem) {
        if (upgradeDialog == null) {
            upgradeDialog = new UpgradeDialog(context, content, new UpgradeDialog.OnConfirmClickedListener() {
                @Override
                public void onConfirmClicked() {
                    loadUpgradeMsg(doorAccess);
                }

                @Override
                public void onCancelClicked() {

                }
            });
        }
        upgradeDialog.setContent(content);
        upgradeDialog.setBtnHidden(isUpgrateSystem);
        upgradeDialog.show();
    }
}
