/*
 * Runs one list screen in seven selection modes, chosen by an int extra that sets the title, where
 * the rows come from and what a tap does. The two static launchers pack the device, owner type,
 * owner id and mode into the intent. onCreate reads them, builds the list and then loads the rows.
 * Rows come either from local caches (the sites of one cached address, or every cached company and
 * community) or from REST requests whose replies reach onRestComplete keyed by request id. Each
 * source appends ChooseModel rows to mData, which the adapter shares, and a tap either returns
 * name and id through setResult or opens AclinkActiveActivity.
 */
package com.taltevo.android.vendor.modual.accesscontrol.adminside;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.AddressCache;
import com.taltevo.android.cache.CommunityCache;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.modual.address.standard.CommunityModel;
import com.taltevo.android.vendor.modual.accesscontrol.adminside.adapter.AclinkChooseAdapter;
import com.taltevo.android.vendor.modual.accesscontrol.adminside.model.ChooseModel;
import com.taltevo.android.vendor.modual.accesscontrol.adminside.request.ListBuildingsForAppRequest;
import com.taltevo.android.vendor.modual.accesscontrol.adminside.request.ListDoorGroupNewRequest;
import com.taltevo.android.vendor.modual.accesscontrol.adminside.request.ListOrganizationCommunityRequest;
import com.taltevo.android.vendor.modual.accesscontrol.customization.model.AccessCategory;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.ble.data.BleDevice;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.aclink.AclinkGroupDTO;
import com.taltevo.rest.aclink.ListDoorGroupCommand;
import com.taltevo.rest.aclink.ListDoorGroupNewRestResponse;
import com.taltevo.rest.aclink.ListDoorGroupResponse;
import com.taltevo.rest.community.BuildingStatisticsForAppDTO;
import com.taltevo.rest.community.ListBuildingsForAppCommand;
import com.taltevo.rest.community.ListBuildingsForAppResponse;
import com.taltevo.rest.community.ListBuildingsForAppRestResponse;
import com.taltevo.rest.organization.ListOrganizationCommunityCommand;
import com.taltevo.rest.user.AddressSiteDTO;
import com.taltevo.rest.user.AddressUserDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements RestCallback so the requests it starts report back to this activity through
 * onRestStateChanged, onRestComplete and onRestError.
 */
public class AclinkChooseActivity extends BaseFragmentActivity implements RestCallback{
    /**
     * Intent keys shared by both launchers and parseArguments; a key changed in one place but not
     * the others leaves that extra at its default.
     */
    private static final String EXTRA_DEVICE="device";
    private static final String EXTRA_TYPE="type";
    private static final String EXTRA_OWNER_TYPE = "owner_type";
    private static final String EXTRA_ID = "id";
    /**
     * 选择公司地点
     */
    public static final int TYPE_CHOOSE_COMPANY_SITE = 1;
    /**
     * 选择门禁组
     */
    public static final int TYPE_CHOOSE_ACLINK_GROUP = 2;
    /**
     * 选择所属项目或公司(蓝牙激活)
     */
    public static final int TYPE_CHOOSE_OWNER_BT = 3;
    /**
     * 选择所属项目或公司(二维码激活)
     */
    public static final int TYPE_CHOOSE_OWNER_QR = 4;
    /**
     * 选择项目
     */
    public static final int TYPE_CHOOSE_PROJECT = 5;
    /**
     * 选择楼栋
     */
    public static final int TYPE_CHOOSE_BUILDING = 6;
    /**
     * 选择楼层
     */
    public static final int TYPE_CHOOSE_FLOOR = 7;
    /**
     * Zero is treated as a project in the owner title and nonzero as a company; it is also sent as
     * the owner type of the door group query.
     */
    private byte mOwnerType;
    private ListView mListView;
    private AclinkChooseAdapter mChooseAdapter;
    /**
     * Backing list handed to the adapter by reference, so loaders add to it and then call
     * notifyDataSetChanged; click positions index straight into it.
     */
    private ArrayList<ChooseModel> mData;
    private BleDevice mDevice;
    private int mType;
    /**
     * Meaning depends on the mode: an address id for company sites, the owner id for door groups,
     * an organization id for projects, a community id for buildings.
     */
    private long mOwnerId;
    /**
     * Request ids are set on each request before it runs and read back in onRestComplete to tell
     * which reply arrived, so the three values must stay distinct.
     */
    private final int REQUEST_NEW_GROUP = 1;
    private final int REQUEST_PROJECT = 2;
    private final int REQUEST_BUILDING = 3;

    /**
     * The context is cast to Activity to apply the open transition, so callers must pass an
     * Activity even though the parameter type is Context.
     */
    public static void actionActivity(Context context, BleDevice bleDevice, byte ownerType, long id, int type){
        Intent intent = new Intent(context,AclinkChooseActivity.class);
        intent.putExtra(EXTRA_DEVICE, bleDevice);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_OWNER_TYPE, ownerType);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

    /**
     * Result-returning variant for the modes whose tap calls setResult, so the caller receives
     * "name" and "id" in onActivityResult under requestCode.
     */
    public static void actionActivityForRequest(Activity activity, int requestCode, BleDevice bleDevice, byte ownerType, long id, int type){
        Intent intent = new Intent(activity,AclinkChooseActivity.class);
        intent.putExtra(EXTRA_DEVICE, bleDevice);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_OWNER_TYPE, ownerType);
        intent.putExtra(EXTRA_ID, id);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: parseArguments fills mType and mOwnerType that initView uses for the
        // title, and initView creates mData and the adapter that loadData fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aclink_choose);
        parseArguments();
        initView();
        loadData();
    }

    private void parseArguments() {
        mDevice = getIntent().getParcelableExtra(EXTRA_DEVICE);
        // Missing extras fall back to 0; a type of 0 matches no mode, so the screen gets no title,
        // no rows and taps do nothing.
        mType = getIntent().getIntExtra(EXTRA_TYPE, 0);
        mOwnerId = getIntent().getLongExtra(EXTRA_ID, 0);
        mOwnerType = getIntent().getByteExtra(EXTRA_OWNER_TYPE, (byte) 0);
    }

    private void initView() {
        if (mType == TYPE_CHOOSE_COMPANY_SITE) {
            setTitle("办公地点");
        }else if (mType == TYPE_CHOOSE_ACLINK_GROUP) {
            setTitle("加入门禁组");
        }else if (mType == TYPE_CHOOSE_OWNER_BT || mType == TYPE_CHOOSE_OWNER_QR){
            // Owner modes pick a project title for owner type 0 and a company title for any other
            // value.
            if (mOwnerType == 0){
                setTitle("选择项目");
            }else {
                setTitle("选择公司");
            }
        }else if (mType == TYPE_CHOOSE_PROJECT){
            setTitle("所属项目");
        }else if (mType == TYPE_CHOOSE_BUILDING){
            setTitle("所属楼栋");
        }else if (mType == TYPE_CHOOSE_FLOOR){
            setTitle("所属楼层");
        }
        mListView = (ListView)findViewById(R.id.listview);
        mData = new ArrayList<>();
        mChooseAdapter = new AclinkChooseAdapter(this,mData);
        mListView.setAdapter(mChooseAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChooseModel model = mData.get(position);
                if (mType == TYPE_CHOOSE_COMPANY_SITE){
                    Intent intent = new Intent();
                    intent.putExtra("name",model.getName());
                    intent.putExtra("id",model.getId());
                    setResult(RESULT_OK,intent);
                    finish();
                }else if (mType == TYPE_CHOOSE_ACLINK_GROUP){
                    Intent intent = new Intent();
                    intent.putExtra("name",model.getName());
                    intent.putExtra("id",model.getId());
                    setResult(RESULT_OK,intent);
                    finish();
                }else if (mType == TYPE_CHOOSE_OWNER_BT){
                    AclinkActiveActivity.actionActivity(AclinkChooseActivity.this,
                            mDevice,
                            (Byte)model.getData(),
                            model.getId(),
                            1);
                }else if (mType == TYPE_CHOOSE_OWNER_QR){
                    AclinkActiveActivity.actionActivity(AclinkChooseActivity.this,
                            mDevice,
                            (Byte)model.getData(),
                            model.getId(),
                            2);
                }else if (mType == TYPE_CHOOSE_PROJECT){

                }else if (mType == TYPE_CHOOSE_BUILDING){
                    // Building mode returns the tapped row like the company site and group modes:
                    // "name" and "id" go to the caller with RESULT_OK, then the screen closes.
                    Intent intent = new Intent();
                    intent.putExtra("name",model.getName());
                    intent.putExtra("id",model.getId());
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
    }

    private void loadData() {
        if (mType == TYPE_CHOOSE_COMPANY_SITE){
            loadCompanySiteCache(mOwnerId);
        }else if (mType == TYPE_CHOOSE_ACLINK_GROUP){
            loadAclinkGroup();
        }else if (mType == TYPE_CHOOSE_OWNER_BT || mType == TYPE_CHOOSE_OWNER_QR){
            loadOwner(mDevice);
        }else if (mType == TYPE_CHOOSE_PROJECT){
            loadProject();
        }else if (mType == TYPE_CHOOSE_BUILDING){
            loadBuilding();
        }else if (mType == TYPE_CHOOSE_FLOOR){
            loadFloor();
        }
    }

    private void loadFloor() {

    }

    private void loadCompanySiteCache(long ownerId) {
        // Reads the cached address by id and parses its stored JSON into AddressUserDTO; each
        // address site becomes one row, e.g. two sites give two rows carrying site id and name.
        AddressModel model = AddressCache.getAddressById(this,ownerId);
        AddressUserDTO dto = GsonHelper.fromJson(model.getAddressJson(), AddressUserDTO.class);
        if (dto.getAddressSiteDtos() != null){
            List<AddressSiteDTO> list = dto.getAddressSiteDtos();
            if (list != null && list.size() > 0){
                for (int i = 0; i < list.size(); i++){
                    ChooseModel chooseModel = new ChooseModel();
                    chooseModel.setId(list.get(i).getId());
                    chooseModel.setName(list.get(i).getName());
                    mData.add(chooseModel);
                }
                mChooseAdapter.notifyDataSetChanged();
            }
        }
    }

    private void loadAclinkGroup() {
        // Asks the server for door groups of the given owner id and owner type; the reply is
        // handled under REQUEST_NEW_GROUP in onRestComplete.
        ListDoorGroupCommand cmd = new ListDoorGroupCommand();
        cmd.setOwnerId(mOwnerId);
        cmd.setOwnerType(mOwnerType);
        ListDoorGroupNewRequest request = new ListDoorGroupNewRequest(this,cmd);
        request.setId(REQUEST_NEW_GROUP);
        request.setRestCallback(this);
        executeRequest(request.call());
    }
    /**
     * Needs a device: without one it returns before reading any cache, leaving the list empty.
     */
    private void loadOwner(BleDevice mDevice) {
        if (mDevice == null)
            return;
        ArrayList<AccessCategory> mCategories = new ArrayList<AccessCategory>();
        // 缓存中的公司和项目组装为候选列表
        List<AddressModel> addresses = AddressCache.getAll(this);
        List<CommunityModel> communities = CommunityCache.getAllOrderByPinyin(this);
        if (addresses!=null&&addresses.size()>0){
            for (int i = 0; i < addresses.size(); i++) {
                AddressModel mAddressModel = addresses.get(i);
                if (mAddressModel!=null){
                    AccessCategory osc = new AccessCategory();
                    osc.setName("[公司]"+mAddressModel.getDisplayName());
                    osc.setId(mAddressModel.getId());
                    // Owner type 1 marks a company candidate and 0 a community; this value travels
                    // as row data into AclinkActiveActivity.
                    osc.setOwerType((byte) 1);
                    mCategories.add(osc);
                }
            }
        }
        if (communities!=null&&communities.size()>0){
            for (int i = 0; i < communities.size(); i++) {
                CommunityModel mCommunityModel = communities.get(i);
                if (mCommunityModel!=null){
                    AccessCategory osc = new AccessCategory();
                    osc.setName(mCommunityModel.getName());
                    osc.setId(mCommunityModel.getId());
                    osc.setOwerType((byte) 0);
                    mCategories.add(osc);
                }
            }
        }
        // mData is cleared and refilled only when there is at least one candidate, so empty caches
        // leave any existing rows untouched.
        if (mCategories.size() > 0){
            mData.clear();
            for (int i = 0; i < mCategories.size(); i++) {
                ChooseModel model = new ChooseModel();
                model.setName(mCategories.get(i).getName());
                model.setId(mCategories.get(i).getId());
                // Stores the owner type as a boxed Byte, which the click listener casts back with
                // (Byte).
                model.setData(mCategories.get(i).getOwerType());
                mData.add(model);
            }
            mChooseAdapter.notifyDataSetChanged();
        }
    }

    private void loadProject() {
        // Requests the communities of organization mOwnerId; the reply arrives under
        // REQUEST_PROJECT.
        ListOrganizationCommunityCommand cmd = new ListOrganizationCommunityCommand();
        cmd.setOrganizationId(mOwnerId);
        ListOrganizationCommunityRequest request = new ListOrganizationCommunityRequest(this,cmd);
        request.setId(REQUEST_PROJECT);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void loadBuilding() {
        // Requests the buildings of community mOwnerId; each result becomes a row holding building
        // id and name.
        ListBuildingsForAppCommand cmd = new ListBuildingsForAppCommand();
        cmd.setCommunityId(mOwnerId);
        ListBuildingsForAppRequest request = new ListBuildingsForAppRequest(this,cmd);
        request.setId(REQUEST_BUILDING);
        request.setRestCallback(this);
        executeRequest(request.call());
    }


    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Dispatches on the id set in the loader, so each response is cast to the response class
        // its request produces.
        switch (request.getId()){
            case REQUEST_NEW_GROUP:
                if (request == null || response == null) {
                    hideProgress();
                    return false;
                }
                if (response != null) {
                    // The cast assumes the reply to a REQUEST_NEW_GROUP request is a
                    // ListDoorGroupNewRestResponse; a group becomes a row with group id as id and
                    // group name as name.
                    ListDoorGroupResponse mResponse = ((ListDoorGroupNewRestResponse) response).getResponse();
                    if (mResponse != null) {
                        List<AclinkGroupDTO> groups = mResponse.getGroup();
                        Long nextPageAnchor = mResponse.getNextPageAnchor();
                        if (groups != null && groups.size() > 0) {
                            for (int i = 0; i < groups.size(); i++) {
                                ChooseModel model = new ChooseModel();
                                model.setId(groups.get(i).getGroupId());
                                model.setName(groups.get(i).getGroupName());
                                // Rows are appended to whatever mData already holds rather than
                                // replacing it.
                                mData.add(model);
                            }
                            mChooseAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case REQUEST_PROJECT:
                break;
            case REQUEST_BUILDING:
                if (request == null || response == null) {
                    hideProgress();
                    return false;
                }
                if (response != null) {
                    // Same pattern as the group case, casting to the building response and
                    // appending one row per result.
                    ListBuildingsForAppResponse mResponse = ((ListBuildingsForAppRestResponse) response).getResponse();
                    if (mResponse != null) {
                        Long nextPageAnchor = mResponse.getNextPageAnchor();
                        List<BuildingStatisticsForAppDTO> list = mResponse.getResults();
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                ChooseModel model = new ChooseModel();
                                model.setId(list.get(i).getBuildingId());
                                model.setName(list.get(i).getBuildingName());
                                mData.add(model);
                            }
                            mChooseAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
        }
        // True is returned for every handled id, including ids with no branch; false only for the
        // null cases above.
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // On failure the progress indicator is hidden and the list keeps any rows already shown.
        hideProgress();
        return false;
    }
}
