/*
 * Walks the user through activating a Bluetooth door controller and, behind a hidden developer
 * panel, through reading and setting its clock. Activation is a relay: command 1 yields the door's
 * public key, the server answers with an encrypted payload that is sent back as command 2, and the
 * door's reply is uploaded as the activation record before the screen finishes. Clock sync fetches
 * door messages from the server and writes them to the lock one per write acknowledgement, filling
 * in the decrypted replies. Bluetooth events arrive through a broadcast receiver and decoded
 * replies through cmdReadResult, with state shared in static AccessConstants and CmdHelper fields.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.utils.DateUtils;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.modual.address.LocateByMapActivity;
import com.taltevo.android.modual.address.model.Address;
import com.taltevo.android.plugin.bt.common.BleGattService;
import com.taltevo.android.plugin.bt.helper.BleConstants;
import com.taltevo.android.plugin.bt.helper.BleHelper;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitButton;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.ValidatorUtil;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.accesscontrol.customization.common.AccessConstants;
import com.taltevo.android.vendor.modual.accesscontrol.customization.model.QueryMessageManager;
import com.taltevo.android.vendor.modual.accesscontrol.customization.rest.DoorAccessActivedRequest;
import com.taltevo.android.vendor.modual.accesscontrol.customization.rest.DoorAccessActivingRequest;
import com.taltevo.android.vendor.modual.accesscontrol.customization.rest.SyncTimerRequest;
import com.taltevo.android.vendor.modual.accesscontrol.customization.utils.AESUtil;
import com.taltevo.android.vendor.modual.accesscontrol.customization.utils.CmdHelper;
import com.taltevo.android.vendor.modual.accesscontrol.customization.utils.PrintUtil;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.aclink.AclinkMessage;
import com.taltevo.rest.aclink.AclinkSyncTimerCommand;
import com.taltevo.rest.aclink.ActivingRestResponse;
import com.taltevo.rest.aclink.DoorAccessActivedCommand;
import com.taltevo.rest.aclink.DoorAccessActivingCommand;
import com.taltevo.rest.aclink.DoorMessage;
import com.taltevo.rest.aclink.SyncTimerRestResponse;

import java.util.Date;
import java.util.List;

/**
 * Acts both as the listener CmdHelper reports decoded door replies to and as the callback for
 * every REST request it issues, so all results come back to cmdReadResult, onRestComplete and
 * onRestError on this one instance.
 */
public class ActiveActivity extends BaseFragmentActivity implements
        CmdHelper.CmdReadResultListener,
        RestCallback {

    /**
     * TAG
     */
    private final String TAG = ActiveActivity.class.getSimpleName();
    /**
     * Ids set on REST requests and switched on in onRestComplete; they are matched apart from the
     * activity request codes below, so REQUEST_TIME sharing the value 1 with
     * REQUEST_LOCATION_BY_MAP does not clash.
     */
    private final int REQUEST_TIME = 1;
    private final int REQUEST_AESUERKEY = 2;
    private final int REQUEST_ACTIVING = 3;
    private final int REQUEST_ACTIVED = 4;
    private final int REQUEST_SERVERKEY = 5;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult.
     */
    private final int REQUEST_LOCATION_BY_MAP = 1;
    private final int REQUEST_GROUP = 2;
    /**
     * Maximum lengths handed to ValidatorUtil.lengthFilter for the door name and identify fields
     * in initView.
     */
    private final int MAX_DOORNAME_LENGTH = 40;
    private final int MAX_IDENTIFY_LENGTH = 12;


    /**
     * 设备地址key
     */
    private static final String KEY_DEVICE_ADDRESS = "key_device_address";

    /**
     * intent team owner type常量
     */
    private static final String INTENT_OWNER_TYPE = "owner_type";

    /**
     * intent team owner id常量
     */
    private static final String INTENT_OWNER_ID = "owner_id";
    /**
     * 设备地址
     */
    private String deviceAddress;
    /**
     * 正向消息管理
     */
    private QueryMessageManager queryMessageManager;


    private EditText inputIdentify;
    private EditText inputDoorname;
    private LinearLayout locateLinear;
    private TextView showAddress;
    private EditText inputDescription;
    private LinearLayout groupingLinear;
    private TextView showGroup;
    private SubmitButton activeBtn;
    private LinearLayout mLinearDevelop;
    private TextView mTvTime;
    private Button mBtnCurTime;
    private Button mBtnSetTime;

    /**
     * Owner and group values are sent with the activation request in getServerKey; ownerType and
     * ownerId come from the launch intent and default to 0, and curGroupId stays 0 until a group
     * is picked.
     */
    private byte ownerType;
    private long ownerId;
    private long curGroupId;
    /**
     * Door id returned by the server for the activating request; recordActived refuses to run
     * while it is still 0.
     */
    private long activingId;

    /**
     * Starts the screen with the device address and owner values; context must be an Activity,
     * because it is cast to one to set the transition animation.
     */
    public static void actionActivity(Context context, String deviceAddress, byte ownerType, long ownerId) {
        Intent intent = new Intent(context, ActiveActivity.class);
        intent.putExtra(KEY_DEVICE_ADDRESS, deviceAddress);
        intent.putExtra(INTENT_OWNER_TYPE, ownerType);
        intent.putExtra(INTENT_OWNER_ID, ownerId);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

    /**
     * Passes only the device address, so ownerType and ownerId fall back to 0 in parseArguments;
     * the caller receives RESULT_OK once the activation record is uploaded.
     */
    public static void actionActivityForResult(Context context, String deviceAddress, int requestCode) {
        Intent intent = new Intent(context, ActiveActivity.class);
        intent.putExtra(KEY_DEVICE_ADDRESS, deviceAddress);
        Activity activity = ((Activity) context);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accesscontrol_active);
        // Registered before any Bluetooth command can be started from this screen, so connection
        // and characteristic events reach it; onDestroy unregisters it.
        registerReceiver(this.broadcastReceiver, BleConstants.getIntentFilter());
        parseArguments();
        initView();

    }


    @Override
    protected void onDestroy() {
        // Disconnects the door only when an address was given, and clears the shared connected
        // flag along with it.
        if (this.deviceAddress != null) {
            AccessConstants.isConnectDevice = false;
            BleHelper.getInstance().disconnectBleDevice(this.deviceAddress);
        }
        unregisterReceiver(this.broadcastReceiver);
        super.onDestroy();
    }

    private void parseArguments() {
        Bundle bundle = getIntent().getExtras();
        // Without extras every field keeps its default and deviceAddress stays null, so active and
        // currTimeCmd only log and return.
        if (bundle != null) {
            deviceAddress = bundle.getString(KEY_DEVICE_ADDRESS); //设备地址
            ownerType = bundle.getByte(INTENT_OWNER_TYPE,(byte)0);
            ownerId = bundle.getLong(INTENT_OWNER_ID,0);
        }

    }

    /**
     * Counts taps on the developer row; see its listener in initView.
     */
    private int mShowCount = 0;

    private void initView() {

        inputIdentify = (EditText) findViewById(R.id.et_identify);
        inputDoorname = (EditText) findViewById(R.id.et_doorname);
        locateLinear = (LinearLayout) findViewById(R.id.linear_locate);
        showAddress = (TextView) findViewById(R.id.tv_showaddress);
        inputDescription = (EditText) findViewById(R.id.et_description);
        groupingLinear = (LinearLayout) findViewById(R.id.linear_grouping);
        showGroup = (TextView) findViewById(R.id.tv_showgroup);
        activeBtn = (SubmitButton) findViewById(R.id.btn_active);

        mLinearDevelop = (LinearLayout) findViewById(R.id.linear_develop);
        mTvTime = (TextView) findViewById(R.id.tv_aclink_time);
        mBtnCurTime = (Button) findViewById(R.id.btn_cur_time);
        mBtnSetTime = (Button) findViewById(R.id.btn_set_time);


        // Length filters hold the identify code to 12 and the door name to 40, the sizes named in
        // their warning messages.
        ValidatorUtil.lengthFilter(this, inputIdentify, MAX_IDENTIFY_LENGTH, "超出命名长度12字节"); //特征码限制
        ValidatorUtil.lengthFilter(this, inputDoorname, MAX_DOORNAME_LENGTH, "超出命名长度40字节"); //门禁名称限制

        activeBtn.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                String doorNameInput = inputDoorname.getText().toString().trim();
                // Only the door name is required; the other fields may be empty and are still
                // sent.
                if (!Utils.isNullString(doorNameInput)) {
                    active(deviceAddress);
                } else {
                    ToastManager.showToastShort(ActiveActivity.this, "门禁名称输入不能为空");
                }
            }
        });

        locateLinear.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // The chosen place comes back in onActivityResult, whose address text is later
                // sent as the door address.
                Intent intent = LocateByMapActivity.buildIntent(ActiveActivity.this, null, null);
                startActivityForResult(intent, REQUEST_LOCATION_BY_MAP);
            }
        });

        groupingLinear.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Passes the current group id to the grouping screen; the chosen id and name come
                // back in onActivityResult.
                Intent intent = new Intent(ActiveActivity.this, AccessGroupingActivity.class);
                intent.putExtra("intent_type", 1);
                intent.putExtra(INTENT_OWNER_TYPE, ownerType);
                intent.putExtra(INTENT_OWNER_ID, ownerId);
                intent.putExtra("group_id", curGroupId);
                intent.putExtra("device_address", deviceAddress);
                startActivityForResult(intent, REQUEST_GROUP);
            }
        });

        // 连续点击超过5次后显示时间调试控件
        mLinearDevelop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The panel appears on the sixth tap, since the count must exceed 5, and the count
                // then resets; the controls are not hidden again here.
                mShowCount++;
                if (mShowCount > 5) {
                    mShowCount = 0;
                    mTvTime.setVisibility(View.VISIBLE);
                    mBtnCurTime.setVisibility(View.VISIBLE);
                    mBtnSetTime.setVisibility(View.VISIBLE);
                }
            }

        });

        mBtnCurTime.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                currTimeCmd(deviceAddress); //获取门禁当前时间
            }
        });

        mBtnSetTime.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Sends 0 as the time; verifyTime forwards it unchanged in the sync command to the
                // server.
                verifyTime(deviceAddress, 0); //设置门禁时间
            }
        });

    }


    /**
     * 激活
     *
     * @param address
     */
    private void active(String address) {
        // Marks the button busy with state 2 and sends command 1 with no data, which asks the door
        // for its public key; cmdReadResult case 1 continues the flow and sets the button back to
        // state 1.
        if (address != null) {
            this.activeBtn.updateState(2);

            CmdHelper.getInstance().setCmdReadResultListener(this);
            CmdHelper.getInstance().sendCmd(deviceAddress, 1, (byte) 0, null);

            // Clears the shared AES key and connected flag after the send; with the key null,
            // characteristic_write events in the receiver go to the package writer rather than the
            // query path.
            AccessConstants.aesRandomKey = null;
            AccessConstants.isConnectDevice = false;
        } else {
            ELog.i(TAG, "active()...........参数为null");
        }
    }


    /**
     * 获取设备当前时间
     *
     * @param address
     */
    public void currTimeCmd(String address) {
        if (address == null) {
            ELog.i(TAG, "sendCurrTimeCmd()...........参数为null");
            return;
        }
        // Command 14 reads the door clock with a two-byte zero payload; the reply lands in
        // cmdReadResult case 14, which hides this progress dialog.
        showProgress("正在获取时间");
        byte[] data = new byte[2];
        data[0] = 0;
        data[1] = 0;
        CmdHelper.getInstance().sendCmd(address, 14, (byte) 0, data);
        CmdHelper.getInstance().setCmdReadResultListener(this);
    }

    /**
     * 从服务器获取aesUKey的 请求
     */
    private void getServerKey(String hardwareId, String name, String displayName, String address,
                              String description, String pub) {

        // Built from the door's public key and the form fields; name carries the identify code and
        // displayName the door name, as passed from cmdReadResult case 1. The firmware version is
        // always sent as "1".
        DoorAccessActivingCommand cmd = new DoorAccessActivingCommand();
        cmd.setHardwareId(hardwareId);
        cmd.setFirwareVer("1");
        cmd.setRsaAclinkPub(pub);
        cmd.setOwnerType(ownerType);
        cmd.setOwnerId(ownerId);
        cmd.setGroupId(curGroupId);
        // Optional fields are set only when not null; form text is never null, so empty fields go
        // out as empty strings.
        if (name != null)
            cmd.setName(name);
        if (displayName != null)
            cmd.setDisplayName(displayName);
        if (address != null)
            cmd.setAddress(address);
        if (description != null)
            cmd.setDescription(description);

        // The reply reaches onRestComplete under REQUEST_ACTIVING, or onRestError, where error
        // code 10001 means the door was already activated.
        DoorAccessActivingRequest key = new DoorAccessActivingRequest(this, cmd);
        key.setId(REQUEST_ACTIVING);
        key.setRestCallback(this);
        executeRequest(key.call());
    }


    /**
     * 记录激活
     *
     * @param doorId
     * @param imei
     * @param record
     */
    private void recordActived(long doorId, String imei, String record) {
        // Needs both the door id saved from the activating reply and the hardware id, which is the
        // device address; otherwise nothing is uploaded.
        if (0 == doorId || null == imei) {
            ELog.i(TAG, "recordActived..参数为空");
            return;
        }

        DoorAccessActivedCommand cmd = new DoorAccessActivedCommand();
        cmd.setDoorId(doorId);
        cmd.setHardwareId(imei);
        // Stamps the record with the phone's clock in milliseconds; the content is the string the
        // door returned for command 2.
        cmd.setTime(System.currentTimeMillis());
        cmd.setContent(record);
        DoorAccessActivedRequest activedRequest = new DoorAccessActivedRequest(this, cmd);
        activedRequest.setId(REQUEST_ACTIVED);
        activedRequest.setRestCallback(this);
        // A successful reply makes onRestComplete finish the screen with RESULT_OK.
        executeRequest(activedRequest.call());
    }

    /**
     * 同步当前时间//校准时间
     *
     * @param address
     * @param vCurrentTime
     */
    public void verifyTime(String address, long vCurrentTime) {
        if (address == null) {
            return;
        }
        // The manager is created lazily and reused; onRestComplete for REQUEST_TIME uses it
        // without a null check, so verifyTime must run before that reply.
        if (queryMessageManager == null) {
            queryMessageManager = new QueryMessageManager();
        }
        // Resets both counters and drops the old list, so a new sync starts at message 0 and the
        // completion check in cmdReadResult counts afresh.
        queryMessageManager.setMacAddress(address);
        queryMessageManager.setHasSendCount(0);
        queryMessageManager.setHasChangedCount(0);
        queryMessageManager.setDoorMessageList(null);

        showProgress("正在设置时间");
        AclinkSyncTimerCommand cmd = new AclinkSyncTimerCommand();
        cmd.setHardwareId(address);
        // The server answers with a list of door messages to forward to the lock; see
        // onRestComplete for REQUEST_TIME.
        cmd.setCurrentTime(vCurrentTime);
        SyncTimerRequest request = new SyncTimerRequest(this, cmd);
        request.setId(REQUEST_TIME);
        request.setRestCallback(this);
        executeRequest(request.call());
    }


    /**
     * Runs for each decoded door reply. resultType 0 is dispatched on cmdType, resultType 1
     * resends the query message at the current send count, and other types are ignored. The body
     * is synchronized on this screen, so replies are handled one at a time, and every call resets
     * the active button to state 1.
     */
    @Override
    public void cmdReadResult(int resultType, int resultCode, byte cmdType, byte keyResult, Object readResult) {
        synchronized (this) {

            this.activeBtn.updateState(1);
            if (resultType == 0) {
                switch (cmdType) {
                    case 1:

                        // Code 0 with a key string moves on to the server request; 0x104 hides
                        // progress and asks the user to press the door's activate button; any
                        // other code only resets the button.
                        if (resultCode == 0) {
                            if (readResult != null) {
                                String pubKeyStr = (String) readResult;

                                String imei = deviceAddress;
                                String doorNameInput = inputIdentify.getText().toString().trim();
                                String doorName = inputDoorname.getText().toString().trim();
                                String doorAddressInput = showAddress.getText().toString();
                                String doorDescInput = inputDescription.getText().toString().trim();

                                getServerKey(imei, doorNameInput, doorName, doorAddressInput, doorDescInput, pubKeyStr);

                                // Progress is shown after the request is queued and is replaced
                                // when onRestComplete reports the server reply.
                                showProgress("正在向服务器请求初始化");
                            }
                        } else if (resultCode == 0x104) {
                            hideProgress();
                            ToastManager.showToastShort(this, "门禁现在不处于激活状态，请点击门禁上的激活按钮后重新激活");
                        }
                        break;
                    case 2: {
                        // Success uploads the door's returned string as the activation record
                        // under the door id saved from the activating reply; any other code is
                        // shown in a toast.
                        if (resultCode == 0) {
                            if (readResult != null) {
                                showProgress("激活成功，向服务器上传激活记录");
                                String aclinkRecord = readResult == null ? "" : (String) readResult;
                                recordActived(activingId, deviceAddress, aclinkRecord);
                            }
                        } else {
                            ToastManager.showToastShort(this, "初始化错误" + resultCode);
                        }
                        break;
                    }
                    case 14: {
                        hideProgress();
                        if (resultCode == 0) {
                            hideProgress();
                            // The door reports seconds as an int; multiplying by 1000L widens to
                            // long first, so 1700000000 becomes 1700000000000 ms instead of
                            // overflowing int.
                            long timeOfDoor = ((int) readResult) * 1000L;
                            mTvTime.setText("TIME:" + timeOfDoor + "--" + DateUtils.changeDate2StringDetail(new Date(timeOfDoor)));
                        } else if (resultCode == 0x10) {
                            currTimeCmd(deviceAddress);
                        }
                        break;
                    }
                    case 3:
                    case 4:
                    case 5:
                    // Replies to query commands 3 to 6 are AES-decrypted with the key in
                    // AccessConstants.aesRandomKey. The two command bytes are put in front of the
                    // plain data, and the result is Base64-encoded into every pending server
                    // message whose cmd equals cmdType.
                    case 6: {
                        byte[] encodePack = (byte[]) readResult;
                        try {
                            PrintUtil.printArray("resolveCmd...query.0.", encodePack);
                            PrintUtil.printArray("resolveCmd...query.1.", AccessConstants.aesRandomKey);
                            byte[] msgData = AESUtil.decrypt(encodePack, AccessConstants.aesRandomKey);
                            // Layout is [cmdType, keyResult, decrypted bytes...]. A 16-byte
                            // plaintext becomes 18 bytes.
                            byte[] newMsg = new byte[msgData.length + 2];
                            System.arraycopy(msgData, 0, newMsg, 2, msgData.length);
                            newMsg[0] = cmdType;
                            newMsg[1] = keyResult;
                            PrintUtil.printArray("resolveCmd...query.2.", newMsg);

                            // Relies on verifyTime having created the manager and onRestComplete
                            // having stored the list; several messages with the same cmd each get
                            // the same encoded reply and each add one to the change count.
                            for (int i = 0; i < queryMessageManager.getDoorMessageList().size(); i++) {
                                if ((cmdType == (queryMessageManager.getDoorMessageList().get(i).getBody().getCmd().byteValue()))) {
                                    String mesgData = Base64.encodeToString(newMsg, Base64.DEFAULT);
                                    AclinkMessage body = queryMessageManager.getDoorMessageList().get(i).getBody();
                                    if (body != null) {
                                        body.setEncrypted(mesgData);
                                        queryMessageManager.setHasChangedCount(queryMessageManager.getHasChangedCount() + 1);
                                    }
                                }
                            }
                            // Progress closes only once the change count reaches the list size,
                            // and the success toast appears only when that completing reply was
                            // cmdType 5.
                            if (queryMessageManager.getHasChangedCount() == queryMessageManager.getDoorMessageList().size()) {
                                if (cmdType == 5) {
                                    ToastManager.show(this, "设置成功");
                                }
                                hideProgress();
                            }
                        } catch (Exception e) {
                            // A decrypt or cast failure is logged and the reply dropped, leaving
                            // the counters unchanged.
                            ELog.i(TAG, "readCmd...." + "query.." + e.toString());
                        }
                        break;
                    }
                    default:
                        break;
                }

            } else if (resultType == 1) {
                // 超时了，再1下 如果不行在说
                if (queryMessageManager != null) {
                    // Resends the message at index hasSendCount, the one whose write has not yet
                    // been acknowledged, without advancing the counter.
                    CmdHelper.getInstance().sendQueryMsgToLock(this, queryMessageManager, queryMessageManager.getHasSendCount());
                } else {
                    ELog.i(TAG, "cmdReadResult..queryMessageManager ..NULL");
                }
            }
        }
    }


    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Dispatch is on the id set when each request was built; ids with no case fall through to
        // return true.
        int nId = request.getId();
        switch (nId) {
            case REQUEST_TIME: {
                hideProgress();
                // A null response returns false instead of handling the result here.
                if (request != null && response != null) {
                    SyncTimerRestResponse rsp = (SyncTimerRestResponse) response;
                    if (rsp.getResponse() != null) {
                        List<DoorMessage> list = rsp.getResponse().getOutputs();
                        // Stores the server's messages and restarts sending from index 0.
                        queryMessageManager.setHasSendCount(0);
                        queryMessageManager.setDoorMessageList(list);
                        if (list != null && list.size() > 0) {

                            // When the sync targets an address other than the current one, the
                            // connected flag is cleared before deviceAddress is switched to the
                            // manager's address.
                            if (deviceAddress != null && !queryMessageManager.getMacAddress().equals(deviceAddress)) {
                                AccessConstants.isConnectDevice = false;
                            }

                            deviceAddress = queryMessageManager.getMacAddress();
                            // Only the first message is sent here; each characteristic_write event
                            // in the receiver advances the count and sends the next.
                            CmdHelper.getInstance().sendQueryMsgToLock(this, queryMessageManager, 0);
                            CmdHelper.getInstance().setCmdReadResultListener(this);
                        }
                    }
                } else {
                    return false;
                }

                break;
            }
            case REQUEST_ACTIVING: {
                if (request != null && response != null) {
                    // The reply carries the door id, kept in activingId for recordActived, and a
                    // Base64 encrypted body that is decoded and sent to the door as command 2.
                    showProgress("服务器请求成功，开始初始化");
                    if (response != null) {
                        ActivingRestResponse rsp = (ActivingRestResponse) response;
                        DoorMessage res = rsp.getResponse();
                        if (res != null) {
                            activingId = res.getDoorId();
                            AclinkMessage body = res.getBody();
                            if (body != null) {
                                String serverKey = body.getEncrypted();
                                if (serverKey != null) {
                                    byte[] serverKeyBytes = Base64.decode(serverKey, Base64.DEFAULT);
                                    CmdHelper.getInstance().sendCmd(deviceAddress, 2, (byte) 0, serverKeyBytes);
                                    CmdHelper.getInstance().setCmdReadResultListener(this);
                                }
                            }
                        }
                    }
                } else {
                    hideProgress();
                    return false;
                }
                break;
            }
            case REQUEST_ACTIVED: {
                if (request != null && response != null) {
                    // Activation is complete: a toast, RESULT_OK for a caller that used
                    // actionActivityForResult, and the screen closes, which also disconnects in
                    // onDestroy.
                    hideProgress();
                    Toast.makeText(this, "激活成功", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK, null);
                    finish();
                } else {
                    hideProgress();
                    return false;
                }

                break;
            }
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String message) {
        // Every error closes progress; only error code 10001 on the activating request is handled
        // here, with a toast and true, and all other errors return false.
        hideProgress();
        if (request.getId() == REQUEST_ACTIVING) {
            if (request.getErrCode() == 10001) {
                ToastManager.showToastShort(this, "门禁已经被激活过了，您须删除以前的激活记录");
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }


    /**
     * 广播接收
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // Connect sets the shared flag and clears the AES key; service discovery checks for the
        // door service, subscribes to indications and resumes the pending command chosen by
        // AccessConstants.curCmd; disconnect clears the flag; read or changed values go to
        // CmdHelper; a write acknowledgement sends the next query message or data package.
        @Override
        public void onReceive(Context context, Intent intent) {
            final Bundle extras = intent.getExtras();
            final String action = intent.getAction();

            if ("com.taltevo.android.plugin.bt.gatt_connected".equals(action)) {

                AccessConstants.isConnectDevice = true;
                AccessConstants.aesRandomKey = null;

            } else if ("com.taltevo.android.plugin.bt.service_discovered".equals(action)) {

                showProgress("成功连接门禁相关服务.");

                // The door service is matched by UUID ignoring case; without it a toast is shown
                // and no command is resent.
                List<BleGattService> services = BleHelper.getInstance().getServices(deviceAddress);
                boolean findService = false;
                if (services != null) {
                    for (int i = 0; i < services.size(); i++) {
                        BleGattService s = services.get(i);
                        if (s.getUuid().toString().equalsIgnoreCase("8D96A006-0001-64C2-0001-9ACC4838521C")) {
                            findService = true;
                            break;
                        }
                    }
                }

                if (findService) {
                    if (deviceAddress != null) {
                        BleHelper.getInstance().listenIndicationChange(deviceAddress,
                                "8D96A006-0001-64C2-0001-9ACC4838521C", "8D96B002-0001-64C2-0001-9ACC4838521C");
                        // Resends the command that was in progress: 4 to 6 resume query messages
                        // at the current send count, 14 rereads the time, 1 restarts activation;
                        // other values send nothing.
                        switch (AccessConstants.curCmd) {
                            case 4:
                            case 5:
                            case 6:
                                if (queryMessageManager != null) {
                                    CmdHelper.getInstance().sendQueryMsgToLock(ActiveActivity.this, queryMessageManager, queryMessageManager.getHasSendCount());
                                } else {
                                    ELog.i(TAG, "broadcastReceiver..queryMessageManager0 ..NULL");
                                }
                                break;
                            case 14:
                                currTimeCmd(deviceAddress);//获取门禁当前时间
                                break;
                            case 1:
                                CmdHelper.getInstance().sendCmd(deviceAddress, 1, (byte) 0, null);
                                CmdHelper.getInstance().setCmdReadResultListener(ActiveActivity.this);
                                break;
                        }
                    }
                } else {
                    Toast.makeText(ActiveActivity.this, "未找到可用服务", Toast.LENGTH_SHORT).show();
                }

            } else if ("com.taltevo.android.plugin.bt.gatt_disconnected".equals(action)) {

                AccessConstants.isConnectDevice = false;
                hideProgress();

            } else if ("com.taltevo.android.plugin.bt.characteristic_read".equals(action) ||
                    "com.taltevo.android.plugin.bt.characteristic_changed".equals(action)) {

                // The raw bytes under "VALUE" are parsed by CmdHelper and passed to its readCmd.
                final byte[] b = extras.getByteArray("VALUE");
                PrintUtil.printArray("read..rr.vv..", b);
                CmdHelper.getInstance().readCmd(CmdHelper.getInstance().parseMsg(b));

            } else if ("com.taltevo.android.plugin.bt.characteristic_write".equals(action)) {

                // With a session key present and a query command running, each acknowledgement
                // advances hasSendCount and sends the next message; after messages 0 and 1 are
                // acknowledged the count is 2 and message 2 goes out. The return keeps the package
                // writer below from running.
                if (AccessConstants.aesRandomKey != null) {
                    if (AccessConstants.curCmd == 3 || AccessConstants.curCmd == 4 ||
                            AccessConstants.curCmd == 5 || AccessConstants.curCmd == 6) {
                        if (queryMessageManager != null) {
                            queryMessageManager.setHasSendCount(queryMessageManager.getHasSendCount() + 1);
                            CmdHelper.getInstance().sendQueryMsgToLock(ActiveActivity.this, queryMessageManager, queryMessageManager.getHasSendCount());
                        } else {
                            ELog.i(TAG, "broadcastReceiver..queryMessageManager1 ..NULL");
                        }
                        return;
                    }
                }

                // 逐包写入剩余数据
                try {
                    // Otherwise each acknowledgement writes the next package of
                    // CmdHelper.writeData; with three packages and the index at 1,
                    // acknowledgements send index 1 and then 2, after which the length check stops
                    // further writes.
                    if (CmdHelper.writeData != null &&
                            CmdHelper.nextWritePackageIndex < CmdHelper.writeData.length) {
                        BleHelper.getInstance().writeData(CmdHelper.writeData[CmdHelper.nextWritePackageIndex],
                                deviceAddress, "8D96A006-0001-64C2-0001-9ACC4838521C", "8D96B001-0001-64C2-0001-9ACC4838521C");
                        CmdHelper.nextWritePackageIndex++;
                    }
                } catch (Exception e) {
                    // A failed write clears the connection flag and the key, then sends the
                    // current command again with no data.
                    AccessConstants.isConnectDevice = false;
                    AccessConstants.aesRandomKey = null;
                    CmdHelper.getInstance().sendCmd(deviceAddress, AccessConstants.curCmd, (byte) 0, null);
                }
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are used only with RESULT_OK and data present, so cancelled pickers leave the
        // form unchanged.
        if (RESULT_OK == resultCode && data != null) {
            if (REQUEST_LOCATION_BY_MAP == requestCode) {
                Address address = (Address) data.getSerializableExtra("key_poi_info");
                showAddress.setText(address.getAddress());
            } else if (REQUEST_GROUP == requestCode) {
                // A missing group id becomes 0; the group label keeps its old text when no name is
                // returned.
                curGroupId = data.getLongExtra("group_id", 0);
                String groupName = data.getStringExtra("group_name");
                if (groupName != null) {
                    showGroup.setText(groupName);
                }

            }
        }
    }

}
