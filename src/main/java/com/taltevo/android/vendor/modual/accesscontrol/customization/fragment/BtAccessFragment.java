/*
 * Scans for nearby Bluetooth LE locks and lists them with key data from a cached user-key store,
 * opens doors, and relays server messages between the backend and each lock. checkScan starts a
 * scan whose hits arrive through the device_found broadcast and fill mData. When the scan ends,
 * cached keys are merged into the rows, a door-access lookup sets each row's role and type, and a
 * queue of locks is walked one at a time to fetch and relay pending server messages. Lock traffic
 * goes through the shared CmdHelper singleton: the fragment sends a command, registers itself as
 * the read listener and gets decoded replies in cmdReadResult, while GATT broadcasts drive packet
 * writes and replay the current command once services are found. mDeviceAddress, mLockDevice,
 * mQueryMessageManager and static fields in AccessConstants and CmdHelper are shared by all these
 * paths, so the order of callbacks matters.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.plugin.bt.common.BleGattService;
import com.taltevo.android.plugin.bt.helper.BleConstants;
import com.taltevo.android.plugin.bt.helper.BleHelper;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.accesscontrol.customization.WifiSettingActivity;
import com.taltevo.android.vendor.modual.accesscontrol.customization.adapter.KeyAdapter;
import com.taltevo.android.vendor.modual.accesscontrol.customization.cache.SyncLogHelper;
import com.taltevo.android.vendor.modual.accesscontrol.customization.common.AccessConstants;
import com.taltevo.android.vendor.modual.accesscontrol.customization.controller.UpgradeController;
import com.taltevo.android.vendor.modual.accesscontrol.customization.model.KeyItem;
import com.taltevo.android.vendor.modual.accesscontrol.customization.model.LockDevice;
import com.taltevo.android.vendor.modual.accesscontrol.customization.model.QueryMessageManager;
import com.taltevo.android.vendor.modual.accesscontrol.customization.model.UserKey;
import com.taltevo.android.vendor.modual.accesscontrol.customization.rest.GetDoorAccessByHardwareIdRequest;
import com.taltevo.android.vendor.modual.accesscontrol.customization.rest.ListAesUserKeyRequest;
import com.taltevo.android.vendor.modual.accesscontrol.customization.rest.QueryDoorMessageRequest;
import com.taltevo.android.vendor.modual.accesscontrol.customization.rest.SyncTimerRequest;
import com.taltevo.android.vendor.modual.accesscontrol.customization.utils.AESUtil;
import com.taltevo.android.vendor.modual.accesscontrol.customization.utils.CacheDoorKey;
import com.taltevo.android.vendor.modual.accesscontrol.customization.utils.CmdHelper;
import com.taltevo.android.vendor.modual.accesscontrol.customization.utils.DataUtil;
import com.taltevo.android.vendor.modual.accesscontrol.customization.utils.PrintUtil;
import com.taltevo.android.vendor.modual.accesscontrol.customization.view.listview.PullToRefreshSwipeMenuListView;
import com.taltevo.android.vendor.modual.accesscontrol.customization.view.listview.common.SwipeMenu;
import com.taltevo.android.vendor.modual.accesscontrol.customization.view.listview.common.SwipeMenuItem;
import com.taltevo.android.vendor.modual.accesscontrol.customization.view.listview.interfaces.IXListViewListener;
import com.taltevo.android.vendor.modual.accesscontrol.customization.view.listview.interfaces.OnMenuItemClickListener;
import com.taltevo.android.vendor.modual.accesscontrol.customization.view.listview.interfaces.SwipeMenuCreator;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.aclink.AclinkMessage;
import com.taltevo.rest.aclink.AclinkSyncTimerCommand;
import com.taltevo.rest.aclink.AesUserKeyDTO;
import com.taltevo.rest.aclink.DoorAccessDTO;
import com.taltevo.rest.aclink.DoorMessage;
import com.taltevo.rest.aclink.GetDoorAccessByHardwareIdCommand;
import com.taltevo.rest.aclink.GetDoorAccessByHardwareIdRestResponse;
import com.taltevo.rest.aclink.ListAesUserKeyByUserCommand;
import com.taltevo.rest.aclink.ListAesUserKeyByUserResponse;
import com.taltevo.rest.aclink.ListAesUserKeyRestResponse;
import com.taltevo.rest.aclink.QueryDoorMessageCommand;
import com.taltevo.rest.aclink.QueryDoorMessageResponse;
import com.taltevo.rest.aclink.QueryMessagesRestResponse;
import com.taltevo.rest.aclink.SyncTimerRestResponse;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as the CmdHelper read listener, the pull-to-refresh listener of the key list and the
 * callback of every REST request it issues; the request ids below tell the responses apart in
 * onRestComplete and onRestError.
 */
public class BtAccessFragment extends BaseFragment implements CmdHelper.CmdReadResultListener, IXListViewListener, RestCallback {
    private final String TAG = BtAccessFragment.class.getSimpleName();

    private LinearLayout tipsLayout;
    private LinearLayout unableView;
    private Button settingBtBtn;
    private PullToRefreshSwipeMenuListView listView;
    /**
     * Rows shown by mAdapter, one per scanned lock; filled by bleScanResult, cleared before each
     * scan, and reordered by Collections.sort after the door-access reply.
     */
    private ArrayList<LockDevice> mData;
    private KeyAdapter mAdapter;
    /**
     * Set when the scan listener reports state 1 and cleared on state 2; checkScan starts nothing
     * while it is true.
     */
    private boolean isScanning;

    /**
     * MAC of the lock currently being talked to; code that switches it to a different lock first
     * clears AccessConstants.isConnectDevice, and onDestroy disconnects it.
     */
    private String mDeviceAddress;

    /**
     * Holds the server messages being relayed to one lock: its MAC, the message list, how many
     * were sent (hasSendCount) and how many got an encrypted answer (hasChangedCount). A new one
     * is only made by queryMessages when it is called without messages.
     */
    private QueryMessageManager mQueryMessageManager;
    /**
     * Locks still waiting for a message query; filled by DataUtil.mergeList at scan end and
     * drained one at a time with pollFirst.
     */
    private LinkedList<LockDevice> mQueryList;

    /**
     * Latest key set, either built from the server reply in REQUEST_AESUERKEY or loaded lazily
     * from CacheDoorKey in bleScanResult.
     */
    private UserKey mUserKey;
    /**
     * Row of the last openDoor call; used to retry the open, to sync the log on success and to
     * refresh that row in the adapter.
     */
    private LockDevice mLockDevice;
    private ArrayList<KeyItem> mNetData;
    private int mSourceType;
    /**
     * Made on the first upgrade swipe and kept afterwards; null until then, which the upgrade
     * reply handling in cmdReadResult checks.
     */
    private UpgradeController mUpgradeController;

    /**
     * Ids set on each request and switched on in onRestComplete and onRestError, so they must stay
     * distinct; REQUEST_ENABLE_BT is used as an activity request code instead.
     */
    private final int REQUEST_QUERYDOORMESSAGE = 2;
    private final int REQUEST_AESUERKEY = 3;
    private final int REQUEST_DOORWIFI = 4;
    private final int REQUEST_COMMUNITIES = 5;
    private final int REQUEST_ENABLE_BT = 6;
    private final int REQUEST_TIME = 7;

    /**
     * Request code passed to requestPermissions when the location permission is asked for.
     */
    public static final int INTENT_REQUEST_CODE = 1;

    private Long mPageAnchor = null;

    public static BtAccessFragment newInstance() {
        return new BtAccessFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_accesscontrol_smart, container, false);
        initViews(view);
        return view;
    }

    /**
     * Builds the initial view state and starts the key load and the log sync once the view exists.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When the BLE service is not bound yet, showing the list or the enable prompt is left to
        // the listener in startBtService, which runs after the service answers.
        if (!BleHelper.mIsBound) {
            startBtService();
        } else {
            if (BleHelper.getInstance().isEnable()) {
                unableView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                tipsLayout.setVisibility(View.VISIBLE);
                // A scan only starts with an empty list, so coming back to an existing view keeps
                // the earlier results.
                if(mData.size() == 0){
                    checkScan(getActivity(), isScanning);
                }
            } else {
                unableView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                tipsLayout.setVisibility(View.INVISIBLE);
            }
        }

        // Follows adapter on and off changes; the matching unregister is in onDestroy.
        getContext().registerReceiver(btStateBroadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

        // Tag 0 marks a silent load: onRestComplete shows the missing-key toast for the current
        // lock only for tag 1.
        loadUserKey(0);

        new SyncLogHelper(getContext()).syncLogFromDb();
    }

    /**
     * Follows the adapter state: off hides the list and shows the enable prompt, on clears old
     * rows and rescans; turning-on and other states change nothing.
     */
    private BroadcastReceiver btStateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The default 0 matches none of the handled states, so an intent without the extra is
            // ignored.
            int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);

            switch (blueState) {
                case BluetoothAdapter.STATE_OFF:
                    unableView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    tipsLayout.setVisibility(View.INVISIBLE);
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    break;
                case BluetoothAdapter.STATE_ON:
                    unableView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    tipsLayout.setVisibility(View.VISIBLE);
                    mData.clear();
                    mAdapter.notifyDataSetChanged();
                    checkScan(context, isScanning);
                    break;
            }
        }
    };

    /**
     * Binds the views and creates mData, mQueryList and the adapter over mData; must run before
     * any code that reads these fields, which is why onCreateView calls it before returning the
     * view.
     */
    private void initViews(View view) {
        tipsLayout = (LinearLayout) view.findViewById(R.id.layout_tips);
        unableView = (LinearLayout) view.findViewById(R.id.view_unenable);
        settingBtBtn = (Button) view.findViewById(R.id.btn_settingBt);
        settingBtBtn.setOnClickListener(mMildClickListener);
        listView = (PullToRefreshSwipeMenuListView) view.findViewById(R.id.lv_nearbykey);
        mData = new ArrayList<>();
        mQueryList = new LinkedList<>();
        mAdapter = new KeyAdapter(getContext(), mData);
        listView.setAdapter(mAdapter);
        mAdapter.setListView(listView);
        listView.setXListViewListener(this);

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem;
                switch (menu.getViewType()) {
                    case 1:
                        openItem = new SwipeMenuItem(
                                getContext());
                        // Every button is 90dp wide through dp2px, e.g. 180 px on a screen with
                        // density 2.0.
                        openItem.setBackground(new ColorDrawable(Color.rgb(11, 135, 217)));
                        // set item width
                        openItem.setWidth(dp2px(90));
                        openItem.setTitle("WIFI");
                        openItem.setTitleSize(18);
                        openItem.setTitleColor(Color.WHITE);
                        menu.addMenuItem(openItem);
                        break;
                    case 2:
                        openItem = new SwipeMenuItem(
                                getContext());
                        openItem.setBackground(new ColorDrawable(Color.rgb(255, 169, 2)));
                        openItem.setWidth(dp2px(90));
                        openItem.setTitle("升级");
                        openItem.setTitleSize(18);
                        openItem.setTitleColor(Color.WHITE);
                        menu.addMenuItem(openItem);

                        SwipeMenuItem wifiItem = new SwipeMenuItem(
                                getContext());
                        wifiItem.setBackground(new ColorDrawable(Color.rgb(11, 135, 217)));
                        wifiItem.setWidth(dp2px(90));
                        wifiItem.setTitle("WIFI");
                        wifiItem.setTitleSize(18);
                        wifiItem.setTitleColor(Color.WHITE);
                        menu.addMenuItem(wifiItem);
                        break;
                }

            }
        };
        // set creator
        listView.setMenuCreator(creator);


        // The index is the order in which create added the items: for view type 1, index 0 is
        // WIFI; for type 2, index 0 is the upgrade button and index 1 is WIFI.
        listView.setOnMenuItemClickListener(new OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // position indexes mData directly, so it relies on the adapter showing mData in
                // the same order.
                LockDevice item = mData.get(position);
                switch (index) {
                    case 0:
                        if (menu.getViewType() == 1) {
                            WifiSettingActivity.actionActivity(getContext(), item.getDeviceAddress(), item.getDisplayName(), item.getDoorId());
                        } else if (menu.getViewType() == 2) {
                            // The upgrade path records the lock address for the GATT broadcasts
                            // and clears the session key and connect flag, so no state from an
                            // earlier lock session is carried into the upgrade.
                            mDeviceAddress = item.getDeviceAddress();
                            AccessConstants.aesRandomKey = null;
                            AccessConstants.isConnectDevice = false;
                            // The controller and its receiver are set up once here; from then on
                            // onResume and onPause register and unregister that receiver.
                            if (mUpgradeController == null) {
                                mUpgradeController = new UpgradeController(getContext(), BtAccessFragment.this);
                                mUpgradeController.registerReceiver(getContext());
                            }
                            mUpgradeController.setAddress(item.getDeviceAddress(), item.getDoorId());
                            mUpgradeController.loadUpgradeMsg();
                        }
                        break;
                    case 1:
                        WifiSettingActivity.actionActivity(getContext(), item.getDeviceAddress(), item.getDisplayName(), item.getDoorId());
                        break;
                }
            }
        });

        // Called after all views exist; the tips bar hides three seconds later if it is still
        // visible now.
        hideTips();
    }

    /**
     * Opens the Wi-Fi settings screen for the given lock and door id with a fixed display name.
     */
    public void temp(String macAddress, long doorId) {
        WifiSettingActivity.actionActivity(getContext(), macAddress, "sampleco", doorId);
    }

    public void setSourceType(int sourceType) {
        mSourceType = sourceType;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Pull-to-refresh rescans through checkScan, which does nothing while a scan is still running.
     */
    @Override
    public void onRefresh() {
        checkScan(getActivity(), isScanning);
    }

    /**
     * Offers to fetch keys again: confirm reloads the key list with tag 1, so the reply toasts
     * when the current lock is still missing; cancel does nothing. A null text falls back to the
     * title string.
     */
    public void showTipsDialog(String text) {
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle("提示")
                .setMessage(text == null ? "提示" : text)
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        loadUserKey(1);

                    }
                }).create();
        dialog.show();
    }

    /**
     * Slides tipsLayout up by its own height over 300 ms, three seconds after the call, and makes
     * it invisible when the animation ends; nothing happens if the bar was not visible at call
     * time.
     */
    private void hideTips() {
        if (tipsLayout.getVisibility() == View.VISIBLE) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Height is read when the runnable runs, after layout; e.g. a bar 120 px tall
                    // moves y from 0 to -120.
                    ObjectAnimator oa = ObjectAnimator.ofFloat(tipsLayout, "y", 0, -tipsLayout.getHeight());
                    oa.setDuration(300);
                    oa.addListener(new ObjectAnimator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            tipsLayout.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    oa.start();
                }
            }, 3000);
        }
    }

    /**
     * The listener is set before startBleService is called. Only result code 1 is acted on: with
     * the adapter off it shows the enable prompt, otherwise it shows the list and scans when the
     * list is empty; tipsLayout is left as it is.
     */
    private void startBtService() {
        BleHelper.getInstance().setStartBtServiceListener(new BleHelper.StartBtServiceListener() {
            @Override
            public void startBtServiceResult(int resultCode) {
                if (resultCode == 1) {
                    if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                        unableView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        unableView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        if(mData.size() == 0){
                            checkScan(getActivity(), isScanning);
                        }
                    }
                }
            }
        });
        BleHelper.getInstance().startBleService(getContext());
    }

    /**
     * Starts a scan lasting AccessConstants.COMMON_SCAN_PERIOD; hits reach bleScanResult through
     * the device_found broadcast, and the listener set here finishes the round when the scan ends.
     */
    private void scanDevice() {
        BleHelper.getInstance().setBleScanListener(new BleHelper.BleScanListener() {
            @Override
            public void bleScanStateResult(int resultCode) {
                // State 1 marks the scan as running; state 2 is its end, which stops the
                // pull-to-refresh spinner and starts the follow-up work for the found locks.
                if (resultCode == 1) {
                    isScanning = true;
                } else if (resultCode == 2) {
                    listView.stopRefresh();
                    isScanning = false;

                    // fill scanned devices with the cached key information
                    UserKey mUserKeyTemp = CacheDoorKey.loadCacheDoorkey(getContext());
                    // Each cached key that has a secret and whose MAC matches a row, ignoring
                    // case, copies its name, door, auth and key ids, validity times and key type
                    // into the row; when several keys match one row, the last one wins.
                    if (getContext() != null && mUserKeyTemp != null && mUserKeyTemp.getKeyItems() != null && mUserKeyTemp.getKeyItems().size() != 0) {
                        for (int j = 0; j < mUserKeyTemp.getKeyItems().size(); j++) {
                            for (int i = 0; i < mData.size(); i++) {
                                if (mUserKeyTemp.getKeyItems().get(j).getMacAddress() != null && mData.get(i).getDeviceAddress() != null
                                        && mUserKeyTemp.getKeyItems().get(j).getMacAddress().equalsIgnoreCase(mData.get(i).getDeviceAddress())
                                        && mUserKeyTemp.getKeyItems().get(j).getKey() != null) {
                                    mData.get(i).setDisplayName(mUserKeyTemp.getKeyItems().get(j).getDisplayName());
                                    mData.get(i).setDoorId(mUserKeyTemp.getKeyItems().get(j).getDoorId());
                                    mData.get(i).setAuthId(mUserKeyTemp.getKeyItems().get(j).getAuthId());
                                    mData.get(i).setKeyId(mUserKeyTemp.getKeyItems().get(j).getKeyId());
                                    mData.get(i).setKeyType(mUserKeyTemp.getKeyItems().get(j).getKeyType());
                                    // Rows of type 6 keep their type; others become 3 for key type
                                    // 2 and 2 for any other key type. bleScanResult only sets 5 or
                                    // 6, so e.g. a type 5 row with key type 1 becomes 2.
                                    if (mData.get(i).getDeviceType() != (byte) 6) {
                                        if (mUserKeyTemp.getKeyItems().get(j).getKeyType() == 2) {
                                            mData.get(i).setDeviceType((byte) 3);
                                        } else {
                                            mData.get(i).setDeviceType((byte) 2);
                                        }
                                    }
                                    mData.get(i).setStartTimeMills(mUserKeyTemp.getKeyItems().get(j).getStartTimeMills());
                                    mData.get(i).setEndTimeMills(mUserKeyTemp.getKeyItems().get(j).getEndTimeMills());
                                }
                            }
                        }
                    }

                    // After mergeList(mQueryList, mData), the door-access lookup is sent and then
                    // the head of mQueryList is polled; later entries are polled when a query
                    // returns nothing to relay or fails.
                    DataUtil.mergeList(mQueryList, mData);
                    loadJudgeWifi();
                    LockDevice tempLock = mQueryList.pollFirst();
                    if (tempLock != null && tempLock.getDeviceAddress() != null) {
                        queryMessages(tempLock.getDeviceAddress(), (byte) 0, null);
                    }
                }
            }
        });

        BleHelper.getInstance().scanDevice(true, AccessConstants.COMMON_SCAN_PERIOD, null);

    }

    /**
     * Does nothing while a scan runs; every caller here passes the isScanning field. Without
     * location permission it only shows a dialog whose confirm stops the spinner and requests the
     * permission with INTENT_REQUEST_CODE, and no scan starts. With permission it clears the rows
     * and scans.
     */
    public void checkScan(Context context, boolean isScanning) {
        if (!isScanning) {
            boolean hasPermission = PermissionUtils.hasPermissionForLocation(context);
            if (!hasPermission) {
                AlertDialog dialog = new AlertDialog.Builder(getContext())
                        .setTitle("提示")
                        .setMessage("使用蓝牙门禁需要在设置中开启本应用的定位权限")
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listView.stopRefresh();
                                requestPermissions(PermissionUtils.PERMISSION_LOCATION, INTENT_REQUEST_CODE);
                            }
                        })
                        .create();
                dialog.show();

            } else {
                mData.clear();
                mAdapter.notifyDataSetChanged();
                scanDevice();
            }
        }
    }

    /**
     * Turns one advertisement into a row; a device is dropped when parseVersion finds no version
     * or the reversed record string lacks the service UUID.
     */
    private void bleScanResult(BluetoothDevice device, byte[] scanRecord, int rssi) {
        if (device != null && scanRecord != null) {
            byte[] bytes = DataUtil.parseVersion(scanRecord);
            if (bytes != null) {
                String version = (bytes[0] & 0xff) + "." + (bytes[1] & 0xff) + "." + (bytes[2] & 0xff) + "." + (bytes[3] & 0xff);

                String str = DataUtil.reverseByteArrayToString(scanRecord);
                // The UUID is matched with contains after removing dashes, so the record string
                // must hold these 32 characters in this case and order.
                String uuidStr = "8D96A006-0001-64C2-0001-9ACC4838521C".replace("-", "");


                if (str != null && str.contains(uuidStr)) {
                    LockDevice lockDevice = new LockDevice();
                    lockDevice.setBtName(device.getName());
                    lockDevice.setDeviceAddress(device.getAddress());
                    lockDevice.setLockVersion(version);
                    lockDevice.setDeviceRssi(rssi);

                    if (getContext() != null) {
                        // The cached key set is loaded once and reused for every later
                        // advertisement; only the display name is filled here, the rest of the key
                        // data is merged at scan end.
                        if (mUserKey == null) {
                            mUserKey = CacheDoorKey.loadCacheDoorkey(getContext());
                        }
                        if (mUserKey != null && mUserKey.getKeyItems() != null && mUserKey.getKeyItems().size() != 0) {
                            for (int i = 0; i < mUserKey.getKeyItems().size(); i++) {
                                if (mUserKey.getKeyItems().get(i).getMacAddress() != null && device.getAddress() != null
                                        && (mUserKey.getKeyItems().get(i).getMacAddress().equalsIgnoreCase(device.getAddress()))) {
                                    lockDevice.setDisplayName(mUserKey.getKeyItems().get(i).getDisplayName());
                                }
                            }
                        }
                    }

                    // Names containing DEVICE_INITTIAL_NAME, ignoring case, get type 6 and all
                    // others type 5; the door-access reply later maps both by role.
                    if (device.getName() != null && AccessConstants.DEVICE_INITTIAL_NAME != null &&
                            device.getName().toLowerCase().contains(AccessConstants.DEVICE_INITTIAL_NAME.toLowerCase())) {
                        lockDevice.setDeviceType((byte) 6);
                    } else {
                        lockDevice.setDeviceType((byte) 5);
                    }

                    // The duplicate check goes through LockDevice.equals; the adapter is notified
                    // even when nothing was added.
                    if (!mData.contains(lockDevice)) {
                        mData.add(lockDevice);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Finds the cached key for the lock's MAC and sends command 8 with the Base64-decoded secret,
     * registering this fragment for the reply and showing progress. The cache is read on every
     * call, so keys stored by a recent reload are used. Without a matching key it offers to reload
     * keys and refreshes the row.
     */
    public void openDoor(LockDevice device) {
        if (device == null) {
            return;
        }
        String address = device.getDeviceAddress();
        if (address != null ) {
            // Switching to another lock clears the connect flag before the address is replaced.
            if( mDeviceAddress != null && !address.equals(mDeviceAddress)){
                AccessConstants.isConnectDevice = false;
            }

            mLockDevice = device;
            mDeviceAddress = address;
            UserKey tempUserKey = CacheDoorKey.loadCacheDoorkey(getContext());
            if (tempUserKey != null && tempUserKey.getKeyItems() != null && tempUserKey.getKeyItems().size() != 0) {
                for (int i = 0; i < tempUserKey.getKeyItems().size(); i++) {
                    if (tempUserKey.getKeyItems().get(i) != null && tempUserKey.getKeyItems().get(i).getMacAddress() != null && tempUserKey.getKeyItems().get(i).getMacAddress().equalsIgnoreCase(address) && tempUserKey.getKeyItems().get(i).getKey() != null) {
                        ELog.i("sendCmd.cmd_open_door.", tempUserKey.getKeyItems().get(i).getMacAddress());
                        // The listener is set right after sendCmd; the reply is handled in
                        // cmdReadResult under type1 8.
                        CmdHelper.getInstance().sendCmd(address, 8, (byte) 0, Base64.decode(tempUserKey.getKeyItems().get(i).getKey(), 0));
                        CmdHelper.getInstance().setCmdReadResultListener(this);
                        showProgress("正在开门");
                        return;
                    }
                }
            }

            showTipsDialog("您尚未获取此门禁的授权钥匙,去获取");
            mAdapter.refreshItem(mLockDevice);

        }
    }

    /**
     * Asks the lock for its time with command 14 and a two-byte zero payload; the reply reaches
     * cmdReadResult, which passes the lock time to verifyTime.
     */
    public void currTimeCmd(String address){
        if (address == null) {
            ELog.i(TAG, "sendCurrTimeCmd()...........参数为null");
            return;
        }
        CmdHelper.getInstance().sendCmd(address, 14, (byte) 0, new byte[]{0x00, 0x00});
        CmdHelper.getInstance().setCmdReadResultListener(this);
    }

    /**
     * Fetches up to 300 keys for the user; posType rides on the request as its tag and is read
     * back in onRestComplete, where 1 enables the missing-key toast.
     */
    private void loadUserKey(int posType) {
        ListAesUserKeyByUserCommand cmd = new ListAesUserKeyByUserCommand();
        cmd.setPageSize(300);

        ListAesUserKeyRequest request = new ListAesUserKeyRequest(getContext(), cmd);
        request.setTag(posType);
        request.setId(REQUEST_AESUERKEY);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * With messages null, asks the server what it holds for the lock and starts a new manager with
     * zero counts; with messages, sends back the answered list and keeps the existing manager.
     * Both replies are handled under REQUEST_QUERYDOORMESSAGE.
     */
    public void queryMessages(String to, byte isUrgent, List<DoorMessage> messages) {
        if (to == null) {
            return;
        }

        QueryDoorMessageCommand cmd = new QueryDoorMessageCommand();
        cmd.setHardwareId(to);
        cmd.setUrgent(isUrgent);

        if (messages != null) {
            cmd.setInputs(messages);
        } else {
            mQueryMessageManager = new QueryMessageManager();
            mQueryMessageManager.setMacAddress(to);
            mQueryMessageManager.setHasSendCount(0);
            mQueryMessageManager.setHasChangedCount(0);
            mQueryMessageManager.setDoorMessageList(null);
        }
        // Set in both cases so the manager names the lock this request is sent for.
        mQueryMessageManager.setMacAddress(to);

        QueryDoorMessageRequest request = new QueryDoorMessageRequest(getContext(), cmd);
        request.setId(REQUEST_QUERYDOORMESSAGE);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Sends the non-null MAC of every row together with the current organization id; an empty list
     * sends nothing. The reply is applied under REQUEST_DOORWIFI.
     */
    private void loadJudgeWifi() {
        if (mData != null && mData.size() > 0) {
            ArrayList<String> mac = new ArrayList<String>();

            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).getDeviceAddress() != null) {
                    mac.add(mData.get(i).getDeviceAddress());
                }
            }
            GetDoorAccessByHardwareIdCommand cmd = new GetDoorAccessByHardwareIdCommand();
            cmd.setOrganizationId(EntityHelper.getEntityContextId());
            cmd.setHardwareIds(mac);

            GetDoorAccessByHardwareIdRequest request = new GetDoorAccessByHardwareIdRequest(getContext(), cmd);
            request.setId(REQUEST_DOORWIFI);
            request.setRestCallback(this);
            executeRequest(request.call());
        }
    }

    /**
     * Reports the lock's time value to the server; the reply may carry door messages, which are
     * then relayed to mDeviceAddress like a message query reply.
     */
    public void verifyTime(String hdAddr, long currTime ){
        if(hdAddr == null){
            return;
        }

        AclinkSyncTimerCommand cmd = new AclinkSyncTimerCommand();
        cmd.setHardwareId(hdAddr);
        cmd.setCurrentTime(currTime);

        SyncTimerRequest request = new SyncTimerRequest(getContext(), cmd);
        request.setId(REQUEST_TIME);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Dispatches on request id; returns false when a request or response is missing in the checked
     * cases and true otherwise, unknown ids included.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        long role = 0;
        List<DoorAccessDTO> doors;

        switch (request.getId()) {

            // Messages in a time sync reply reset the manager to mDeviceAddress with zero counts
            // and are relayed starting at index 0; an empty list ends the handling.
            case REQUEST_TIME: {
                hideProgress();
                if (request == null || response == null) {
                    return false;
                }

                SyncTimerRestResponse response1 = (SyncTimerRestResponse) response;
                if(response1.getResponse() != null) {
                    List<DoorMessage> doorMessages = response1.getResponse().getOutputs();

                    mQueryMessageManager.setMacAddress(mDeviceAddress);

                    mQueryMessageManager.setHasSendCount(0);
                    mQueryMessageManager.setHasChangedCount(0);
                    mQueryMessageManager.setDoorMessageList(doorMessages);


                    if (doorMessages != null && doorMessages.size() > 0) {
                        if (mDeviceAddress != null && !mQueryMessageManager.getMacAddress().equals(mDeviceAddress)) {
                            AccessConstants.isConnectDevice = false;
                        }
                        mDeviceAddress = mQueryMessageManager.getMacAddress();
                        CmdHelper.getInstance().sendQueryMsgToLock(getContext(), mQueryMessageManager, 0);
                        CmdHelper.getInstance().setCmdReadResultListener(this);
                    }
                }

            }
            break;
            // The first query and the send-back are handled alike: the outputs replace the
            // manager's list and reset both counts. A non-empty list is relayed to the lock; an
            // empty one moves on to the next queued lock.
            case REQUEST_QUERYDOORMESSAGE: {
                if (request == null || response == null) {
                    hideProgress();
                    return false;
                }

                QueryMessagesRestResponse queryMessagesRestResponse = (QueryMessagesRestResponse) response;
                QueryDoorMessageResponse queryDoorMessageResponse = queryMessagesRestResponse.getResponse();

                if (queryDoorMessageResponse != null) {
                    List<DoorMessage> doorMessages = queryDoorMessageResponse.getOutputs();

                    mQueryMessageManager.setHasSendCount(0);
                    mQueryMessageManager.setHasChangedCount(0);
                    mQueryMessageManager.setDoorMessageList(doorMessages);

                    if (doorMessages != null && doorMessages.size() > 0) {
                        if (mDeviceAddress != null && !mQueryMessageManager.getMacAddress().equals(mDeviceAddress)) {
                            AccessConstants.isConnectDevice = false;
                        }
                        mDeviceAddress = mQueryMessageManager.getMacAddress();
                        // Relaying starts at index 0; later messages go out from the
                        // characteristic_write branch as hasSendCount rises.
                        CmdHelper.getInstance().sendQueryMsgToLock(getContext(), mQueryMessageManager, 0);
                        CmdHelper.getInstance().setCmdReadResultListener(this);
                    } else {
                        // nothing to forward for this lock, continue with the next one
                        if (mQueryList.size() > 0) {
                            LockDevice tempLock = mQueryList.pollFirst();
                            if (tempLock != null && tempLock.getDeviceAddress() != null) {
                                queryMessages(tempLock.getDeviceAddress(), (byte) 0, null);
                            }
                        }
                    }
                }
            }
            break;
            // Rebuilds the whole key set from the reply and caches it, replacing earlier keys.
            // Entries without a MAC or secret are left out of the set but still count for the
            // containDevice check.
            case REQUEST_AESUERKEY:
                if (response == null) {
                    break;
                }

                int tag = ((ListAesUserKeyRequest) request).getTag();
                UserKey key;
                boolean containDevice = false;

                ListAesUserKeyRestResponse aesRestResp = (ListAesUserKeyRestResponse) response;
                ListAesUserKeyByUserResponse aesResp = aesRestResp.getResponse();

                if (aesResp != null) {
                    List<AesUserKeyDTO> aesUserKeys = aesResp.getAesUserKeys();

                    if (aesUserKeys != null) {
                        key = new UserKey();
                        ArrayList<KeyItem> items = new ArrayList<>();
                        for (int i = 0; i < aesUserKeys.size(); i++) {
                            String macAddress = aesUserKeys.get(i).getHardwareId();
                            String displayName = aesUserKeys.get(i).getDoorName();
                            String aesKey = aesUserKeys.get(i).getSecret();
                            // Null fields become 0, e.g. a key without an expiry gets endTimeMills
                            // 0 and a key without a type gets key type 0.
                            byte keyType = aesUserKeys.get(i).getKeyType() == null ? (byte) 0 : aesUserKeys.get(i).getKeyType();

                            long startTimeMills = aesUserKeys.get(i).getCreateTimeMs() == null ? 0 : aesUserKeys.get(i).getCreateTimeMs();
                            long endTimeMills = aesUserKeys.get(i).getExpireTimeMs() == null ? 0 : aesUserKeys.get(i).getExpireTimeMs();
                            long doorId = aesUserKeys.get(i).getDoorId() == null ? 0 : aesUserKeys.get(i).getDoorId();
                            long authId = aesUserKeys.get(i).getAuthId() == null ? 0 : aesUserKeys.get(i).getAuthId();
                            long keyId = aesUserKeys.get(i).getId() == null ? 0 : aesUserKeys.get(i).getId();

                            if (macAddress != null && aesKey != null) {
                                KeyItem item = new KeyItem();
                                item.setMacAddress(macAddress);
                                item.setDisplayName(displayName);
                                item.setKey(aesKey);
                                item.setKeyType(keyType);
                                item.setDoorId(doorId);
                                item.setAuthId(authId);
                                item.setKeyId(keyId);
                                item.setStartTimeMills(startTimeMills);
                                item.setEndTimeMills(endTimeMills);
                                items.add(item);
                            }

                            // This match is exact and case-sensitive, unlike the equalsIgnoreCase
                            // matching used elsewhere in this class.
                            if (mDeviceAddress != null && macAddress != null && macAddress.equals(mDeviceAddress)) {
                                containDevice = true;
                            }

                        }
                        key.setKeyItems(items);
                        // The user id comes from the first entry, or 0 when the list is empty.
                        key.setUserId(aesUserKeys.size()>0?aesUserKeys.get(0).getUserId():0);
                        mUserKey = key;
                        CacheDoorKey.cacheDoorkey(getContext(), key);

                        // Only a reload from showTipsDialog (tag 1) toasts about the current lock;
                        // the silent load at view creation never does. The no-keys toast below
                        // shows for either tag.
                        if (!containDevice && tag == 1) {
                            ToastManager.showToastShort(getContext(), "您没有该门禁的钥匙");
                        }
                    } else {
                        ToastManager.showToastShort(getContext(), "您没有可用钥匙");
                    }
                }


                break;
            // Copies server door data onto the rows with a matching MAC, then maps every row's
            // type by role and sorts the list.
            case REQUEST_DOORWIFI:
                if (request == null || response == null) {
                    hideProgress();
                    return false;
                }

                GetDoorAccessByHardwareIdRestResponse rest = (GetDoorAccessByHardwareIdRestResponse) response;
                role = rest.getResponse().getRole();
                doors = rest.getResponse().getDoors();
                if (doors != null) {
                    for (int i = 0; i < doors.size(); i++) {
                        for (int j = 0; j < mData.size(); j++) {
                            // The response role is written to every row on each pass of the outer
                            // loop, so with at least one door all rows carry it.
                            mData.get(j).setRole((byte)role);
                            if (doors.get(i).getHardwareId() != null && mData.get(j).getDeviceAddress() != null
                                    && mData.get(j).getDeviceAddress().equalsIgnoreCase(doors.get(i).getHardwareId())) {
                                // linkStatus 0 gives connectNet false, any other value true.
                                if (doors.get(i).getLinkStatus().byteValue() == 0) {
                                    mData.get(j).setConnectNet(false);
                                } else {
                                    mData.get(j).setConnectNet(true);
                                }

                                mData.get(j).setDoorId(doors.get(i).getId());
                                mData.get(j).setDisplayName(doors.get(i).getDisplayName());
                                // A null door role becomes 0 for upgradePermissions.
                                mData.get(j).setUpgradePermissions(doors.get(i).getRole() == null ? (byte) 0 : doors.get(i).getRole());
                                mData.get(j).setNewVersion(doors.get(i).getVersion());
                            }
                        }
                    }
                }

                // map the device type according to the user's role
                for (int i = 0; i < mData.size(); i++) {
                    // A role of 0 from the server leaves each row's role as it was, so the mapping
                    // below then uses the row's earlier role.
                    if (role != 0) {
                        mData.get(i).setRole((byte)role);
                    }

                    // Role 0 maps type 5 to 7 and 6 to 8; any other role maps 5 to 4 and 6 to 1.
                    // Types 2 and 3 set from cached keys stay as they are; e.g. a type 6 row with
                    // role 1 becomes 1.
                    if(mData.get(i).getRole() == 0){
                        if(mData.get(i).getDeviceType() == 5 ){
                            mData.get(i).setDeviceType((byte)7);
                        }else if( mData.get(i).getDeviceType() == 6 ){
                            mData.get(i).setDeviceType((byte)8);
                        }
                    }else{
                        if(mData.get(i).getDeviceType() == 5 ){
                            mData.get(i).setDeviceType((byte)4);
                        }else if( mData.get(i).getDeviceType() == 6){
                            mData.get(i).setDeviceType((byte)1);
                        }
                    }
                }

                // Sorting uses LockDevice's natural order; the adapter is notified afterwards so
                // swipe positions index the new order.
                Collections.sort(mData);
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;

        }
        return true;
    }

    /**
     * A failed message query hides progress, moves on to the next queued lock and returns true; a
     * failed key load hides progress and returns false, as do all other ids.
     */
    @Override
    public boolean onRestError(RestRequestBase request, int result, String message) {
        switch (request.getId()) {

            case REQUEST_QUERYDOORMESSAGE:
                hideProgress();
                if (mQueryList.size() > 0) {
                    LockDevice tempLock = mQueryList.pollFirst();
                    if (tempLock != null && tempLock.getDeviceAddress() != null) {
                        queryMessages(tempLock.getDeviceAddress(), (byte) 0, null);
                    }
                }

                return true;

            case REQUEST_AESUERKEY:

                hideProgress();
                break;
            default:
                break;
        }

        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    /**
     * The BLE plugin receiver is active only between onResume and onPause, so scan hits and GATT
     * events that arrive while paused are not seen here.
     */
    @Override
    public void onResume() {
        super.onResume();

        getContext().registerReceiver(broadcastReceiver, BleConstants.getIntentFilter());

        if (mUpgradeController != null) {
            mUpgradeController.registerReceiver(getContext());
        }
    }

    /**
     * Unregisters the two receivers that onResume registered.
     */
    @Override
    public void onPause() {
        super.onPause();
        getContext().unregisterReceiver(broadcastReceiver);
        if (mUpgradeController != null) {
            mUpgradeController.unregisterReceiver(getContext());
        }
    }


    /**
     * Disconnects the current lock and clears the connect flag, unregisters the adapter-state
     * receiver and stops the BLE service before the base class teardown.
     */
    @Override
    public void onDestroy() {
        if (mDeviceAddress != null) {
            AccessConstants.isConnectDevice = false;
            BleHelper.getInstance().disconnectBleDevice(mDeviceAddress);
        }
        getContext().unregisterReceiver(btStateBroadcastReceiver);
        BleHelper.getInstance().stopBleService(getContext());
        super.onDestroy();
    }

    /**
     * Only a successful enable request changes the views here; the STATE_ON broadcast handled
     * above clears the rows and rescans.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_ENABLE_BT == requestCode && Activity.RESULT_OK == resultCode) {
            unableView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            tipsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * type 0 carries a decoded lock reply, switched on type1 (the command) and code (the result);
     * type 1 resends the relayed message at index hasSendCount.
     */
    @Override
    public void cmdReadResult(int type, int code, byte type1, byte needSync, Object object) {
        if (type == 0) {
            ELog.i(TAG, "cmdReadResult...." + type1 + "..." + code);
            switch (type1) {
                // open door result
                case 8:

                    switch (code) {
                        // Success plays the door sound once and syncs the log for mLockDevice;
                        // code 16 repeats openDoor on the same lock with a freshly read key.
                        case 0:
                            showOpendoorResult("开门成功", true);
                            MediaPlayer player = MediaPlayer.create(getContext(), R.raw.opendoor);
                            player.setLooping(false);
                            player.start();

                            new SyncLogHelper(getContext()).syncLog(mLockDevice);
                            break;
                        case 16:
                            openDoor(mLockDevice);
                            break;
                        // Code 261 starts a time check: currTimeCmd asks the lock for its time,
                        // and that reply leads to verifyTime and a server sync.
                        case 261:
                            showOpendoorResult("开门失败,钥匙过期", true);
                            currTimeCmd(mDeviceAddress);
                            showProgress("更新时间中...");
                            break;
                        case 1024:
                            showOpendoorResult("开门失败，钥匙非法", true);
                            break;
                        case 1025:
                            showOpendoorResult("开门失败，钥匙类型非法", true);
                            break;
                        case 1026:
                            showOpendoorResult("开门失败，kid非法", true);
                            break;
                        case 1027:
                            showOpendoorResult("开门失败，校验失败", true);
                            break;
                        default:
                            showOpendoorResult("开门失败", true);
                            break;
                    }
                    break;
                // lock replies to server messages: decrypt and hand back to the server
                case 0x03:
                case 0x04:
                case 0x05:
                case 0x06:
                    // The lock's answer is AES-decrypted with the session key and prefixed by the
                    // command byte and the needSync flag, so a 16-byte answer becomes an 18-byte
                    // buffer [type1, needSync, answer...].
                    byte[] tmp = (byte[]) object;
                    try {
                        PrintUtil.printArray("resolveCmd...query.0.", tmp);
                        byte[] cmdResponse = AESUtil.decrypt(tmp, AccessConstants.aesRandomKey);

                        byte[] sendBack = new byte[cmdResponse.length + 2];
                        System.arraycopy(cmdResponse, 0, sendBack, 2, cmdResponse.length);
                        sendBack[0] = type1;
                        sendBack[1] = needSync;

                        PrintUtil.printArray("resolveCmd...query.2.", sendBack);

                        // Every queued message whose body command equals type1 gets the Base64 of
                        // that buffer and raises hasChangedCount, so two messages with the same
                        // command get the same answer and count twice.
                        for (int i = 0; i < mQueryMessageManager.getDoorMessageList().size(); i++) {
                            if (type1 == mQueryMessageManager.getDoorMessageList().get(i).getBody().getCmd()) {
                                String output = Base64.encodeToString(sendBack, 0);
                                AclinkMessage body = mQueryMessageManager.getDoorMessageList().get(i).getBody();
                                if (body != null) {
                                    body.setEncrypted(output);

                                    mQueryMessageManager.setHasChangedCount(mQueryMessageManager.getHasChangedCount() + 1);
                                }
                            }
                        }

                        // Once every message has an answer, the whole list goes back to the server
                        // through queryMessages; that reply resets the counts and may bring more
                        // messages.
                        if (mQueryMessageManager.getHasChangedCount() == mQueryMessageManager.getDoorMessageList().size()) {
                            queryMessages(mQueryMessageManager.getMacAddress(), (byte) 0, mQueryMessageManager.getDoorMessageList());
                        }

                    } catch (Exception e) {
                        ELog.i(TAG, "readCmd....query.." + e.toString());
                    }
                    break;
                // lock time
                case 14:
                    // Code 0 carries the lock time as an Integer that goes to verifyTime; code 16
                    // asks for the time again.
                    hideProgress();
                    if(code == 0){
                        int offTimer = (Integer) object;
                        verifyTime(mDeviceAddress, offTimer);
                    }else if(code == 16){
                        currTimeCmd(mDeviceAddress);
                    }
                    break;
                // firmware upgrade
                case 13:
                    // Code 0 hands the returned string to the upgrade controller to verify; code
                    // 16 rebuilds the upgrade command and sends it again. Both need the controller
                    // made from the swipe menu.
                    if(code == 0){
                        if(mUpgradeController != null){
                            mUpgradeController.upgradeVerify((String)object);
                        }
                    }else if(code == 16){
                        if(mUpgradeController != null){
                            byte[] upgradeCmd = mUpgradeController.upgradeCmdData();
                            mUpgradeController.sendUpgradeCmd(upgradeCmd);
                        }
                    }
                    break;
            }

        } else if (type == 1) {
            if (mDeviceAddress != null && !mQueryMessageManager.getMacAddress().equals(mDeviceAddress)) {
                AccessConstants.isConnectDevice = false;
            }
            mDeviceAddress = mQueryMessageManager.getMacAddress();
            CmdHelper.getInstance().sendQueryMsgToLock(getContext(), mQueryMessageManager, mQueryMessageManager.getHasSendCount());
        }
    }

    /**
     * Shows the toast only when refreshItem is true, with a fallback for null text, but always
     * hides progress and refreshes the mLockDevice row.
     */
    private void showOpendoorResult(String text, boolean refreshItem) {
        if (refreshItem) {
            ToastManager.showToastShort(getContext(), text == null ? "未知错误" : text);
        }
        hideProgress();
        mAdapter.refreshItem(mLockDevice);
    }

    /**
     * Handles the BLE plugin broadcasts: missing BLE support or adapter, scan hits, connect and
     * disconnect, service discovery, and characteristic read, change and write events.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            final String action = intent.getAction();
            // Only actions in BleConstants.getIntentFilter reach onReceive, so these names must
            // match that filter.
            if ("com.taltevo.android.plugin.bt.not_supported".equals(action)) {
                ToastManager.showToastShort(getContext(), "您的手机不支持Ble");
            } else if ("com.taltevo.android.plugin.bt.no_bt_adapter".equals(action)) {
                ToastManager.showToastShort(getContext(), "您的手机没有蓝牙模块");
            } else if ("com.taltevo.android.plugin.bt.device_found".equals(action)) {
                BluetoothDevice device = bundle.getParcelable("DEVICE");
                int rssi = intent.getExtras().getInt(BluetoothDevice.EXTRA_RSSI);
                byte[] scanRecord = bundle.getByteArray("SCAN_RECORD");
                // Device, RSSI and raw scan record go to bleScanResult, which keeps only lock
                // advertisements.
                bleScanResult(device, scanRecord, rssi);
            } else if ("com.taltevo.android.plugin.bt.gatt_connected".equals(action)) {
                ELog.i("device...", "Device connected...");
                // A new connection clears any earlier session key.
                AccessConstants.isConnectDevice = true;
                AccessConstants.aesRandomKey = null;

            } else if ("com.taltevo.android.plugin.bt.service_discovered".equals(action)) {
                ELog.i("device...", "Device serviceDiscovered1...");
                if (mDeviceAddress != null) {
                    // Goes on only if the discovered services include the lock service UUID; then
                    // it subscribes to indications of the B002 characteristic and sends the
                    // command named by curCmd.
                    List<BleGattService> mService = BleHelper.getInstance().getServices(mDeviceAddress);
                    if(mService == null ){return;}
                    boolean found = false;
                    for (int i = 0; i < mService.size(); i++) {
                        if (mService.get(i).getUuid().toString().equalsIgnoreCase("8D96A006-0001-64C2-0001-9ACC4838521C")) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        return;
                    }


                    if (mDeviceAddress != null) {
                        BleHelper.getInstance().listenIndicationChange(mDeviceAddress, "8D96A006-0001-64C2-0001-9ACC4838521C", "8D96B002-0001-64C2-0001-9ACC4838521C");
                    } else {
                        Toast.makeText(getContext(), "listenIndicationChange.....MAC地址为空", Toast.LENGTH_SHORT).show();
                    }
                    ELog.i("device...", "Device serviceDiscovered0..." + AccessConstants.curCmd);

                    // curCmd picks what is sent on the ready link: 8 reopens mLockDevice, 14 asks
                    // for the time, 13 sends an empty upgrade command, 0x03 to 0x06 resume
                    // relaying at hasSendCount.
                    switch (AccessConstants.curCmd) {
                        case 8:
                            openDoor(mLockDevice);
                            break;
                        case 14:
                            currTimeCmd(mDeviceAddress);
                            break;
                        case 13: {
                            CmdHelper.getInstance().sendCmd(mDeviceAddress, 13, (byte) 0, null);
                            CmdHelper.getInstance().setCmdReadResultListener(BtAccessFragment.this);
                        }
                        break;
                        case 0x03:
                        case 0x04:
                        case 0x05:
                        case 0x06: {
                            if (mQueryMessageManager != null) {
                                if( mDeviceAddress != null && !mQueryMessageManager.getMacAddress().equals(mDeviceAddress)) {
                                    AccessConstants.isConnectDevice = false;
                                }
                                mDeviceAddress = mQueryMessageManager.getMacAddress();
                                CmdHelper.getInstance().sendQueryMsgToLock(getContext(), mQueryMessageManager, mQueryMessageManager.getHasSendCount());
                            } else {
                                ELog.i(TAG, "broadcastReceiver..queryMessageManager0 ..NULL");
                            }

                        }
                        break;

                        default:
                            break;
                    }
                    return;
                }


            } else if ("com.taltevo.android.plugin.bt.gatt_disconnected".equals(action)) {
                // Disconnect resets the connect flag and CmdHelper's open-door busy flag, then
                // hides progress and refreshes the row without a toast.
                AccessConstants.isConnectDevice = false;
                CmdHelper.openDoorIsWorking = false;

                ELog.i("device...", "Device disconnected...");
                hideProgress();
                showOpendoorResult(null, false);

            } else if ("com.taltevo.android.plugin.bt.characteristic_read".equals(action) || "com.taltevo.android.plugin.bt.characteristic_changed".equals(action)) {
                // Read and change events are handled alike; the VALUE extra holds the raw bytes
                // from the lock.
                byte[] iiObject = bundle.getByteArray("VALUE");
                PrintUtil.printArray("read..rr.ii..", iiObject);
                // Lock notifications arrive here as raw bytes; CmdHelper parses them and reports
                // back through cmdReadResult when this fragment is the listener (the answers to the
                // shake controller's commands are parsed once, by the controller).
                if (CmdHelper.getInstance().getCmdReadResultListener() == BtAccessFragment.this)
                    CmdHelper.getInstance().readCmd(CmdHelper.getInstance().parseMsg(iiObject));


            } else if ("com.taltevo.android.plugin.bt.characteristic_write".equals(action)) {
                // A write event means two different things. While a server message is being
                // forwarded (curCmd 0x03 to 0x06 with a session key set) and its last frame is
                // written, it advances the forwarding counter. Otherwise it drives the packet-by-packet write of the
                // pending command.
                if (AccessConstants.aesRandomKey != null
                        && (AccessConstants.curCmd == 0x03 || AccessConstants.curCmd == 0x04 || AccessConstants.curCmd == 0x05 || AccessConstants.curCmd == 0x06)
                        && (CmdHelper.writeData == null || CmdHelper.nextWritePackageIndex >= CmdHelper.writeData.length)) {
                    if(mQueryMessageManager != null ){

                        // The count rises only after the last packet of a message, so with three
                        // messages hasSendCount goes 1, 2, 3 and sendQueryMsgToLock is asked for
                        // the next index each time.
                        mQueryMessageManager.setHasSendCount(mQueryMessageManager.getHasSendCount() + 1);
                        if(mDeviceAddress != null && !mQueryMessageManager.getMacAddress().equals(mDeviceAddress)) {
                            AccessConstants.isConnectDevice = false;
                        }
                        mDeviceAddress = mQueryMessageManager.getMacAddress();
                        CmdHelper.getInstance().sendQueryMsgToLock(getContext(), mQueryMessageManager, mQueryMessageManager.getHasSendCount());
                    }else{
                        ELog.i(TAG, "broadcastReceiver..queryMessageManager1 ..null");
                    }
                } else {
                    // write the next pending package of the current command
                    if (CmdHelper.writeData == null || CmdHelper.nextWritePackageIndex >= CmdHelper.writeData.length) {
                        return;
                    }
                    try {
                        // Each write event sends one packet to the B001 characteristic and moves
                        // the index on, so the packets of a command go out one after another.
                        BleHelper.getInstance().writeData(CmdHelper.writeData[CmdHelper.nextWritePackageIndex], mDeviceAddress, "8D96A006-0001-64C2-0001-9ACC4838521C", "8D96B001-0001-64C2-0001-9ACC4838521C");
                        CmdHelper.nextWritePackageIndex++;
                    } catch (Exception e) {
                        // A failed write drops the connect flag and session key and starts the
                        // current command over through sendCmd.
                        AccessConstants.isConnectDevice = false;
                        AccessConstants.aesRandomKey = null;
                        CmdHelper.getInstance().sendCmd(mDeviceAddress, AccessConstants.curCmd, (byte) 0, null);
                    }
                }

            }
        }
    };

    /**
     * The only handled click is the enable-Bluetooth button, which asks the system to turn the
     * adapter on; the result returns to onActivityResult as REQUEST_ENABLE_BT.
     */
    private MildClickListener mMildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            switch (v.getId()) {
                case R.id.btn_settingBt:
                    Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(intent, REQUEST_ENABLE_BT);
                    break;

            }
        }
    };

    /**
     * Converts dp to pixels with the display density and truncates, e.g. 90 dp at density 2.75
     * gives 247.
     */
    private int dp2px(int dp){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
