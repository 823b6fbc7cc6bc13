/*
 * Shows the signed-in user's door keys as a list and pairs each key from the server with any
 * nearby BLE access device a scan finds. On creation it requests the key list and the face-photo
 * sync status through one RestCallback, which tells them apart by request id. It also checks
 * Bluetooth and either prompts to enable it, prompts for location permission, or starts a scan.
 * Both the key reply and the end of a scan rebuild the shared mAuthScanData by matching device MAC
 * to each key's hardware id, then sort it and refresh the adapter. The end of a scan uses the keys
 * cached by the last reply, and only if they belong to the current user.
 */
package com.taltevo.android.vendor.modual.accesscontrol.userside;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.vendor.modual.accesscontrol.customization.ShotFaceActivity;
import com.taltevo.android.vendor.modual.accesscontrol.customization.utils.CacheAccessControl;
import com.taltevo.android.vendor.modual.accesscontrol.userside.adapter.KeysAdapter;
import com.taltevo.android.vendor.modual.accesscontrol.userside.model.AclinkModel;
import com.taltevo.android.vendor.modual.accesscontrol.userside.model.UserNewKey;
import com.taltevo.android.vendor.modual.accesscontrol.userside.rest.GetPhotoSyncResultRequest;
import com.taltevo.android.vendor.modual.accesscontrol.userside.rest.ListUserAuthRequest;
import com.taltevo.android.vendor.modual.accesscontrol.userside.util.AclinkController;
import com.taltevo.android.vendor.modual.accesscontrol.userside.util.AclinkUtil;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.ble.data.BleDevice;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.aclink.DoorAuthLiteDTO;
import com.taltevo.rest.aclink.GetPhotoSyncResultResponse;
import com.taltevo.rest.aclink.GetPhotoSyncResultRestResponse;
import com.taltevo.rest.aclink.ListUserAuthResponse;
import com.taltevo.rest.aclink.ListUserAuthRestResponse;
import com.taltevo.rest.user.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Router(value = "access-control/keys")
public class KeysActivity extends BaseFragmentActivity implements AbsListView.OnScrollListener, RestCallback {

    /**
     * Request ids. 1 and 4 are activity request codes checked in onActivityResult, and
     * REQUEST_ENABLE_BT is also the code for the location permission request. 2 and 3 tag REST
     * requests so onRestComplete, onRestError and onRestStateChanged can tell the key list from
     * the face status reply.
     */
    private final int REQUEST_ENABLE_BT = 1;
    private final int REQUEST_KEYS = 2;
    private final int REQUEST_FACE_STATUS = 3;
    private final int REQUEST_SHOT_RESULT = 4;
    /**
     * True only while a touch scroll is in progress; onScroll ignores scroll events otherwise, so
     * scroll callbacks caused by layout never trigger loading.
     */
    private boolean isUserOperation;
    private ListView listView;
    private RelativeLayout mContainer;
    private static final String TAG = KeysActivity.class.getName();
    /**
     * Rows shown by keyAdapter, which holds this same list, so it is cleared and refilled in place
     * rather than replaced, followed by notifyDataSetChanged.
     */
    private List<AclinkModel> mAuthScanData;
    private KeysAdapter keyAdapter;
    private LoadingFooter loadingFooter;
    /**
     * Id of the signed-in user when keys were last requested, stored with the cached keys; stays 0
     * if no user is cached.
     */
    private long mUserId;
    private UiSceneView mUiSceneView;
    private FrameLayout mTopLayout;
    private LinearLayout mLayoutTips;
    /**
     * Face sync status from the last reply, 0 until one arrives or when the reply carries no
     * value; forwarded to the settings screen.
     */
    private byte mFaceStatus;
    /**
     * Key list from the last server reply, null until then; passed to the settings screen as is.
     */
    private ArrayList<DoorAuthLiteDTO> mDtos;
    /**
     * The context must be an Activity, since it is cast to apply the open transition; any other
     * Context throws ClassCastException.
     */
    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, KeysActivity.class);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initView for findViewById to work. initView must come
        // before the loads and the scan, because their callbacks use the adapter, loading footer,
        // mAuthScanData and mScanList that it creates.
        super.onCreate(savedInstanceState);
        setWindowStatusBarColor(this,"#32353E");
        setContentView(R.layout.activity_accesscontrol_keys);
        parseArguments();
        initView();
        loadData();
        loadFaceStatus();
        scan();
    }

    /**
     * Access devices collected by scanResult across scans; read when rows are built at scan end
     * and on the key reply.
     */
    private ArrayList<BleDevice> mScanList;
    private void scan() {
        // Checks run in order. Without BLE support it only shows a toast, with Bluetooth off it
        // asks to enable it, and without location permission it asks for it. Only when all pass is
        // a scan started, so a later scan needs a fresh call to scan().
        AclinkController.instance().checkBluetoothStatus(this, new AclinkController.BluetoothStatusCallback() {
            @Override
            public void isBleDone(boolean isBleDeviceSupported, boolean isBluetoothOpened, boolean isLocationPermissionGranted) {
                if (!isBleDeviceSupported) {
                    ToastManager.showToastShort(KeysActivity.this, "不支持BLE");
                } else {
                    if(!isBluetoothOpened){
                        ToastManager.showToastShort(KeysActivity.this, "没打开蓝牙");
                        AlertDialog.Builder builder=new AlertDialog.Builder(KeysActivity.this);
                        builder.setTitle("提示");
                        builder.setMessage("打开蓝牙，以使用蓝牙门禁");
                        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent enableBtIntent = new Intent(BluetoothAdapter
                                        .ACTION_REQUEST_ENABLE);
                                // The system enable dialog answers through onActivityResult with
                                // REQUEST_ENABLE_BT, where RESULT_OK calls scan() again.
                                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                            }
                        });
                        AlertDialog alertDialog=builder.create();
                        alertDialog.show();
                    }else if(!isLocationPermissionGranted){
                        AlertDialog.Builder builder=new AlertDialog.Builder(KeysActivity.this);
                        builder.setTitle("提示");
                        builder.setMessage("使用蓝牙门禁需要在设置中开启本应用的定位权限");
                        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PermissionUtils.requestPermissions(KeysActivity.this, PermissionUtils.PERMISSION_LOCATION,REQUEST_ENABLE_BT);
                            }
                        });
                        AlertDialog alertDialog=builder.create();
                        alertDialog.show();
                    }else{
                        AclinkController.instance().scan(new AclinkController.ScanCallback() {
                            @Override
                            public void scanStart() {
                                Log.i("xxxscan00...","start.........");
                            }

                            @Override
                            public void scanStop() {
                                Log.i("xxxscan00...","stop.........");
                                // Rows are rebuilt from the keys cached by onRestComplete rather
                                // than from mDtos, so this can fill the list from a cache written
                                // on an earlier launch.
                                final UserNewKey userNewKey = CacheAccessControl.loadUserNewKey(KeysActivity.this);

                                if (userNewKey == null) {
                                    return;
                                }
                                long userId = userNewKey.getUserId();
                                final List<DoorAuthLiteDTO> auths = userNewKey.getAuths();
                                UserInfo userInfo = UserCacheSupport.get(KeysActivity.this);

                                // Each guard leaves the current rows untouched: no cache, no keys,
                                // no signed-in user, or keys cached for a different user.
                                if (auths == null || auths.size() == 0) {
                                    return;
                                }

                                if (userInfo == null) {
                                    return;
                                }
                                if (userInfo.getId() == null) {
                                    return;
                                }
                                // getId() returns a reference (it is null-checked above) compared
                                // with a primitive long, so it is unboxed and compared by value.
                                if (userInfo.getId() != userId) {
                                    return;
                                }

                                // Each key becomes one row. A device whose MAC exactly equals the
                                // key's hardware id is attached; if several match, the last one in
                                // mScanList wins, and keys with no match keep a null device.
                                mAuthScanData.clear();
                                for (int i = 0; i < auths.size(); i++) {
                                    AclinkModel model = new AclinkModel();
                                    model.setDto(auths.get(i));
                                    for (int j = 0; j < mScanList.size(); j++) {
                                        BleDevice bleDevice = mScanList.get(j);
                                        if(bleDevice.getMac().equals(model.getDto().getHardwareId())){
                                            model.setBleDevice(bleDevice);
                                        }
                                    }
                                    mAuthScanData.add(model);
                                }
                                //排序
                                Collections.sort(mAuthScanData);
                                // Order comes from AclinkModel's natural ordering applied just
                                // above; the adapter then redraws from the same list.
                                keyAdapter.notifyDataSetChanged();
                                Log.i("ccccccccc00..", "notifyChangeeeeeeee");
                            }

                            @Override
                            public void scanResult(BleDevice bleDevice) {
                                Log.i("xxxscan00...",bleDevice.getMac()+"...."+bleDevice.getName());
                                // Every report that AclinkUtil accepts is appended, so a device
                                // reported twice is stored twice; matching still attaches it
                                // because the last match wins.
                                if (AclinkUtil.isAclink(bleDevice)) {
                                    Log.i("xxxscan11...",bleDevice.getMac()+"...."+bleDevice.getName());
                                    mScanList.add(bleDevice);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_accesscontrol_keys, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        // Opens settings with the current key list and face status; these are null and 0 if their
        // replies have not arrived yet.
        if (item.getItemId() == R.id.setting) {
            Log.i("xxssddd..",mFaceStatus+"....");

            AccessControlSettingActivity.actionActivity(KeysActivity.this, mDtos, mFaceStatus);
            return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    private void initView() {

        mLayoutTips = findViewById(R.id.layout_tips);

        mContainer = findViewById(R.id.container);

        listView = (ListView) findViewById(R.id.listView);
        // The ViewStub header shifts every data row down by one list position, which onItemClick
        // undoes with position - 1. With the two footers, an empty list has three items, a count
        // that onScroll checks for.
        listView.addHeaderView(new ViewStub(this));
        listView.addFooterView(new ViewStub(this));
        mScanList = new ArrayList<>();
        mAuthScanData = new ArrayList<>();
        keyAdapter = new KeysAdapter(this, mAuthScanData);
        listView.setAdapter(keyAdapter);

        // The loading footer is added as non-selectable, after the ViewStub footer.
        loadingFooter = new LoadingFooter(this);
        listView.addFooterView(loadingFooter.getView(), null, false);
        listView.setOnScrollListener(this);

        mTopLayout = (FrameLayout) findViewById(R.id.activity_accesscontrol_keys);
        // The scene view is laid over the top layout to show the empty, failed and offline states;
        // retry is disabled, so a failed load is not retried from it.
        mUiSceneView = new UiSceneView(this, null);
        mUiSceneView.setEmptyMsg("暂无可用钥匙");
        mUiSceneView.setFailedMsg("数据加载失败");
        mUiSceneView.setFailedImage(R.drawable.entrance_guard_key_list_none_img);
        mUiSceneView.setEmptyImage(R.drawable.entrance_guard_key_list_none_img);
        mUiSceneView.setRetryOnFailEnable(false);
        mUiSceneView.getView().setBackgroundColor(Color.parseColor("#32353E"));
        mTopLayout.addView(mUiSceneView.getView());

        //人脸识别
        mLayoutTips.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View view) {
                // The face capture screen replies under REQUEST_SHOT_RESULT, and RESULT_OK hides
                // the face tip in onActivityResult.
                ShotFaceActivity.actionActivityForResult(KeysActivity.this, REQUEST_SHOT_RESULT);

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int resDrawable = R.drawable.shape_bg_top_rectangle_gradient_blackish_green;
                int color = Color.parseColor("#5CD9D9");

                // Example: the first key is list position 1, giving index 0 and the default
                // blackish-green background with #5CD9D9; position 3 gives index 2, the blue one.
                // Indexes 4 and above keep the default, and a tap on the header at position 0 is
                // clamped to index 0.
                int currPosition = position - 1;
                if(currPosition<0){
                    currPosition = 0;
                }

                switch (currPosition){
                    case 0:
                        color = Color.parseColor("#5CD9D9");
                        break;
                    case 1:
                        resDrawable = R.drawable.shape_bg_top_rectangle_gradient_brown;
                        color = Color.parseColor("#E0C088");
                        break;
                    case 2:
                        resDrawable = R.drawable.shape_bg_top_rectangle_gradient_blue;
                        color = Color.parseColor("#1BB7FF");
                        break;
                    case 3:
                        resDrawable = R.drawable.shape_bg_top_rectangle_gradient_red;
                        color = Color.parseColor("#FF8B8B");
                        break;
                    default:
                        break;
                }
                Log.i("xxxxxffff....",currPosition+"....."+position);
                // The device passed on is null when no scanned device matched this key.
                AccessControlDetailsActivity.actionActivity(KeysActivity.this, mAuthScanData.get(currPosition).getDto(),
                        resDrawable, color, mAuthScanData.get(currPosition).getBleDevice());
            }
        });
    }

    private void parseArguments() {
    }

    private Long mPageAnchor = null;

    /**
     * The signed-in user id is refreshed before requesting, so the id cached with the reply is the
     * current user's.
     */
    public void loadData() {

        UserInfo userInfo = UserCacheSupport.get(this);
        if (null != userInfo && null != userInfo.getId()) {
            mUserId = userInfo.getId();
        }

        Log.i("xxxssss...","00000000000");
        // While mPageAnchor is null, the footer is marked TheEnd, which makes onScroll return
        // before it reaches loadData.
        if (mPageAnchor == null) {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
        }
        // The reply arrives in onRestComplete, or onRestError on failure, under REQUEST_KEYS.
        ListUserAuthRequest request = new ListUserAuthRequest(this);
        request.setId(REQUEST_KEYS);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /*
     *查询同步照片的结果状态
     */
    private void loadFaceStatus() {
        // The reply sets mFaceStatus and the face tip visibility in onRestComplete under
        // REQUEST_FACE_STATUS.
        GetPhotoSyncResultRequest request = new GetPhotoSyncResultRequest(this);
        request.setId(REQUEST_FACE_STATUS);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {
        // SCROLL_STATE_FLING leaves the flag unchanged, so a fling that follows a touch scroll
        // still counts as user scrolling.
        switch (scrollState) {
            // 当不滚动时
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                isUserOperation = false;
                break;
            // 当滚动时
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                isUserOperation = true;
                break;
        }
    }

    @Override
    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (!isUserOperation) {
            return;
        }

        // No load starts while one is running or after the footer reports there is nothing more.
        if (loadingFooter.getState() == LoadingFooter.State.Loading
                || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
            return;
        }

        // Loads only when the bottom is visible and rows exist beyond the header and footers.
        // Example: one header and two footers make an empty list total 3, which is excluded; with
        // 5 keys the total is 8, and first visible 4 plus 4 visible reaches 8.
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount
                && totalItemCount != 0
                && totalItemCount != KeysActivity.this.listView.getHeaderViewsCount() + KeysActivity.this.listView.getFooterViewsCount();
        if (!loadMore) {
            return;
        }

        if (keyAdapter.getCount() > 0) {
            loadData();
        }
    }

    /**
     * colorResId is a color string such as #32353E, parsed by Color.parseColor and applied to the
     * status bar, action bar and navigation bar. Any exception, such as a bad string or a missing
     * action bar, is printed and the remaining steps are skipped.
     */
    public void setWindowStatusBarColor(Activity activity, String colorResId) {
        try {
            // Status and navigation bar colors are set only on API 21 and above.
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = activity.getWindow();

                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor(colorResId));

                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(colorResId)));

                window.setNavigationBarColor(Color.parseColor(colorResId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_ENABLE_BT == requestCode) {
            if (RESULT_OK == resultCode) {
                scan();
            }
        } else if (REQUEST_SHOT_RESULT == requestCode) {
            if (resultCode == RESULT_OK) {
                mLayoutTips.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // One callback serves both requests, told apart by the id set when each was built.
        switch (request.getId()) {
            case REQUEST_KEYS:
                if (response != null) {
                    ListUserAuthRestResponse authRestResponse = (ListUserAuthRestResponse) response;
                    if (authRestResponse != null && authRestResponse.getResponse() != null) {
                        ListUserAuthResponse authResponse = authRestResponse.getResponse();


                        // The reply's list replaces mDtos and rebuilds the rows as scanStop does,
                        // matching against the devices scanned so far; a later scan end rebuilds
                        // them again from the cache written below.
                        mDtos = (ArrayList<DoorAuthLiteDTO>) authResponse.getAuths();
                        if (mDtos != null) {
                            mAuthScanData.clear();
                            for (int i = 0; i < mDtos.size(); i++) {
                                AclinkModel model = new AclinkModel();
                                model.setDto(mDtos.get(i));
                                for (int j = 0; j < mScanList.size(); j++) {
                                    BleDevice bleDevice = mScanList.get(j);
                                    if(bleDevice.getMac().equals(model.getDto().getHardwareId())){
                                        model.setBleDevice(bleDevice);
                                    }
                                }
                                mAuthScanData.add(model);
                            }
                            //排序
                            Collections.sort(mAuthScanData);
                            keyAdapter.notifyDataSetChanged();
                            Log.i("ccccccccc11..", "notifyChangeeeeeeee");
                        }

                        // The list is cached with the user id even when it is null; scanStop then
                        // finds no keys and leaves the rows alone.
                        UserNewKey userNewKey = new UserNewKey();
                        userNewKey.setAuths(mDtos);
                        userNewKey.setUserId(mUserId);
                        CacheAccessControl.cacheNewDoorkey(this, userNewKey);
                    }
                }

                // Runs even when the reply is null, so the empty view still appears if no rows
                // exist.
                if(keyAdapter.getCount() == 0){
                    mUiSceneView.updateUIStatus(UiSceneView.UiScene.EMPTY);
                }else{
                    mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
                }
                break;
            case REQUEST_FACE_STATUS:
                Log.i("xxssddd.2222.",mFaceStatus+"....");

                if (response != null) {
                    Log.i("xxssddd.333.",mFaceStatus+"....");
                    GetPhotoSyncResultRestResponse photoSyncRestResponse = (GetPhotoSyncResultRestResponse) response;
                    if (photoSyncRestResponse != null) {
                        Log.i("xxssddd.111.",mFaceStatus+"....");
                        GetPhotoSyncResultResponse photoSyncResponse = photoSyncRestResponse.getResponse();
                        if (photoSyncResponse != null) {
                            // A missing status counts as 0; values outside 0 to 3 leave the tip as
                            // it was.
                            mFaceStatus = (photoSyncResponse.getFaceSyncStatus() == null) ? (byte) 0 : photoSyncResponse.getFaceSyncStatus();
                            // 0 and 3 show the face tip, 1 and 2 hide it
                            if (mFaceStatus == 0 || mFaceStatus == 3) {
                                mLayoutTips.setVisibility(View.VISIBLE);
                            } else if (mFaceStatus == 1 || mFaceStatus == 2) {
                                mLayoutTips.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // A failure shows the failed view only when no rows are shown yet, so rows filled earlier
        // stay visible.
        if (request.getId() == REQUEST_KEYS) {
            if(keyAdapter.getCount() == 0){
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
            }
        }
        return false;
    }


    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // When the key request ends, the offline view is shown only if the network is down and
        // there are no rows; otherwise the success view is shown.
        if (request.getId() == REQUEST_KEYS) {
            if (state == RestRequestBase.RestState.QUIT) {
                if(!TaltevoApp.getNetHelper().isConnected() && keyAdapter.getCount() == 0){
                    mUiSceneView.updateUIStatus(UiSceneView.UiScene.NETWORK_UNAVAILABLE);
                }else{
                    mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
                }

            }
        }
    }
}
