/*
 * Opens doors by shaking the phone. When shake is enabled in the saved settings, a shake scans for
 * nearby BLE lock devices, matches their addresses against the user's door keys, and sends the
 * open-door command through CmdHelper. One shared instance holds the context, the nearby-device
 * list, the lock currently targeted and its address, so initialize must run before the lifecycle
 * methods. onResume and onPause register and unregister the Bluetooth receivers, which drive the
 * connection: they subscribe to indications, push queued write packets and feed read values to
 * CmdHelper. Results come back through cmdReadResult, and resetState ends every attempt and
 * re-arms the shake listener.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Base64;
import android.widget.Toast;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.SharedPreferenceManager;
import com.taltevo.android.plugin.bt.common.BleGattService;
import com.taltevo.android.plugin.bt.helper.BleConstants;
import com.taltevo.android.plugin.bt.helper.BleHelper;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.accesscontrol.customization.AccesscontrolActivity;
import com.taltevo.android.vendor.modual.accesscontrol.customization.cache.SyncLogHelper;
import com.taltevo.android.vendor.modual.accesscontrol.customization.common.AccessConstants;
import com.taltevo.android.vendor.modual.accesscontrol.customization.model.KeyItem;
import com.taltevo.android.vendor.modual.accesscontrol.customization.model.LockDevice;
import com.taltevo.android.vendor.modual.accesscontrol.customization.model.UserKey;
import com.taltevo.android.vendor.modual.accesscontrol.customization.rest.ListAesUserKeyRequest;
import com.taltevo.android.vendor.modual.accesscontrol.customization.utils.CacheAccessControl;
import com.taltevo.android.vendor.modual.accesscontrol.customization.utils.CmdHelper;
import com.taltevo.android.vendor.modual.accesscontrol.customization.utils.DataUtil;
import com.taltevo.android.vendor.modual.accesscontrol.customization.utils.PrintUtil;
import com.taltevo.android.vendor.modual.accesscontrol.customization.utils.ShakeListener;
import com.taltevo.android.vendor.modual.accesscontrol.userside.model.ShakeConfig;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.aclink.AesUserKeyDTO;
import com.taltevo.rest.aclink.ListAesUserKeyByUserCommand;
import com.taltevo.rest.aclink.ListAesUserKeyByUserResponse;
import com.taltevo.rest.aclink.ListAesUserKeyRestResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShakeController implements CmdHelper.CmdReadResultListener  {

    /**
     * Created lazily by getInstance and shared by every caller, so all the fields below are
     * process-wide state.
     */
    private static ShakeController shakeController;
    /**
     * Built on the first Bluetooth-off broadcast and shown again, unchanged, on later ones.
     */
    private AlertDialog mAlertDialog;

    private Vibrator mVibrator;
    private boolean isInit;
    /**
     * Stopped while an open attempt runs and restarted by resetState, so one shake starts at most
     * one attempt.
     */
    private ShakeListener mShakeListener = null;//摇一摇监听

    /**
     * Cast to Activity and BaseFragmentActivity for permission requests and progress display, so
     * it must be such an activity.
     */
    private Context mContext;
    /**
     * Null until startListenVibrator runs; bleScanResult and the Bluetooth-on branch do nothing
     * while it is null.
     */
    private ArrayList<LockDevice> nearbyData;

    /**
     * Filled by loadUserKey, but filterKey reloads it from the cache before every match.
     */
    private UserKey mUserKey;

    /**
     * The lock and address from the latest openDoor call, reused to resend the open command after
     * service discovery and as the target of every packet write.
     */
    private LockDevice mLockDevice;
    private String mDeviceAddress;

    /**
     * Receives the BLE plugin's broadcasts; it is registered in onResume and unregistered in
     * onPause.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.taltevo.android.plugin.bt.device_found":
                    Bundle bundle = intent.getExtras();
                    // A found device arrives as a bundle carrying the device, its RSSI and the raw
                    // scan record.
                    BluetoothDevice device = bundle.getParcelable("DEVICE");
                    int rssi = bundle.getInt(BluetoothDevice.EXTRA_RSSI);
                    byte[] scanRecord = bundle.getByteArray("SCAN_RECORD");
                    bleScanResult(device, scanRecord, rssi);
                    break;
                case "com.taltevo.android.plugin.bt.not_supported":
                    ToastManager.showToastShort(mContext, "您的手机不支持Ble");
                    break;
                case "com.taltevo.android.plugin.bt.no_bt_adapter":
                    ToastManager.showToastShort(mContext, "您的手机没有蓝牙模块");
                    break;
                case "com.taltevo.android.plugin.bt.gatt_connected":
                    ELog.i("device...", "Device connected...");
                    AccessConstants.isConnectDevice = true;
                    // A new connection clears aesRandomKey, so no value left from an earlier
                    // connection remains in it.
                    AccessConstants.aesRandomKey = null;
                    break;
                case "com.taltevo.android.plugin.bt.service_discovered":
                    ELog.i("device...", "Device serviceDiscovered...");
                    if (mDeviceAddress != null) {
                        // Only the first service whose UUID matches is handled; the loop breaks
                        // after it.
                        List<BleGattService> bleGattServices = BleHelper.getInstance().getServices(mDeviceAddress);
                        if (bleGattServices != null) {
                            for (BleGattService bleGattService : bleGattServices) {
                                if (bleGattService.getUuid().toString().equalsIgnoreCase("8D96A006-0001-64C2-0001-9ACC4838521C")) {
                                    if (mDeviceAddress != null)
                                        BleHelper.getInstance().listenIndicationChange(mDeviceAddress, "8D96A006-0001-64C2-0001-9ACC4838521C", "8D96B002-0001-64C2-0001-9ACC4838521C");
                                    else
                                        Toast.makeText(mContext, "listenIndicationChange.....MAC地址为空", Toast.LENGTH_SHORT).show();
                                    ELog.i("device...", "Device serviceDiscovered..." + AccessConstants.curCmd);
                                    // Command 8 is the one openDoor sends, so a pending open
                                    // command is sent again to the same lock once its services are
                                    // known.
                                    if (AccessConstants.curCmd == 8) {
                                        openDoor(mLockDevice);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    break;
                case "com.taltevo.android.plugin.bt.gatt_disconnected":
                    // Clears both connection flags, then resetState with no message hides progress
                    // and restarts the shake listener.
                    AccessConstants.isConnectDevice = false;
                    CmdHelper.openDoorIsWorking = false;
                    ELog.i("device...", "Device disconnected...");
                    resetState(null);
                    break;
                case "com.taltevo.android.plugin.bt.characteristic_read":
                case "com.taltevo.android.plugin.bt.characteristic_changed":
                    if (CmdHelper.getInstance().getCmdReadResultListener() != ShakeController.this) break; // an answer to the door list, which parses it
                    // The raw value is unpacked by parseMsg and handed to readCmd, which reports
                    // back through cmdReadResult.
                    byte[] rr = intent.getExtras().getByteArray("VALUE");
                    PrintUtil.printArray("read..rr...", rr);
                    byte parseMsg[] = CmdHelper.getInstance().parseMsg(rr);
                    CmdHelper.getInstance().readCmd(parseMsg);
                    break;
                case "com.taltevo.android.plugin.bt.characteristic_write":
                    if (CmdHelper.getInstance().getCmdReadResultListener() != ShakeController.this) break; // a packet of the door list's command, which it sends on
                    // writeData holds a command split into packets, and each write-complete event
                    // sends the packet at nextWritePackageIndex and advances the index. For
                    // example, with three packets and the index at 1, two more events send packets
                    // 1 and 2, and the third finds the index at 3 and sends nothing.
                    if (CmdHelper.writeData != null && CmdHelper.nextWritePackageIndex < CmdHelper.writeData.length) {
                        try {
                            BleHelper.getInstance().writeData(CmdHelper.writeData[CmdHelper.nextWritePackageIndex], mDeviceAddress, "8D96A006-0001-64C2-0001-9ACC4838521C", "8D96B001-0001-64C2-0001-9ACC4838521C");
                            CmdHelper.nextWritePackageIndex++;
                        } catch (Exception e) {
                            // A failed write clears the connection flags and resends the current
                            // command with no data.
                            AccessConstants.isConnectDevice = false;
                            AccessConstants.aesRandomKey = null;
                            CmdHelper.getInstance().sendCmd(mDeviceAddress, AccessConstants.curCmd, (byte) 0, null);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Handles Bluetooth adapter on/off changes while registered.
     */
    private BroadcastReceiver btStateBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // The default 0 matches neither STATE_OFF nor STATE_ON, so an intent without the extra
            // is ignored.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                    if (mAlertDialog == null) {
                        mAlertDialog = new AlertDialog.Builder(mContext)
                                .setTitle("提示")
                                .setMessage("若要使用门禁功能，请先打开蓝牙")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                })
                                .setPositiveButton("去打开", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                        // Asks the system to turn Bluetooth on; the STATE_ON
                                        // branch below then starts a new scan.
                                        mContext.startActivity(intent);
                                    }
                                })
                                .create();
                    }
                    mAlertDialog.show();
                    break;
                case BluetoothAdapter.STATE_ON:
                    // Skipped until startListenVibrator has created the list; otherwise the stale
                    // results are dropped before rescanning.
                    if (nearbyData == null) break;
                    nearbyData.clear();
                    checkScan();
                    break;
            }
        }
    };

    /**
     * mContext stays null until initialize is called on the returned instance.
     */
    public static ShakeController getInstance() {
        if (null == shakeController) {
            shakeController = new ShakeController();
        }
        return shakeController;
    }

    /**
     * Only a logged-in user gets keys, the BLE service and the shake listener. Otherwise
     * nearbyData, mVibrator and mShakeListener stay null, and onResume and onPause skip the
     * listener.
     */
    public void initialize(Context context) {
        this.mContext = context;
        if (LocalPreferences.isLoggedIn(mContext)) {
            loadUserKey();
            startBtService();
            startListenVibrator();
        }
    }

    private void loadUserKey() {
        ListAesUserKeyByUserCommand cmd = new ListAesUserKeyByUserCommand();
        // Up to 300 keys are fetched in one page.
        cmd.setPageSize(300);
        ListAesUserKeyRequest request = new ListAesUserKeyRequest(mContext, cmd);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                // A null response leaves mUserKey and the cache unchanged.
                ListAesUserKeyRestResponse ldr = (ListAesUserKeyRestResponse) response;
                if (ldr != null) {
                    ListAesUserKeyByUserResponse response1 = ldr.getResponse();
                    if (response1 != null) {
                        List<AesUserKeyDTO> aesUserKeys = response1.getAesUserKeys();
                        if (aesUserKeys != null) {
                            UserKey userKey = new UserKey();
                            ArrayList<KeyItem> keyItems = new ArrayList<>();
                            for (AesUserKeyDTO dto : aesUserKeys) {
                                String hardwareId = dto.getHardwareId();
                                String doorName = dto.getDoorName();
                                String secret = dto.getSecret();
                                // Each missing numeric field becomes 0, so unboxing a null value
                                // cannot throw.
                                byte keyType = dto.getKeyType() == null ? 0 : dto.getKeyType();
                                long endTimeMills = dto.getExpireTimeMs() == null ? 0 : dto.getExpireTimeMs();
                                long doorId = dto.getDoorId() == null ? 0 : dto.getDoorId();
                                long authId = dto.getAuthId() == null ? 0 : dto.getAuthId();
                                long keyId = dto.getId() == null ? 0 : dto.getId();

                                // Entries without a hardware id or secret are dropped, because
                                // matching uses the MAC address and opening uses the secret.
                                if (hardwareId != null && secret != null) {
                                    KeyItem keyItem = new KeyItem();
                                    keyItem.setMacAddress(hardwareId);
                                    keyItem.setDisplayName(doorName);
                                    keyItem.setKey(secret);
                                    keyItem.setKeyType(keyType);
                                    keyItem.setDoorId(doorId);
                                    keyItem.setAuthId(authId);
                                    keyItem.setKeyId(keyId);
                                    keyItem.setEndTimeMills(endTimeMills);
                                    keyItems.add(keyItem);
                                }
                            }
                            userKey.setKeyItems(keyItems);
                            // The user id comes from the first key; with an empty list it is 0.
                            long userid = aesUserKeys.size() > 0 ? aesUserKeys.get(0).getUserId() : 0;
                            userKey.setUserId(userid);
                            mUserKey = userKey;
                            // filterKey reads keys from this cache, so each successful response
                            // replaces the keys the shake flow uses.
                            CacheAccessControl.cacheDoorkey(mContext, userKey);
                        }
                    }
                }
                return false;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String message) {
                ((BaseFragmentActivity) mContext).hideProgress();
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

            }
        });
        // The request is tagged with this controller when it is queued.
        RestRequestManager.addRequest(request.call(), this);
    }

    private void startBtService() {
        BleHelper.getInstance().startBleService(mContext);
    }

    /**
     * A device is kept only if its scan record, turned into a string by reverseByteArrayToString,
     * contains the lock service UUID with the dashes removed.
     */
    private void bleScanResult(final BluetoothDevice btDevice, final byte[] scanRecord, int rssi) {
        if (btDevice == null || scanRecord == null || nearbyData == null) return;
        String curRecord = DataUtil.reverseByteArrayToString(scanRecord);

        String rfpuuid = "8D96A006-0001-64C2-0001-9ACC4838521C";
        rfpuuid = rfpuuid.replace("-", "");
        if (curRecord != null && curRecord.contains(rfpuuid)) {
            LockDevice d = new LockDevice();
            d.setBtName(btDevice.getName());
            d.setDeviceAddress(btDevice.getAddress());
            // The RSSI is shifted by 200, so a reading of -65 is stored as 135.
            d.setDeviceRssi(rssi + 200);
            // Repeated reports are skipped as far as LockDevice.equals tells devices apart.
            if (!nearbyData.contains(d)) {
                nearbyData.add(d);
            }
        }
    }

    public void checkScan() {
        // The permission request does not block, so the scan starts at once whether or not it is
        // granted.
        if (!PermissionUtils.hasPermissionForLocation(mContext)) {
            PermissionUtils.requestPermissions((Activity) mContext, PermissionUtils.PERMISSION_LOCATION, 1);
        }
        scanDevice();
    }

    private void scanDevice() {
        // The listener is replaced on each scan; when the scan ends, filterKey runs on whatever
        // bleScanResult collected.
        BleHelper.getInstance().setBleScanListener(new BleHelper.BleScanListener() {
            @Override
            public void bleScanStateResult(int state) {
                // scan finished
                if (state == 2) {
                    filterKey();
                }
            }
        });
        // The scan runs for SHAKE_SCAN_PERIOD.
        BleHelper.getInstance().scanDevice(true, AccessConstants.SHAKE_SCAN_PERIOD, null);
    }

    /**
     * Decides the outcome of a scan: nothing found, no keys, no matching key, exactly one openable
     * lock, or several. For example, if three devices are found and keys match two of them,
     * AccesscontrolActivity is started and the attempt is reset. If only one matches, it is opened
     * directly.
     */
    private void filterKey() {
        if (0 == nearbyData.size()) {
            ((BaseFragmentActivity) mContext).hideProgress();
            resetState("未搜索到门禁设备");
            return;
        }
        // The cache is reloaded each time, so keys saved by a later loadUserKey are picked up.
        mUserKey = CacheAccessControl.loadCacheDoorkey(mContext);
        if (mUserKey == null || mUserKey.getKeyItems() == null || 0 == mUserKey.getKeyItems().size()) {
            resetState("您没有门禁钥匙");
            return;
        }
        for (LockDevice d : nearbyData) {
            for (int i = 0, len = mUserKey.getKeyItems().size(); i < len; i++) {
                // MAC addresses are compared ignoring case. If several keys share an address, the
                // last one wins.
                if (d.getDeviceAddress().equalsIgnoreCase(mUserKey.getKeyItems().get(i).getMacAddress())) {
                    d.setDeviceKey(mUserKey.getKeyItems().get(i).getKey());
                    d.setDoorId(mUserKey.getKeyItems().get(i).getDoorId());
                    d.setAuthId(mUserKey.getKeyItems().get(i).getAuthId());
                    d.setKeyId(mUserKey.getKeyItems().get(i).getKeyId());
                    d.setKeyType(mUserKey.getKeyItems().get(i).getKeyType());
                }
            }
        }
        // Devices without a matching key are removed through the iterator, which avoids a
        // ConcurrentModificationException while looping.
        for (Iterator<LockDevice> it = nearbyData.iterator(); it.hasNext(); ) {
            LockDevice d = it.next();
            if (d.getDeviceKey() == null) {
                it.remove();
            }
        }
        if (nearbyData.size() == 0) {
            resetState("没有本门禁钥匙");
            return;
        }
        if (nearbyData.size() == 1) {
            openDoor(nearbyData.get(0));
            return;
        }
        AccesscontrolActivity.actionActivity(mContext, "", 2, 1);
        resetState(null);
    }

    public void openDoor(LockDevice d) {
        if (null == d) return;
        String macAddress = d.getDeviceAddress();
        String deviceKey = d.getDeviceKey();
        if (null == macAddress) return;

        // Switching to a different lock clears the connection flag, so the old connection is not
        // taken as this lock's.
        if (null != mDeviceAddress && !macAddress.equals(mDeviceAddress)) {
            AccessConstants.isConnectDevice = false;
        }

        mLockDevice = d;
        mDeviceAddress = macAddress;
        byte cmd = 8;
        ELog.i("sendCmd.cmd_open_door.", mDeviceAddress);

        // The key is the Base64 secret from the server, decoded to bytes; command 8 is sent to the
        // lock's address.
        CmdHelper.getInstance().sendCmd(macAddress, cmd, (byte) 0, Base64.decode(deviceKey, Base64.DEFAULT));
        // From here on, the receiver's characteristic branches act for this controller, until some
        // other caller sets a different listener.
        CmdHelper.getInstance().setCmdReadResultListener(this);
    }

    private void startListenVibrator() {
        nearbyData = new ArrayList<>();

        // The vibrator is kept so resetState can cancel the pattern started on a shake.
        mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        mShakeListener = new ShakeListener(mContext);
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {
                // A shake acts only when a saved ShakeConfig exists and has shake turned on.
                ShakeConfig shakeConfig = SharedPreferenceManager.getShakeConfig(mContext);
                if (null != shakeConfig && shakeConfig.isShake()) {
                    ((BaseFragmentActivity) mContext).showProgress("正在开门");
                    // Without a connection, the device list is cleared and a new scan runs. With
                    // one, filterKey reuses the devices from the previous scan.
                    if (!AccessConstants.isConnectDevice) {
                        nearbyData.clear();
                        checkScan();
                    } else filterKey();
                    // Further shakes are ignored until resetState restarts the listener.
                    mShakeListener.stop();
                    // The Android pattern starts with a delay: wait 500 ms, vibrate 200 ms, wait
                    // 500 ms, vibrate 200 ms. A repeat index of -1 plays it once.
                    mVibrator.vibrate(new long[]{500, 200, 500, 200}, -1);
                }
            }
        });
    }

    /**
     * Ends any attempt: shows an optional toast, hides progress, stops vibration and re-arms the
     * shake listener. It relies on startListenVibrator having set mVibrator and mShakeListener.
     */
    private void resetState(String message) {
        if (null != message) {
            ToastManager.showToastShort(mContext, message);
        }
        ((BaseFragmentActivity) mContext).hideProgress();
        mVibrator.cancel();
        mShakeListener.start();
    }

    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    public void onResume() {
        if (null != mContext) {
            try {
                // A failure to register is only printed, and the shake listener still starts.
                mContext.registerReceiver(btStateBroadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
                mContext.registerReceiver(broadcastReceiver, BleConstants.getIntentFilter());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (null != mShakeListener) {
            mShakeListener.start();
        }
    }

    public void onPause() {
        if (null != mContext) {
            try {
                // Unregistering a receiver that was never registered throws
                // IllegalArgumentException, for example on onPause without an earlier onResume.
                // The catch absorbs it.
                mContext.unregisterReceiver(btStateBroadcastReceiver);
                mContext.unregisterReceiver(broadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (null != mShakeListener) {
            mShakeListener.stop();
        }
    }

    /**
     * Disconnects the last targeted lock, if any, and stops the BLE service; the receivers are
     * left to onPause.
     */
    public void onDestroy() {
        if (null != mShakeListener) {
            mShakeListener.stop();
        }
        if (null != mDeviceAddress) {
            AccessConstants.isConnectDevice = false;
            BleHelper.getInstance().disconnectBleDevice(mDeviceAddress);
        }
        BleHelper.getInstance().stopBleService(mContext);
    }

    /**
     * Only command 8 is handled. Error code 0 with destType 0 means success; a non-zero destType
     * picks a failure message; 16 resends to the same lock; any other error code gives a generic
     * failure.
     */
    @Override
    public void cmdReadResult(int errorCode, int destType, byte command, byte lockType, Object p) {
        if (errorCode == (byte) 0 && command == 8) {
            if (destType != 0) {
                switch (destType) {
                    case 1024:
                        resetState("开门失败，钥匙非法");
                        break;
                    case 1025:
                        resetState("开门失败，钥匙类型非法");
                        break;
                    case 1026:
                        resetState("开门失败，kid非法");
                        break;
                    case 1027:
                        resetState("开门失败，校验失败");
                        break;
                    case 261:
                        resetState("开门失败,钥匙过期");
                        break;
                    case 16:
                        // retry opening the same door
                        openDoor(mLockDevice);
                        break;
                    default:
                        resetState("开门失败");
                        break;
                }
            } else {
                resetState("开门成功");
                // Plays the opendoor sound once.
                MediaPlayer bgMusic = MediaPlayer.create(mContext, R.raw.opendoor);
                bgMusic.setLooping(false);
                bgMusic.start();
                // After a successful open, a log entry for the opened lock is synced through
                // SyncLogHelper.
                SyncLogHelper syncLogHelper = new SyncLogHelper(mContext);
                syncLogHelper.syncLog(mLockDevice);
            }
        } else if (command == 8) {
            resetState("开门失败");
        }
    }
}
