/*
 * Shows one BLE access-control door to an admin and lets the admin edit it. On creation it reads
 * the BleDevice from the intent, binds the views and asks the server for the door's admin record
 * by the device MAC. The reply fills the name, address and description fields, and it stores the
 * local AES key, the door id and a JSON copy of the record. Later taps depend on that stored
 * state: opening needs the key, details needs the JSON and Wi-Fi needs a non-zero door id. A
 * location that arrives as an Address event is pushed to the server as the door's new position.
 */
package com.taltevo.android.vendor.modual.accesscontrol.adminside;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.modual.address.LocateAddressActivity;
import com.taltevo.android.modual.address.model.Address;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.accesscontrol.adminside.request.GetDoorAccessAdminInfoRequest;
import com.taltevo.android.vendor.modual.accesscontrol.adminside.request.UpdateDoorAccessRequest;
import com.taltevo.android.vendor.modual.accesscontrol.adminside.request.temp.GetDoorAccessAdminInfoCommand;
import com.taltevo.android.vendor.modual.accesscontrol.userside.util.AclinkController;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.ble.data.BleDevice;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.aclink.AclinkMessage;
import com.taltevo.rest.aclink.ActivingRestResponse;
import com.taltevo.rest.aclink.DoorAccessDTO;
import com.taltevo.rest.aclink.DoorMessage;
import com.taltevo.rest.aclink.GetDoorAccessAdminInfoRestResponse;
import com.taltevo.rest.aclink.UpdateDoorAccessCommand;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AclinkMsgActivity extends BaseFragmentActivity implements View.OnClickListener, AclinkController.AclinkControlCallback {

    /**
     * Passed as the third argument of the single item that activeCheck puts in the bottom dialog.
     */
    private final int INDEX_AGAIN = 1;

    /**
     * Intent key under which actionActivity stores the device and parseArguments reads it back.
     */
    private static final String EXTRA_DEVICE = "device";

    private LinearLayout mLayoutContainer;
    private LinearLayout mLayoutProgress;
    private ProgressBar mLoading;
    private TextView mTvMsg;
    private RelativeLayout mLayoutShowDetails;
    private TextView mTvOpen;
    private TextView mTvActie;
    private RelativeLayout mLayoutWifiSetting;
    private LinearLayout mLayoutName;
    private TextView mTvName;
    private LinearLayout mLayoutLocation;
    private TextView mTvAddress;
    private LinearLayout mLayoutDesc;
    private TextView mTvDescription;

    /**
     * Device from the launching intent. Its MAC serves as the hardware id for the server lookup,
     * and it is handed on to each screen opened from here.
     */
    private BleDevice mDevice;
    private BottomDialog mCheckDialog;
    /**
     * Local AES key from the server reply. It stays null until loadData succeeds, and while it is
     * null the open button does nothing.
     */
    private String mKey;
    /**
     * The whole DoorAccessDTO as JSON, given to the details screen. It is null until loadData
     * succeeds, and the details tap shows a toast instead.
     */
    private String mDetailsData;
    /**
     * Server id of the door, 0 until loadData succeeds. The Wi-Fi row treats 0 as missing door
     * info, but the name, description and location edits send it as it is.
     */
    private long mDoorId;

    /**
     * Starts this screen for the device and plays the open animation. The context is cast to
     * Activity for overridePendingTransition, so it has to be one.
     */
    public static void actionActivity(Context context, BleDevice device) {
        Intent intent = new Intent(context, AclinkMsgActivity.class);
        intent.putExtra(EXTRA_DEVICE, device);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aclink_msg);
        // Arguments are read first because loadData uses mDevice, and views are bound before
        // loadData so its callback can fill them.
        parseArguments();
        initView();
        loadData();

    }

    private void parseArguments() {
        // loadData dereferences mDevice, so the launcher must put the device under EXTRA_DEVICE,
        // as actionActivity does.
        mDevice = (BleDevice) getIntent().getParcelableExtra(EXTRA_DEVICE);
    }

    private void initView() {
        mLayoutContainer = (LinearLayout) findViewById(R.id.layout_container);
        mLayoutProgress = (LinearLayout) findViewById(R.id.layout_progress);
        mLoading = (ProgressBar) findViewById(R.id.progress_loading);
        mTvMsg = (TextView) findViewById(R.id.tv_loading);
        mLayoutShowDetails = (RelativeLayout) findViewById(R.id.layout_show_details);
        mTvOpen = (TextView) findViewById(R.id.tv_bt_open);
        mTvActie = (TextView) findViewById(R.id.tv_bt_active);
        mLayoutWifiSetting = (RelativeLayout) findViewById(R.id.layout_wifi_setting);
        mLayoutName = (LinearLayout) findViewById(R.id.layout_name);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mLayoutLocation = (LinearLayout) findViewById(R.id.layout_location);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mLayoutDesc = (LinearLayout) findViewById(R.id.layout_desc);
        mTvDescription = (TextView) findViewById(R.id.tv_description);

        // Each row and its inner text view share this listener, and onClick switches on the view
        // id, so tapping the label or the row runs the same branch.
        mLayoutShowDetails.setOnClickListener(this);
        mTvOpen.setOnClickListener(this);
        mTvActie.setOnClickListener(this);
        mLayoutWifiSetting.setOnClickListener(this);
        mLayoutName.setOnClickListener(this);
        mTvName.setOnClickListener(this);
        mLayoutLocation.setOnClickListener(this);
        mTvAddress.setOnClickListener(this);
        mLayoutDesc.setOnClickListener(this);
        mTvDescription.setOnClickListener(this);
    }

    /**
     * Asks the server for the admin record whose hardware id is the device MAC, then fills the
     * form and the key, JSON and id fields from the reply.
     */
    private void loadData() {
        GetDoorAccessAdminInfoCommand command = new GetDoorAccessAdminInfoCommand();
        command.setHardwareId(mDevice.getMac());
        GetDoorAccessAdminInfoRequest request = new GetDoorAccessAdminInfoRequest(this, command);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                // Progress is hidden first, so it goes away on every outcome of this callback,
                // including the null returns below.
                hideProgress();
                if (request == null)
                    return false;
                if (response == null)
                    return false;
                // The reply type is fixed by GetDoorAccessAdminInfoRequest. A null DTO keeps the
                // form hidden and shows the empty-data text in the progress layout.
                DoorAccessDTO doorAccess = ((GetDoorAccessAdminInfoRestResponse) response).getResponse();
                if (doorAccess != null) {
                    mLayoutContainer.setVisibility(View.VISIBLE);
                    mLayoutProgress.setVisibility(View.GONE);
                } else {
                    mLayoutContainer.setVisibility(View.GONE);
                    mLayoutProgress.setVisibility(View.VISIBLE);
                    mTvMsg.setVisibility(View.VISIBLE);
                    mTvMsg.setText("请求数据为空");
                    return false;
                }
                String displayName = doorAccess.getDisplayName();
                String address = doorAccess.getAddress();
                String description = doorAccess.getDescription();
                // These three values gate later taps: open needs mKey, details needs mDetailsData,
                // and Wi-Fi needs a non-zero mDoorId.
                mKey = doorAccess.getLocalAesKey();
                mDetailsData = GsonHelper.toJson(doorAccess);
                mDoorId = doorAccess.getId();
                mTvName.setText(displayName);
                mTvAddress.setText(address);
                mTvDescription.setText(description);
                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
                // On a failed request the form stays hidden and the load-failure text is shown.
                // Nothing is stored, so the gated buttons stay inert.
                mLayoutContainer.setVisibility(View.GONE);
                mLayoutProgress.setVisibility(View.VISIBLE);
                mTvMsg.setVisibility(View.VISIBLE);
                mTvMsg.setText("数据加载失败");
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

            }
        });
        executeRequest(request.call());
    }

    /**
     * The dialog is built once and reused on later taps. The cancel id BottomDialog.ID_CANCEL is
     * ignored as a no-op, and only id 1 starts AclinkChooseActivity.
     */
    private void activeCheck() {
        if (mCheckDialog == null) {
            ArrayList<BottomDialogItem> items = new ArrayList<>();
            items.add(new BottomDialogItem(1, R.string.picture_camera, INDEX_AGAIN));
            mCheckDialog = new BottomDialog(this, items, new BottomDialog.OnBottomDialogClickListener() {
                @Override
                public void onClick(BottomDialogItem item) {
                    if (item.id == BottomDialog.ID_CANCEL) {
                        return;
                    }
                    if (item.id == 1) {
                        AclinkChooseActivity.actionActivity(AclinkMsgActivity.this, mDevice, (byte) 0, 0L, 3);
                    }
                }
            });
        }
        mCheckDialog.show();
    }

    /**
     * Receives Address events from the bus on the main thread and saves the pick as the door's
     * location. A null address is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddressEvent(Address address) {
        if (address != null) {
            String addressName = address.getAddress();
            double latitude = address.getLatitude();
            double longitude = address.getLongitude();
            // Coordinates are sent as strings built by concatenation, e.g. a longitude of 121.47
            // becomes "121.47". The call takes longitude before latitude.
            updateLoaction(mDoorId,""+longitude,""+latitude,addressName);
            Log.i("xxxssddd...","..........dd.");
        }
    }

    /**
     * Pushes the new location for door id. The progress shown here is hidden on the answer.
     */
    private void updateLoaction(long id, String longitude, String latitude, final String address) {
        showProgress("正在更新...");
        UpdateDoorAccessCommand cmd = new UpdateDoorAccessCommand();
        cmd.setId(id);
        cmd.setLongitude(longitude);
        cmd.setLatitude(latitude);
        cmd.setAddress(address);
        UpdateDoorAccessRequest request = new UpdateDoorAccessRequest(this,cmd);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                hideProgress();
                if (request == null)
                    return false;
                if (response == null)
                    return false;
                // Only when the DoorMessage is non-null does the label change to the new address.
                // A null message returns false and leaves the old text in place.
                DoorMessage doorMessage = ((ActivingRestResponse) response).getResponse();
                if (doorMessage != null) {
                    mTvAddress.setText(address);
                    AclinkMessage body = doorMessage.getBody();
                    String data = body.getEncrypted();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
                hideProgress();
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

            }
        });
        executeRequest(request.call());
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_show_details://查看详情
                if(mDetailsData != null) {
                    AclinkDetailsMsgActivity.actionActivity(AclinkMsgActivity.this, mDevice,mDetailsData);
                }else{
                    ToastManager.showToastShort(this,"暂无详情");
                }
                break;
            case R.id.tv_bt_open://开门
                // Without a key from loadData the tap is ignored. The device's answer comes back
                // through aclinkControl, since this activity is passed as the callback.
                if (mKey != null) {
                    AclinkController.instance().openDoor(this, mDevice, mKey, AclinkMsgActivity.this);
                }
                break;
            case R.id.tv_bt_active://激活
                activeCheck();
                break;
            case R.id.layout_wifi_setting://wifi设置
                if(mDoorId != 0){
                    AclinkWifiActivity.actionActivity(AclinkMsgActivity.this, mDevice,mDoorId);
                }else{
                    ToastManager.showToastShort(AclinkMsgActivity.this, "门禁信息不能为空");
                }
                break;
            case R.id.layout_name://名称
            case R.id.tv_name:
            AclinkModifyActivity.actionActivity(AclinkMsgActivity.this, mDevice, mDoorId, 1, mTvName.getText().toString().trim());
            break;
            case R.id.layout_location://位置
            case R.id.tv_address:
                // Opens the picker with an empty bundle; the new location is applied in
                // onAddressEvent.
                LocateAddressActivity.actionActivity(this, new Bundle(), false);
                break;
            case R.id.layout_desc://描述
            case R.id.tv_description:
                AclinkModifyActivity.actionActivity(AclinkMsgActivity.this, mDevice, mDoorId, 2, mTvDescription.getText().toString().trim());
                break;
        }
    }

    @Override
    public void aclinkControl(BleDevice device, byte requestCode, int errorCode, String data) {
        ToastManager.showToastShort(this,requestCode+"...");

    }

    /**
     * The BLE connection callbacks take no action on this screen.
     */
    @Override
    public void onConnectFail() {

    }

    @Override
    public void onConnectSuccess(BleDevice device, int errCode) {
    }

    @Override
    public void onDisConnected(boolean isActive, BleDevice device, int status) {

    }
}
