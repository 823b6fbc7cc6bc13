/*
 * Edits either the name or the description of a door, chosen by the type passed in the launch
 * intent. The type sets the title, the edit-box height, the character limit (26 or 100) and the
 * live counter. Save sends a name or description update to the server. A name reply carries an
 * encrypted payload that AclinkController.setName writes to the BLE device, and the device's
 * answer arrives in aclinkControl. A description reply only shows a toast.
 */
package com.taltevo.android.vendor.modual.accesscontrol.adminside;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.ValidatorUtil;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.accesscontrol.adminside.request.UpdateDoorAccessNameRequest;
import com.taltevo.android.vendor.modual.accesscontrol.adminside.request.UpdateDoorAccessRequest;
import com.taltevo.android.vendor.modual.accesscontrol.userside.util.AclinkController;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.ble.data.BleDevice;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.aclink.ActivingRestResponse;
import com.taltevo.rest.aclink.DoorMessage;
import com.taltevo.rest.aclink.UpdateDoorAccessCommand;
import com.taltevo.rest.aclink.UpdateDoorAccessNameCommand;

public class AclinkModifyActivity extends BaseFragmentActivity implements AclinkController.AclinkControlCallback, RestCallback {
    private final String TAG = AclinkModifyActivity.class.getSimpleName();

    /**
     * Intent keys shared by actionActivity, which writes them, and parseArguments, which reads
     * them back.
     */
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_DEVICE = "device";
    private static final String EXTRA_DOOR_ID = "door_id";
    private static final String EXTRA_CONTENT= "content";
    /**
     * Only these two values configure the screen; any other type leaves the title, filter and
     * counter unset, and saving then sends nothing.
     */
    public static final int TYPE_NAME = 1;
    public static final int TYPE_EXPLAIN = 2;

    private int mType;
    /**
     * Device that receives the new name over BLE; only the name path uses it.
     */
    private BleDevice mDevice;
    /**
     * Defaults to 0 when the extra is missing, and that id is then sent in the update command.
     */
    private long mDoorId;
    private String mContent;

    private EditText mEtContent;
    private TextView mTvLeftNum;
    private RelativeLayout mLayoutEdit;
    private TextView mTvTips;

    /**
     * Ids set on the two update requests so onRestComplete can tell their replies apart.
     */
    private final int REQUEST_UPDATE_NAME = 1;
    private final int REQUEST_UPDATE_DESC = 2;

    /**
     * The device travels as a Parcelable extra and is read back with getParcelableExtra. The
     * context is cast to Activity for the transition animation.
     */
    public static void actionActivity(Context context, BleDevice device, long doorId, int type, String content) {
        Intent intent = new Intent(context, AclinkModifyActivity.class);
        intent.putExtra(EXTRA_DEVICE, device);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_DOOR_ID, doorId);
        intent.putExtra(EXTRA_CONTENT, content);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aclink_modify);
        parseArguments();
        initView();
    }

    private void parseArguments() {
        mType = getIntent().getIntExtra(EXTRA_TYPE, 0);
        mDevice = getIntent().getParcelableExtra(EXTRA_DEVICE);
        mDoorId = getIntent().getLongExtra(EXTRA_DOOR_ID, 0);
        mContent = getIntent().getStringExtra(EXTRA_CONTENT);
    }

    private void initView() {
        mLayoutEdit = (RelativeLayout) findViewById(R.id.layout_edit);
        mEtContent = (EditText) findViewById(R.id.et_content);
        mTvLeftNum = (TextView) findViewById(R.id.tv_leftnum);
        mTvTips = (TextView) findViewById(R.id.tv_tips);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The name box gets 90dp and every other type gets 120dp, to fit the longer description.
        if (mType == TYPE_NAME) {
            params.height = DensityUtils.dp2px(this, 90.0F);
        } else {
            params.height = DensityUtils.dp2px(this, 120.0F);
        }
        mLayoutEdit.setLayoutParams(params);

        if (mType == TYPE_NAME) {
            setTitle("门禁名称");
            ValidatorUtil.lengthFilter(this, mEtContent, 26, "最多输入26字符");
            mTvLeftNum.setText("0/26");
            mTvTips.setVisibility(View.VISIBLE);
        } else if (mType == TYPE_EXPLAIN) {
            setTitle("门禁说明");
            ValidatorUtil.lengthFilter(this, mEtContent, 100, "最多输入100字符");
            mTvLeftNum.setText("0/100");
            mTvTips.setVisibility(View.GONE);
        }
        if (mContent != null) {
            mEtContent.setText(mContent);
        }
        // Only afterTextChanged does work. It redraws the counter as the ValidatorUtil character
        // count over the mode's limit, using the formater_text_limit string.
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mType == TYPE_NAME) {
                    mTvLeftNum.setText(getString(R.string.formater_text_limit, String.valueOf(ValidatorUtil.getCharacterCount(s.toString())), "26"));
                } else if (mType == TYPE_EXPLAIN) {
                    mTvLeftNum.setText(getString(R.string.formater_text_limit, String.valueOf(ValidatorUtil.getCharacterCount(s.toString())), "100"));
                }
            }
        });
    }

    private void updateName(long id, String displayName) {
        UpdateDoorAccessNameCommand command = new UpdateDoorAccessNameCommand();
        command.setId(id);
        command.setName(displayName);
        UpdateDoorAccessNameRequest request = new UpdateDoorAccessNameRequest(this, command);
        request.setId(REQUEST_UPDATE_NAME);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void updateDesc(long id, String desc) {
        UpdateDoorAccessCommand command = new UpdateDoorAccessCommand();
        command.setId(id);
        command.setDescription(desc);
        UpdateDoorAccessRequest request = new UpdateDoorAccessRequest(this, command);
        request.setId(REQUEST_UPDATE_DESC);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_action_save) {
            // The text is trimmed before sending, and an empty result is still sent as the new
            // value.
            String content = mEtContent.getText().toString().trim();
            if (mType == TYPE_NAME) {
                updateName(mDoorId, content);
            } else if (mType == TYPE_EXPLAIN) {
                updateDesc(mDoorId, content);
            }
            return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            //修改门禁名称成功
            case REQUEST_UPDATE_NAME: {
                // On a name reply, the encrypted body is handed to the device and the method
                // returns true at once. The progress dialog stays open until aclinkControl or
                // onConnectFail hides it.
                if (request != null && response != null) {
                    DoorMessage message = ((ActivingRestResponse) response).getResponse();
                    if (message != null) {
                        String qrKey = message.getBody().getEncrypted();
                        //下发修改后的名字
                        showProgress("开始指令设置");
                        AclinkController.instance().setName(this, mDevice, qrKey, this);
                        return true;
                    }
                }
            }
            // Reached when the response or its message is null, so the progress opened for the
            // device step is closed without writing anything.
            hideProgress();
            break;
            case REQUEST_UPDATE_DESC:
                ToastManager.showToastShort(this, "更新成功!");
                break;
        }
        // The description case and the name-failure path both fall through to false.
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // Either request failing closes any progress dialog; no message is shown.
        hideProgress();
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    @Override
    public void aclinkControl(BleDevice device, byte cmd, int res, String data) {
        // 8: device name setting command, 1: success result
        hideProgress();
        // Any other command or result only closes the progress dialog, with no toast.
        if (cmd == 8) {
            if (res == 1) {
                ToastManager.showToastShort(this, "设置成功!");
            }
        }
    }

    @Override
    public void onConnectSuccess(BleDevice device, int res) {

    }

    @Override
    public void onConnectFail() {
        // The connection failed before the name could be written, so the progress dialog is closed
        // here.
        hideProgress();
        ToastManager.showToastShort(this, "连接失败");
    }

    @Override
    public void onDisConnected(boolean res, BleDevice device, int data) {

    }
}
