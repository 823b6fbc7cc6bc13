/*
 * Activates a door controller in three steps: a Bluetooth command through AclinkController, then
 * two server calls. Once the name passes its check, the device's reply to command 1 arrives in
 * aclinkControl and becomes an activing request. That request's response supplies the door id for
 * the actived request, and the completion of the actived request closes the screen. The progress
 * dialog shown on tap stays up across all three steps and is hidden on success or in any failure
 * callback.
 */
package com.taltevo.android.vendor.modual.accesscontrol.adminside;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.accesscontrol.customization.ActiveActivity;
import com.taltevo.android.vendor.modual.accesscontrol.customization.rest.DoorAccessActivedRequest;
import com.taltevo.android.vendor.modual.accesscontrol.customization.rest.DoorAccessActivingRequest;
import com.taltevo.android.vendor.modual.accesscontrol.userside.util.AclinkController;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.ble.data.BleDevice;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.aclink.ActivingRestResponse;
import com.taltevo.rest.aclink.DoorAccessActivedCommand;
import com.taltevo.rest.aclink.DoorAccessActivingCommand;

/**
 * Activates a door controller for the chosen owner, by Bluetooth (mode 1) or QR (mode 2). A new
 * controller is activated here (command 1, then the server); an old one is handed on to
 * ActiveActivity, which runs its commands 1 and 2.
 */
public class AclinkActiveActivity extends BaseFragmentActivity implements AclinkController.AclinkControlCallback, RestCallback {
    /**
     * The request ids let onRestComplete tell the two server calls apart, since both report to
     * this one callback.
     */
    private final int REQUEST_ACTIVING = 1;
    private final int REQUEST_ACTIVED = 2;

    private BleDevice mDevice;
    private byte mOwnerType;
    private long mOwnerId;
    /**
     * Read again when the device replies, so the name sent is the field's text at that moment.
     */
    private EditText mEtName;

    /**
     * No NEW_TASK flag is added, so context should be an Activity.
     */
    public static void actionActivity(Context context, BleDevice device, byte ownerType, long ownerId, int mode) {
        Intent intent = new Intent(context, AclinkActiveActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("owner_type", ownerType);
        intent.putExtra("owner_id", ownerId);
        intent.putExtra("mode", mode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The device extra must be present, because isNew is called on it right away.
        mDevice = getIntent().getParcelableExtra("device");
        // Missing owner extras default to 0.
        mOwnerType = getIntent().getByteExtra("owner_type", (byte) 0);
        mOwnerId = getIntent().getLongExtra("owner_id", 0);
        if (!mDevice.isNew()) {
            ActiveActivity.actionActivity(this, mDevice.getMac(), mOwnerType, mOwnerId);
            // finish and return leave before setContentView, so the old-device path shows nothing
            // here.
            finish();
            return;
        }
        setContentView(R.layout.activity_aclink_active);
        mEtName = (EditText) findViewById(R.id.et_doorname);
        findViewById(R.id.btn_active).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Only a non-blank name starts the Bluetooth step; a name of spaces alone is
                // rejected after trimming.
                if (Utils.isNullString(mEtName.getText().toString().trim())) {
                    ToastManager.showToastShort(AclinkActiveActivity.this, "门禁名称输入不能为空");
                    return;
                }
                showProgress("正在激活");
                // This activity is also the callback, so the reply comes back in aclinkControl and
                // a failed connection in onConnectFail.
                AclinkController.instance().active(AclinkActiveActivity.this, mDevice, mDevice.getMac(), AclinkActiveActivity.this);
            }
        });
    }

    /** The door's answer to command 1 goes to the server with the owner and the name. */
    @Override
    public void aclinkControl(BleDevice device, byte cmd, int res, String data) {
        // Any other command or a non-OK result ends the attempt, with the result code appended to
        // the toast.
        if (cmd != 1 || res != AclinkNewError.AC_OK) {
            hideProgress();
            ToastManager.showToastShort(this, "激活失败" + res);
            return;
        }
        DoorAccessActivingCommand cmdActiving = new DoorAccessActivingCommand();
        cmdActiving.setHardwareId(device.getMac());
        // The door's reply data is sent to the server in the RsaAclinkPub field.
        cmdActiving.setRsaAclinkPub(data);
        cmdActiving.setOwnerType(mOwnerType);
        cmdActiving.setOwnerId(mOwnerId);
        cmdActiving.setDisplayName(mEtName.getText().toString().trim());
        DoorAccessActivingRequest request = new DoorAccessActivingRequest(this, cmdActiving);
        request.setId(REQUEST_ACTIVING);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /** A new controller takes no server key (initServerKey writes only to the old one), so the activation is recorded at once. */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The activing response's door id links the second call to the same door; the cast assumes
        // the activing request yields an ActivingRestResponse.
        if (request.getId() == REQUEST_ACTIVING) {
            DoorAccessActivedCommand cmd = new DoorAccessActivedCommand();
            cmd.setDoorId(((ActivingRestResponse) response).getResponse().getDoorId());
            cmd.setHardwareId(mDevice.getMac());
            // The activation time is the phone's clock in milliseconds.
            cmd.setTime(System.currentTimeMillis());
            DoorAccessActivedRequest actived = new DoorAccessActivedRequest(this, cmd);
            actived.setId(REQUEST_ACTIVED);
            actived.setRestCallback(this);
            executeRequest(actived.call());
        } else {
            // Reached for the actived request: both server calls have succeeded, so the screen
            // closes.
            hideProgress();
            ToastManager.showToastShort(this, "激活成功");
            finish();
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // A failure in either server call ends the progress; no toast is shown here.
        hideProgress();
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    /**
     * Nothing to do here: the progress stays up until aclinkControl or a failure callback.
     */
    @Override
    public void onConnectSuccess(BleDevice device, int status) {

    }

    @Override
    public void onConnectFail() {
        hideProgress();
        ToastManager.showToastShort(this, "激活失败");
    }

    @Override
    public void onDisConnected(boolean isActiveDisConnected, BleDevice device, int status) {

    }
}
