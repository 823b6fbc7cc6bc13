/*
 * Lets an admin send Wi-Fi credentials to a door. It lists nearby networks, asks for a password on
 * tap, gets an encrypted command from the server for the door id and writes it to the device over
 * BLE. initData reads the current connection and the scan results once, deduplicates them with
 * filterScanResult, and refills the shared mData list that the adapter draws from. loadWifiData
 * and the device callbacks share the progress dialog: the server reply keeps it shown, and
 * aclinkControl or onConnectFail hides it after the BLE step.
 */
package com.taltevo.android.vendor.modual.accesscontrol.adminside;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.NoScrollListView;
import com.taltevo.android.sdk.widget.dialog.ZlInputDialog;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.accesscontrol.adminside.adapter.WifiAdapter;
import com.taltevo.android.vendor.modual.accesscontrol.customization.rest.WifiMgmtRequest;
import com.taltevo.android.vendor.modual.accesscontrol.userside.util.AclinkController;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.ble.data.BleDevice;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.aclink.AclinkMessage;
import com.taltevo.rest.aclink.AclinkMgmtCommand;
import com.taltevo.rest.aclink.ActivingRestResponse;
import com.taltevo.rest.aclink.DoorMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AclinkWifiActivity extends BaseFragmentActivity implements View.OnClickListener ,AclinkController.AclinkControlCallback{
    private static final String EXTRA_DEVICE = "device";
    /**
     * Intent key for the door id; parseArguments falls back to 0 when it is absent.
     */
    private static final String EXTRA_DOOR_ID = "door_id";

    private TextView mCurWifi;
    private TextView mTvCustom;
    private NoScrollListView mListView;
    /**
     * Backing list held by mWifiAdpater. It is filled in place before notifyDataSetChanged is
     * called, so the adapter must keep this same instance.
     */
    private ArrayList<ScanResult> mData;
    private WifiAdapter mWifiAdpater;

    private WifiManager mWifi;
    private BleDevice mDevice;
    private long mDoorId;

    public static void actionActivity(Context context, BleDevice device,long doorId) {
        Intent intent = new Intent(context, AclinkWifiActivity.class);
        intent.putExtra(EXTRA_DEVICE, device);
        intent.putExtra(EXTRA_DOOR_ID, doorId);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aclink_wifi);
        parseArguments();
        initView();
        initData();
    }

    private void parseArguments() {
        mDevice = (BleDevice) getIntent().getParcelableExtra(EXTRA_DEVICE);
        mDoorId = getIntent().getLongExtra(EXTRA_DOOR_ID,0);
    }

    private void initView() {
        mCurWifi = (TextView) findViewById(R.id.tv_cur_wifi);
        mTvCustom = (TextView) findViewById(R.id.tv_user_defined);
        mListView = (NoScrollListView) findViewById(R.id.listview);

        mData = new ArrayList<>();


        mWifiAdpater = new WifiAdapter(this, mData);
        mListView.setAdapter(mWifiAdpater);

        // This listener is replaced further down by the anonymous one that opens
        // UserDefinedWifiActivity, so onClick never receives this view.
        mTvCustom.setOnClickListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ScanResult item = mData.get(position);
                // The SSID is captured now, so the password dialog sends the network that was
                // tapped.
                final String ssid = item.SSID;//wifi名称

                ZlInputDialog dialog = new ZlInputDialog(AclinkWifiActivity.this);
                dialog.setTitle("请输入WIFI密码")
                        .setHint("请输入")
                        .setNegativeButton(R.string.button_cancel,null)
                        .setPositiveButton(R.string.button_confirm, new ZlInputDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(ZlInputDialog dialog, int which) {
                                // The typed password is trimmed, so leading and trailing spaces
                                // are dropped before sending.
                                String pwd = dialog.getContent().toString().trim();
                                loadWifiData(mDoorId ,ssid,pwd);
                            }
                        })
                        .show();
            }
        });
        mTvCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDefinedWifiActivity.actionActivity(AclinkWifiActivity.this,mDevice);
            }
        });
    }

    private void initData(){
        mWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiConfiguration = mWifi.getConnectionInfo();

        String conSsid = wifiConfiguration.getSSID();
        if (conSsid != null){
            // Android reports a connected SSID wrapped in double quotes, e.g. "Home" with its
            // quotes, which is stripped to Home for the label and the adapter.
            if(conSsid.contains("\"")){
                conSsid = conSsid.replace("\"", "");
            }
            mCurWifi.setText(conSsid + "");
        }
        // This call runs even when the SSID is null, in which case the adapter receives null.
        mWifiAdpater.setCurWifi(conSsid);
        List<ScanResult> listResults = mWifi.getScanResults();
        // filterScanResult clears and refills listResults, so tempResult is that same list object.
        List<ScanResult> tempResult = filterScanResult(listResults, wifiConfiguration);

        // mData is cleared and refilled rather than replaced, because the adapter holds this list.
        mData.clear();
        mData.addAll(tempResult);
        mWifiAdpater.notifyDataSetChanged();
    }


    //wifi排重,按信号最强者优先,
    public static  List<ScanResult> filterScanResult(List<ScanResult> results ,WifiInfo wifiConfiguration){
        Map<String, ScanResult> tempResult = new LinkedHashMap<>(results.size());
        ScanResult currentWifi = null;
        for(ScanResult iter : results){
            if(wifiConfiguration != null && wifiConfiguration.getSSID() != null && wifiConfiguration.getSSID().equals(iter.SSID)){
                currentWifi =iter;
                continue;
            }

            if(tempResult.containsKey(iter.SSID)){
                // level is in dBm, so the larger, less negative value is the stronger signal.
                if(iter.level > tempResult.get(iter.SSID).level){
                    tempResult.put(iter.SSID, iter);
                }
            }else{
                if(!Utils.isNullString(iter.SSID)) {
                    tempResult.put(iter.SSID, iter);
                }
            }
        }

        results.clear();
        results.addAll(tempResult.values());
        if (currentWifi != null){
            // Adding at index size() appends, so the current network ends up last.
            results.add(results.size(),currentWifi);
        }
        return results;
    }

    /**
     * 设置wifi
     */
    private void loadWifiData(final  long id ,String wifiName ,String wifiPwd){
        // On success the progress stays until the door answers the BLE write.
        showProgress("设置中...");
        AclinkMgmtCommand cmd = new AclinkMgmtCommand();
        cmd.setDoorId(id);
        cmd.setWifiPwd(wifiPwd);
        cmd.setWifiSsid(wifiName);
        WifiMgmtRequest request = new WifiMgmtRequest(this,cmd);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                // Only with both request and response present does the flow go on to the BLE step.
                // Otherwise progress is hidden and false is returned.
                if (request != null && response != null){
                    showProgress("服务器返回成功,开始设置...");
                    String data ="";
                    if(response != null){
                        // The encrypted payload sits in DoorMessage.getBody().getEncrypted(). Each
                        // level is null-checked, and only a non-null payload is written, with this
                        // activity as the callback for the device's answer.
                        DoorMessage doorMessage =((ActivingRestResponse)response).getResponse();
                        if(doorMessage != null){
                            AclinkMessage aclinkMessage =doorMessage.getBody();
                            if(aclinkMessage!=null){
                                data =aclinkMessage.getEncrypted();
                                if(data != null){
                                    AclinkController.instance().setWifi(AclinkWifiActivity.this,mDevice,data,AclinkWifiActivity.this);
                                }
                            }
                        }
                    }
                    return  true;
                }else {
                    hideProgress();
                    return  false;
                }
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
                hideProgress();
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {

            }
        });
        executeRequest(request.call());
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){

        }
    }

    @Override
    public void onConnectSuccess(BleDevice device, int errCode) {

    }

    /**
     * A failed BLE connection ends the flow: the progress from loadWifiData is hidden and a
     * connection-failure toast is shown.
     */
    @Override
    public void onConnectFail() {
        hideProgress();
        ToastManager.showToastShort(this, "连接失败");
    }

    @Override
    public void onDisConnected(boolean isActive, BleDevice device, int errCode) {

    }

    @Override
    public void aclinkControl(BleDevice device, byte requestCode, int errorCode, String data) {
        Log.i("xxsddduu..",requestCode+">...."+errorCode+"...."+data);
        hideProgress();
        if(requestCode == 12) {
            if(errorCode==1){
                ToastManager.showToastShort(AclinkWifiActivity.this,"设置成功!");
            }
        }
    }
}
