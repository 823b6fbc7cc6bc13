/*
 * Shows the access-control devices found by a Bluetooth LE scan, and fetches the current user's
 * door authorizations from the server. onCreate sends the authorization request through loadData
 * and then starts scan, which checks BLE support, the Bluetooth state and the location permission
 * before scanning. Each scanned device that AclinkUtil.isAclink accepts is appended to mScanList,
 * which backs the list adapter. When the server reply arrives, or when the scan stops, every
 * authorization is wrapped in an AclinkModel and paired with the scanned device whose MAC equals
 * its hardware id. The server reply is cached with the user id so that the scan-stop path can
 * rebuild the same pairing, and UiSceneView switches between empty, success, failed and no-network
 * states by the adapter count.
 */
package com.taltevo.android.vendor.modual.accesscontrol.adminside;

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
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.vendor.modual.accesscontrol.adminside.adapter.AccesscontrolListAdapter;
import com.taltevo.android.vendor.modual.accesscontrol.customization.utils.CacheAccessControl;
import com.taltevo.android.vendor.modual.accesscontrol.userside.model.AclinkModel;
import com.taltevo.android.vendor.modual.accesscontrol.userside.model.UserNewKey;
import com.taltevo.android.vendor.modual.accesscontrol.userside.rest.ListUserAuthRequest;
import com.taltevo.android.vendor.modual.accesscontrol.userside.util.AclinkController;
import com.taltevo.android.vendor.modual.accesscontrol.userside.util.AclinkUtil;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.ble.data.BleDevice;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.aclink.DoorAuthLiteDTO;
import com.taltevo.rest.aclink.ListUserAuthResponse;
import com.taltevo.rest.aclink.ListUserAuthRestResponse;
import com.taltevo.rest.user.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AclinkListActivity extends BaseFragmentActivity implements AbsListView.OnScrollListener, RestCallback {

    private final static String TAG = AclinkListActivity.class.getName();
    /**
     * Request code for the system Bluetooth-enable prompt; onActivityResult restarts the scan only
     * when this code returns RESULT_OK.
     */
    private final int REQUEST_ENABLE_BT = 1;
    /**
     * Id set on the authorization request so that the RestCallback methods can route its replies
     * to the right case.
     */
    private final static int REQUEST_KEYS = 2;

    private RelativeLayout mContainer;
    private ListView listView;
    private LoadingFooter loadingFooter;
    private FrameLayout mTopLayout;
    private UiSceneView mUiSceneView;
    private AccesscontrolListAdapter keyAdapter;
    /**
     * Last authorization list from the server; it is also written to the key cache along with
     * mUserId.
     */
    private ArrayList<DoorAuthLiteDTO> mDtos;
    /**
     * Id of the cached user, filled in by loadData; it stays 0 when no user or id is cached, and
     * that value is then stored with the key.
     */
    private long mUserId;
    /**
     * Devices accepted by AclinkUtil.isAclink, in the order they were found; the adapter draws
     * this list and item clicks index straight into it.
     */
    private ArrayList<com.taltevo.ble.data.BleDevice> mScanList;
    /**
     * Authorizations paired with scanned devices, cleared, rebuilt and sorted on every server
     * reply or scan stop.
     */
    private List<AclinkModel> mAuthScanData;
    /**
     * Nothing in this class assigns the anchor, so it stays null and loadData always sets the
     * footer to TheEnd, which in turn makes onScroll return before it pages.
     */
    private Long mPageAnchor = null;
    /**
     * True only while the user drags the list, so onScroll ignores calls caused by layout changes
     * or by a fling settling.
     */
    private boolean isUserOperation;

    /**
     * The context is cast to Activity for the transition animation, so passing any other Context
     * throws ClassCastException.
     */
    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, AclinkListActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aclink_list);
        parseArguments();
        // initView must run before loadData and scan, because both use the footer, the adapter and
        // the lists created there.
        initView();
        loadData();
        scan();

    }

    /**
     * The checks run in order: no BLE, Bluetooth off, then no location permission. Each failure
     * shows a toast or a dialog and returns before scanning; accepting the enable dialog leads
     * back here through onActivityResult.
     */
    private void scan() {
        AclinkController.instance().checkBluetoothStatus(AclinkListActivity.this, new AclinkController.BluetoothStatusCallback() {
            @Override
            public void isBleDone(boolean bleDone, boolean isEnabled, boolean isLocation) {
                if (!bleDone) {
                    ToastManager.showToastShort(AclinkListActivity.this, "不支持BLE");
                    return;
                }
                if (!isEnabled) {
                    ToastManager.showToastShort(AclinkListActivity.this, "没打开蓝牙");

                    new AlertDialog.Builder(AclinkListActivity.this).setTitle("提示")
                            .setMessage("打开蓝牙，以使用蓝牙门禁")
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    startActivityForResult(mIntent, REQUEST_ENABLE_BT);
                                }

                            }).create().show();
                    return;
                }
                if (!isLocation) {
                    new AlertDialog.Builder(AclinkListActivity.this).setTitle("提示")
                            .setMessage("使用蓝牙门禁需要在设置中开启本应用的定位权限")
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    PermissionUtils.requestPermissions(AclinkListActivity.this, PermissionUtils.PERMISSION_LOCATION, 1);
                                }

                            }).create().show();
                    return;
                }

                AclinkController.instance().scan(new AclinkController.ScanCallback() {

                    @Override
                    public void scanStart() {
                        Log.i("xxxscan00...", "start.........");
                    }

                    @Override
                    public void scanStop() {
                        Log.i("xxxscan00...", "stop.........");

                        // Rebuilds the pairing from the key that onRestComplete cached, so it
                        // works even before or without a fresh server reply.
                        UserNewKey key = CacheAccessControl.loadUserNewKey(AclinkListActivity.this);
                        if (key == null) return;
                        long id = key.getUserId();
                        List<DoorAuthLiteDTO> auths = key.getAuths();
                        UserInfo userInfo = UserCacheSupport.get(AclinkListActivity.this);
                        if (auths == null || auths.size() == 0 || userInfo == null || userInfo.getId() == null) {
                            return;
                        }
                        // The cache is used only when it belongs to the logged-in user. For
                        // example, a key cached for user 5 while user 7 is logged in is skipped,
                        // but the UI status below is still updated.
                        if (userInfo.getId().longValue() == id) {
                            mAuthScanData.clear();
                            for (int i = 0; i < auths.size(); i++) {
                                AclinkModel data = new AclinkModel();
                                data.setDto(auths.get(i));
                                // Every scanned device is checked, so a later device with the same
                                // MAC overwrites an earlier match. If the hardware id "AA" appears
                                // twice in mScanList, the second device is kept.
                                for (int j = 0; j < mScanList.size(); j++) {
                                    BleDevice mScanDevice = mScanList.get(j);
                                    if (mScanDevice.getMac().equals(data.getDto().getHardwareId())) {
                                        data.setBleDevice(mScanDevice);
                                    }
                                }
                                mAuthScanData.add(data);
                            }
                            // Orders the models by AclinkModel's own Comparable ordering.
                            Collections.sort(mAuthScanData);
                            keyAdapter.notifyDataSetChanged();
                            Log.i("ccccccccc00..", "notifyChangeeeeeeee");
                        }
                        // The status follows the adapter count, which counts scanned devices in
                        // mScanList, not authorizations.
                        if (keyAdapter.getCount() == 0) {
                            mUiSceneView.updateUIStatus(UiSceneView.UiScene.EMPTY);
                        } else {
                            mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
                        }
                        keyAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void scanResult(com.taltevo.ble.data.BleDevice result) {
                        Log.i("xxxscan00...", result.getMac() + "...." + result.getName());
                        // Only devices recognised as access-control units reach the list; every
                        // other result is just logged.
                        if (AclinkUtil.isAclink(result)) {
                            Log.i("xxxscan11...", result.getMac() + "...." + result.getName());

                            // Notifying after each append makes the list grow live while the scan
                            // is still running.
                            mScanList.add(result);
                            keyAdapter.notifyDataSetChanged();
                        }
                    }
                }
                );
            }
        }

        );
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_accesscontrol_list, menu);
        return true;
    }

    /**
     * Settings opens the chooser with no device, type 0, id 0 and mode 3.
     */
    @Override
    public boolean onOptionsItemMildSelected(MenuItem menuItem) {

        int id = menuItem.getItemId();
        if (id == R.id.setting) {

            AclinkChooseActivity.actionActivity(AclinkListActivity.this, (BleDevice) null, (byte) 0, 0L, 3);
            return true;
        }
        return super.onOptionsItemMildSelected(menuItem);
    }

    private void initView() {

        mContainer = (RelativeLayout) findViewById(R.id.container);
        listView = (ListView) findViewById(R.id.listView);
        mScanList = new ArrayList<>();
        mAuthScanData = new ArrayList<AclinkModel>();
        // The adapter shares mScanList by reference, so appends in scanResult show up after
        // notifyDataSetChanged without a new adapter.
        keyAdapter = new AccesscontrolListAdapter(this, mScanList);
        listView.setAdapter(keyAdapter);
        loadingFooter = new LoadingFooter(this);
        // The footer is added as non-selectable, so taps on it do not reach the item listener, but
        // it still counts in getFooterViewsCount used by onScroll.
        listView.addFooterView(loadingFooter.getView(), null, false);
        listView.setOnScrollListener(this);
        mTopLayout = (FrameLayout) findViewById(R.id.activity_accesscontrol_keys);
        mUiSceneView = new UiSceneView(this, null);
        mUiSceneView.setEmptyMsg("暂无可用钥匙");
        mUiSceneView.setFailedMsg("数据加载失败");
        mUiSceneView.setFailedImage(R.drawable.entrance_guard_key_list_none_img);
        mUiSceneView.setEmptyImage(R.drawable.entrance_guard_key_list_none_img);
        // Retry is turned off, so the failed state stays on screen until another request changes
        // it.
        mUiSceneView.setRetryOnFailEnable(false);
        mTopLayout.addView(mUiSceneView.getView());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // No header views are added, so the click position maps directly to an index in
                // mScanList.
                AclinkMsgActivity.actionActivity(AclinkListActivity.this, mScanList.get(position));
            }
        });
    }

    private void parseArguments() {
    }

    /**
     * Reads the cached user id, marks the footer, then sends the authorization request. The reply
     * comes back through the three RestCallback methods, because this activity is registered as
     * the callback.
     */
    public void loadData() {
        UserInfo userInfo = UserCacheSupport.get(this);
        if (userInfo != null && userInfo.getId() != null) {
            mUserId = userInfo.getId();
        }
        Log.i("xxxssss...", "00000000000");
        // A null anchor means there is no next page, so the footer shows the end state instead of
        // a loading state.
        if (mPageAnchor == null) {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
        }
        ListUserAuthRequest request = new ListUserAuthRequest(this);
        request.setId(REQUEST_KEYS);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                isUserOperation = false;
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                isUserOperation = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (!isUserOperation) {
            return;
        }
        if (loadingFooter.getState() == LoadingFooter.State.Loading || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
            return;
        }
        // Loads more only when the last visible row reaches the end and the list holds more than
        // its header and footer. For example, with 5 rows plus 1 footer the total is 6, and first
        // 2 + visible 4 = 6 ≥ 6 triggers it; with the footer alone the total is 1, which equals 0
        // + 1, so nothing happens.
        if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0 && totalItemCount != listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
            if (keyAdapter.getCount() > 0) {
                loadData();
            }
        }

    }

    /**
     * Color.parseColor takes a colour string such as "#RRGGBB", not a resource id. An unparsable
     * string or a missing action bar throws, and the catch only prints the stack trace. The
     * colours apply only on Lollipop and later.
     */
    public void setWindowStatusBarColor(Activity activity, String colorResId) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = activity.getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor(colorResId));

                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(colorResId)));
                window.setNavigationBarColor(Color.parseColor(colorResId));
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_ENABLE_BT == requestCode) {
            if (RESULT_OK == resultCode) {
                scan();
            }
        }


    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {

        // Builds the pairing from the fresh list, then caches that list for the scan-stop path in
        // scan.
        switch (request.getId()) {
            case REQUEST_KEYS:
                if (response != null) {
                    ListUserAuthRestResponse aclinkListResponse = (ListUserAuthRestResponse) response;
                    if (aclinkListResponse != null && aclinkListResponse.getResponse() != null) {
                        ListUserAuthResponse authResponse = aclinkListResponse.getResponse();

                        // The cast needs getAuths to return an ArrayList; any other List type
                        // throws ClassCastException here.
                        mDtos = (ArrayList<DoorAuthLiteDTO>) authResponse.getAuths();
                        if (mDtos != null) {
                            mAuthScanData.clear();
                            for (int i = 0; i < mDtos.size(); i++) {
                                AclinkModel data = new AclinkModel();
                                data.setDto(mDtos.get(i));
                                for (int j = 0; j < mScanList.size(); j++) {
                                    BleDevice mScanDevice = mScanList.get(j);
                                    if (mScanDevice.getMac().equals(data.getDto().getHardwareId())) {
                                        data.setBleDevice(mScanDevice);
                                    }
                                }
                                mAuthScanData.add(data);
                            }

                            Collections.sort(mAuthScanData);
                            keyAdapter.notifyDataSetChanged();
                            Log.i("ccccccccc11..", "notifyChangeeeeeeee");
                        }
                        // The key is cached even when the list is null, so a later scan stop reads
                        // a null auths list and returns early.
                        UserNewKey key = new UserNewKey();
                        key.setAuths(mDtos);
                        key.setUserId(mUserId);
                        CacheAccessControl.cacheNewDoorkey(AclinkListActivity.this, key);
                    }
                }

                if (keyAdapter.getCount() == 0) {
                    mUiSceneView.updateUIStatus(UiSceneView.UiScene.EMPTY);
                } else {
                    mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
                }
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        switch (request.getId()) {
            case REQUEST_KEYS:

                // The failure screen appears only when the list is empty; rows already shown stay
                // visible on error.
                if (keyAdapter.getCount() == 0) {
                    mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                }
                break;
        }
        // Returning false leaves the error to the caller's default handling.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (request.getId()) {
            case REQUEST_KEYS:
                // When the request quits, the success state is kept if the network is up or rows
                // exist; otherwise the no-network scene is shown.
                if (state == RestRequestBase.RestState.QUIT) {
                    if (TaltevoApp.getNetHelper().isConnected() || keyAdapter.getCount() > 0) {
                        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
                    } else {
                        mUiSceneView.updateUIStatus(UiSceneView.UiScene.NETWORK_UNAVAILABLE);
                    }
                }
                break;
        }
    }

}
