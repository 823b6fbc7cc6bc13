/*
 * Shows one selectable list of AccessCategory items, whose behaviour depends on the type passed in
 * the intent. In the two community types, the list arrives serialized in the intent and a tap
 * opens either the activation screen or the Wi-Fi setup screen. In TYPE_GROUP, door access groups
 * for the given owner are fetched from the server with a leading "无" entry, and a tap returns the
 * chosen group's id and name as the activity result. onCreate must run parseArguments, then
 * initView, then the load, because each step reads fields the previous one set. UiSceneView
 * overlays the loading, empty, failed and offline states on the list.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.vendor.modual.accesscontrol.customization.adapter.AccessCategoryAdapter;
import com.taltevo.android.vendor.modual.accesscontrol.customization.model.AccessCategory;
import com.taltevo.android.vendor.modual.accesscontrol.customization.rest.ListDoorAccessGroupRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.aclink.DoorAccessDTO;
import com.taltevo.rest.aclink.ListDoorAccessGroupCommand;
import com.taltevo.rest.aclink.ListDoorAccessGroupRestResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择家庭，机构界面；选择门禁分组界面
 */

public class AccessGroupingActivity extends BaseFragmentActivity {

    private static final String TAG = AccessGroupingActivity.class.getName();

    /**
     * Mode values read from INTENT_TYPE; the item click handler branches on them, and an unknown
     * value makes taps do nothing.
     */
    public static final int TYPE_COMMUNITIES = 0;
    public static final int TYPE_GROUP = 1;
    public static final int TYPE_COMMUNITIES_SERVER_LIST = 2;

    /**
     * Extra keys read by parseArguments; the owner, group id and door keys are read with a default
     * of 0 when absent.
     */
    public static final String INTENT_TYPE = "intent_type";
    public static final String INTENT_DEVICEADDRESS = "device_address";
    public static final String INTENT_OWNER_TYPE = "owner_type";
    public static final String INTENT_OWNER_ID = "owner_id";
    public static final String INTENT_DOOR_ID = "door_id";
    public static final String INTENT_GROUP_NAME = "group_name";
    public static final String INTENT_GROUP_ID = "group_id";
    public static final String INTENT_SERIALIZABLE_OBJECT = "serializable_object";
    public static final String INTENT_NAME = "device_name";

    private String mDeviceName;
    private int curType;
    private long curGroupId;
    private long ownId;
    private byte ownType;
    private String mDeviceAddress;
    private long mDoorId;
    private ArrayList<AccessCategory> mDataList;
    private AccessCategoryAdapter mAdapter;
    private ListView lvGroup;

    private FrameLayout mTopLayout;
    private UiSceneView mUiSceneView;

    /**
     * The context must be an Activity, because it is cast in order to apply the open transition.
     */
    public static void actionActivity(Context context,String deviceAddress,int type,Serializable dataList){
        Intent intent = new Intent(context,AccessGroupingActivity.class);
        intent.putExtra(INTENT_TYPE, type);
        intent.putExtra(INTENT_DEVICEADDRESS, deviceAddress);
        intent.putExtra(INTENT_SERIALIZABLE_OBJECT, dataList);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

    /**
     * Same as the shorter overload, but also passes the device name and door id that
     * TYPE_COMMUNITIES_SERVER_LIST forwards to WifiSettingActivity.
     */
    public static void actionActivity(Context context,String deviceAddress,int type,String name,long doorId,Serializable dataList){
        Intent intent = new Intent(context,AccessGroupingActivity.class);
        intent.putExtra(INTENT_TYPE, type);
        intent.putExtra(INTENT_DEVICEADDRESS, deviceAddress);
        intent.putExtra(INTENT_NAME,name);
        intent.putExtra(INTENT_DOOR_ID,doorId);
        intent.putExtra(INTENT_SERIALIZABLE_OBJECT, dataList);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access_grouping);
        // Arguments must be parsed first, because initView reads curType and mDataList.
        parseArguments();
        initView();
        // Only the group mode loads from the server; the other modes show the list that came in
        // the intent.
        if(curType == TYPE_GROUP){
            setTitle("门禁分组");
            loadGroupData();
        }else {
            setTitle("选择项目");
        }
    }

    private void initView(){
        lvGroup = (ListView)findViewById(R.id.list_group);
        // No serialized list in the intent means an empty list, so the adapter and loadGroupData
        // always have a list to use.
        if(mDataList == null)
            mDataList = new ArrayList<>();
        mAdapter = new AccessCategoryAdapter(this,mDataList);
        mAdapter.setType(curType);
        lvGroup.setAdapter(mAdapter);

        lvGroup.setOnItemClickListener(new OnMildItemClickListener() {
            @Override
            public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each branch reads the tapped row from mDataList, the same list the adapter
                // shows, so positions match.
                if (curType == TYPE_COMMUNITIES) {
                    ActiveActivity.actionActivity(AccessGroupingActivity.this, mDeviceAddress, mDataList.get(position).getOwerType(), mDataList.get(position).getId());
                    finish();
                } else if (curType == TYPE_GROUP) {
                    //设置分组并返回给上一个页面
                    Intent data = new Intent();
                    // The id is 0 for the "无" entry, so choosing it returns group id 0 and name 无.
                    data.putExtra(INTENT_GROUP_ID, mDataList.get(position).getId());
                    data.putExtra(INTENT_GROUP_NAME, mDataList.get(position).getName());
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }else if(curType == TYPE_COMMUNITIES_SERVER_LIST){
                    //选择项目后设置wifi
                    WifiSettingActivity.actionActivity(AccessGroupingActivity.this, mDeviceAddress, mDeviceName, mDoorId,
                            mDataList.get(position).getOwerType(), mDataList.get(position).getId());
                    // This screen closes after it opens the Wi-Fi setup, so back navigation skips
                    // it.
                    finish();
                }

            }
        });
        mTopLayout = (FrameLayout) findViewById(R.id.top_layout);
        // Created after the list is set up, because UiSceneView wraps lvGroup.
        mUiSceneView = new UiSceneView(this, lvGroup);
        mUiSceneView.setEmptyMsg("暂无分组");
        mUiSceneView.setFailedMsg("数据加载失败");
        mUiSceneView.setFailedImage(R.drawable.uikit_blankpage_empty_icon);
        mUiSceneView.setEmptyImage(R.drawable.uikit_blankpage_empty_icon);
        mUiSceneView.setRetryOnFailEnable(false);
        // Starts in the success state so intent-supplied lists show at once; loadGroupData
        // switches to LOADING in group mode.
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
        mTopLayout.addView(mUiSceneView.getView());

    }

    private void parseArguments(){
        Bundle args = getIntent().getExtras();
        if(args != null){
            // Every missing value falls back to 0 or null, so a missing INTENT_TYPE means
            // TYPE_COMMUNITIES.
            curType = args.getInt(INTENT_TYPE, 0);
            curGroupId = args.getLong(INTENT_GROUP_ID, 0);
            mDeviceAddress = args.getString(INTENT_DEVICEADDRESS);
            ownType = args.getByte(INTENT_OWNER_TYPE, (byte) 0);
            ownId = args.getLong(INTENT_OWNER_ID, 0);
            mDoorId = args.getLong(INTENT_DOOR_ID, 0);
            mDeviceName = args.getString(INTENT_NAME);
            // The extra must be an ArrayList of AccessCategory for this unchecked cast to succeed.
            mDataList = (ArrayList<AccessCategory>) getIntent().getSerializableExtra(INTENT_SERIALIZABLE_OBJECT);

        }
    }

    private void loadGroupData(){
        // Requires initView to have run, since mUiSceneView and mAdapter are used here and in the
        // callbacks.
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING);
        ListDoorAccessGroupCommand cmd = new ListDoorAccessGroupCommand();
        cmd.setOwnerType(ownType);
        cmd.setOwnerId(ownId);
        // A single request of at most 100 groups; no further pages are requested.
        cmd.setPageSize(100);
        ListDoorAccessGroupRequest request = new ListDoorAccessGroupRequest(AccessGroupingActivity.this,cmd);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                // Returning false here leaves the screen in whatever state the request flow last
                // set.
                if(request == null || response == null)
                    return false;
                ListDoorAccessGroupRestResponse restResponse = (ListDoorAccessGroupRestResponse)response;
                if(restResponse.getResponse() != null && restResponse.getResponse().getDoors() != null){
                    List<DoorAccessDTO> doorAccessDTOList = restResponse.getResponse().getDoors();
                    for(int i = 0;i < doorAccessDTOList.size(); i++){
                        DoorAccessDTO dto = doorAccessDTOList.get(i);
                        AccessCategory category = new AccessCategory();
                        category.setId(dto.getId());
                        // The display name is preferred, and the plain name is used only when the
                        // display name is null.
                        category.setName(dto.getDisplayName() == null ? dto.getName() : dto.getDisplayName());
                        mDataList.add(category);
                    }
                    //增加一个默认选项
                    AccessCategory addDefault = new AccessCategory();
                    addDefault.setId(0L);
                    addDefault.setName("无");
                    // Placed at index 0 after the server rows are added, so the "无" entry always
                    // comes first. If the server returns groups A (id 5) and B (id 7), the list
                    // becomes 无(0), A(5), B(7).
                    mDataList.add(0,addDefault);

                    //设置选择状态
                    for(int i =0; i < mDataList.size(); i++){
                        // Marks only the row whose id equals curGroupId. With curGroupId 7 only B
                        // is selected; with the default of 0, "无" is selected.
                        if(curGroupId == mDataList.get(i).getId()){
                            mDataList.get(i).setSelect(true);
                        }else{
                            mDataList.get(i).setSelect(false);
                        }
                    }

                    // The adapter shares mDataList, so this redraws the rows just added.
                    mAdapter.notifyDataSetChanged();

                }
                //用于判断是否为空数据
                if(mAdapter.getCount() == 0){
                    // The list can be empty only when the response had no doors list, because a
                    // non-null list, even an empty one, still adds "无".
                    mUiSceneView.updateUIStatus(UiSceneView.UiScene.EMPTY);
                }else {
                    mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
                }
                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
                // The failure view is shown only when no rows exist, so rows already listed stay
                // visible after an error.
                if(mAdapter.getCount() == 0){
                    mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                }
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                switch (state){
                    case QUIT:
                        // The offline view is chosen only when the network is down and the list is
                        // empty; otherwise the list is shown.
                        if(!TaltevoApp.getNetHelper().isConnected() && mAdapter.getCount() == 0){
                            mUiSceneView.updateUIStatus(UiSceneView.UiScene.NETWORK_UNAVAILABLE);
                        }else{
                            mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        executeRequest(request.call());

    }

}
