/*
 * Shows read-only details of one door device, taken from a DoorAccessDTO JSON string passed in the
 * launch intent. onCreate parses the string, looks up the views and then fills them, and that
 * order is required because initData writes into the views initView finds. If the string is
 * missing or parses to null, every view keeps its layout text. The owner type chooses between a
 * project block (project, building, floor) and a single office address line.
 */
package com.taltevo.android.vendor.modual.accesscontrol.adminside;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.ble.data.BleDevice;
import com.taltevo.rest.aclink.DoorAccessDTO;
import com.taltevo.rest.aclink.DoorAccessType;

public class AclinkDetailsMsgActivity extends BaseFragmentActivity {
    private static final String EXTRA_DATA = "data";
    private static final String EXTRA_DEVICE = "device";
    private BleDevice mDevice;
    private String mData;
    private TextView mTvDeviceName;
    private TextView mTvDeviceType;
    private TextView mTvDeviceVersion;
    private TextView mTvMacAddress;
    private TextView mTvAddTime;
    private TextView mTvAddMan;
    private TextView mTvCompanyName;
    private TextView mTvOfficeAddress;
    private LinearLayout mLayoutProject;
    private TextView mTvBelongProject;
    private TextView mTvBelongBuidling;
    private TextView mTvBelongFloor;
    private DoorAccessDTO mDoorAccessDTO;

    /**
     * The message must be DoorAccessDTO JSON, and the context is cast to Activity for the
     * transition, so callers must pass an Activity.
     */
    public static void actionActivity(Context context, BleDevice device, String message){
        Intent intent = new Intent(context,AclinkDetailsMsgActivity.class);
        intent.putExtra(EXTRA_DEVICE, device);
        intent.putExtra(EXTRA_DATA, message);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aclink_details_msg);
        parseArguments();
        initView();
        initData();
    }

    private void parseArguments() {
        mDevice = getIntent().getParcelableExtra(EXTRA_DEVICE);
        mData = getIntent().getStringExtra(EXTRA_DATA);
        // A missing data extra skips parsing, leaving mDoorAccessDTO null so initData writes
        // nothing.
        if (mData != null){
            mDoorAccessDTO = GsonHelper.fromJson(mData,DoorAccessDTO.class);
        }
    }

    private void initView() {
        mTvDeviceName = (TextView)findViewById(R.id.tv_device_name);
        mTvDeviceType = (TextView)findViewById(R.id.tv_device_type);
        mTvDeviceVersion = (TextView)findViewById(R.id.tv_device_version);
        mTvMacAddress = (TextView)findViewById(R.id.tv_mac_address);
        mTvAddTime = (TextView)findViewById(R.id.tv_add_time);
        mTvAddMan = (TextView)findViewById(R.id.tv_add_man);
        mTvCompanyName = (TextView)findViewById(R.id.tv_company_name);
        mTvOfficeAddress = (TextView)findViewById(R.id.tv_office_address);

        mLayoutProject = (LinearLayout)findViewById(R.id.layout_project);
        mTvBelongProject = (TextView)findViewById(R.id.tv_belong_project);
        mTvBelongBuidling = (TextView)findViewById(R.id.tv_belong_building);
        mTvBelongFloor = (TextView)findViewById(R.id.tv_belong_floor);
    }

    private void initData() {
        if (mDoorAccessDTO != null) {
            byte ownerType = mDoorAccessDTO.getOwnerType();
            String deviceName = mDoorAccessDTO.getDisplayName();
            Byte doorType = mDoorAccessDTO.getDoorType();
            String version = mDoorAccessDTO.getVersion();
            String hardwareId = mDoorAccessDTO.getHardwareId();
            // The create time may be missing, in which case the add time is shown as empty text.
            Long createTime = mDoorAccessDTO.getCreateTime() == null ? null : mDoorAccessDTO.getCreateTime().getTime();
            String creatorName = mDoorAccessDTO.getCreatorName();
            String communityName = mDoorAccessDTO.getCommunityName();
            String buildingName = mDoorAccessDTO.getBuildingName();
            String floorName = mDoorAccessDTO.getFloorName();
            String organizationName = mDoorAccessDTO.getOrganizationName();
            String addressDetail = mDoorAccessDTO.getAddressDetail();
            mTvDeviceName.setText(deviceName);
            // Only the two ZLACLINK door types show as V1.0; every other door type code, or none,
            // shows as V2.0.
            if (doorType != null && (doorType == DoorAccessType.ZLACLINK_WIFI.getCode() || doorType == DoorAccessType.ZLACLINK_NOWIFI.getCode())){
                mTvDeviceType.setText("左邻门禁V1.0");
            }else {
                mTvDeviceType.setText("左邻门禁V2.0");
            }
            // Each nullable string is replaced by "" so a missing field shows as blank instead of
            // the layout's text.
            mTvDeviceVersion.setText(version == null ? "" : version);
            mTvMacAddress.setText(hardwareId == null ? "" : hardwareId);
            // The epoch milliseconds go to a Date and then to display text through DateUtils, and
            // only when a create time exists.
            mTvAddTime.setText(createTime == null ? "" : DateUtils.changeDate2StringDetail(DateUtils.changLong2Date(createTime)));
            mTvAddMan.setText(creatorName == null ? "" : creatorName);
            // The organization name is set for both owner types, even though only one of the
            // location blocks is shown.
            mTvCompanyName.setText(organizationName == null ? "" : organizationName);
            // Owner type 0 shows the project, building and floor block and hides the office
            // address; any other value hides that block and shows addressDetail instead.
            if (ownerType == 0){
                mLayoutProject.setVisibility(View.VISIBLE);
                mTvOfficeAddress.setVisibility(View.GONE);
                mTvBelongProject.setText(communityName == null ? "" : communityName);
                mTvBelongBuidling.setText(buildingName == null ? "" : buildingName);
                mTvBelongFloor.setText(floorName == null ? "" : floorName);
            }else {
                mLayoutProject.setVisibility(View.GONE);
                mTvOfficeAddress.setVisibility(View.VISIBLE);
                mTvOfficeAddress.setText(addressDetail == null ? "" : addressDetail);
            }
        }
    }
}
