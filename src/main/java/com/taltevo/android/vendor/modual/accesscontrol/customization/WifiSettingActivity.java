/*
 * Lets the user pass the Wi-Fi network the phone is on, plus a typed password, to a door device
 * over BLE, with a server step in between. onCreate reads the launch extras, builds the views and
 * requests the server list for the picker. onResume reads the current Wi-Fi connection and
 * registers the BLE broadcast receiver. The confirm click sends door id, SSID, password and chosen
 * server id to the server. The encrypted reply is Base64-decoded and sent to the device through
 * CmdHelper as command 0x0B. Device replies arrive through the receiver, and the static state in
 * AccessConstants and CmdHelper ties these steps together.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.plugin.bt.common.BleGattService;
import com.taltevo.android.plugin.bt.helper.BleConstants;
import com.taltevo.android.plugin.bt.helper.BleHelper;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.PickerView;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.accesscontrol.customization.common.AccessConstants;
import com.taltevo.android.vendor.modual.accesscontrol.customization.rest.ListLocalServerByOrgRequest;
import com.taltevo.android.vendor.modual.accesscontrol.customization.rest.WifiMgmtRequest;
import com.taltevo.android.vendor.modual.accesscontrol.customization.utils.CmdHelper;
import com.taltevo.android.vendor.modual.accesscontrol.customization.utils.PrintUtil;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.aclink.AclinkMessage;
import com.taltevo.rest.aclink.AclinkMgmtCommand;
import com.taltevo.rest.aclink.AclinkServerDTO;
import com.taltevo.rest.aclink.ActivingRestResponse;
import com.taltevo.rest.aclink.DoorMessage;
import com.taltevo.rest.aclink.ListLocalServerByOrgCommand;
import com.taltevo.rest.aclink.ListLocalServerByOrgResponse;
import com.taltevo.rest.aclink.ListLocalServerByOrgRestResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Ble配wifi
 */

public class WifiSettingActivity extends BaseFragmentActivity implements CmdHelper.CmdReadResultListener {
	private final String TAG = WifiSettingActivity.class.getSimpleName();
	private WifiManager mWifi;
	private View viewUnable;
	private View settingView;

	private ImageView imgWifi;//连接时底图
	private Button settingWifiBtn;//用户连接按钮
	private TextView showWifiName;//wifi
	private ImageView wifiStrengthIv;//显示强弱
	private EditText inputPwd;//编辑wifi密码
	private TextView showTips;//提示

	/**
	 * Kept after the server reply so that cmdReadResult can send the same payload again when the
	 * device answers with code 16.
	 */
	private String encryptedData;//服务器返回的数据

	/**
	 * These keys are shared by both actionActivity overloads and parseArguments, so a key changed
	 * in one place but not the others loses that extra.
	 */
	private static final String KEY_DEVICE_ADDRESS = "key_device_address";
	private static final String DEVICE_NAME = "device_name";
	private static final String DOOR_ID = "door_id";
	private static final String OWNER_ID = "owner_id";
	private static final String OWNER_TYPE = "owner_type";

	private String mDeviceAddress;
	private String mDeviceName;
	/**
	 * When an extra is absent, parseArguments leaves the id, owner type and owner id at 0.
	 */
	private long mDoorId;
	private byte mOwnerType;
	private long mOwnerId;
	/**
	 * Stays 0 unless a server other than picker entry 0 is chosen; it is sent as the server id in
	 * loadWifiData.
	 */
	private long mChooseServerid;

	private RelativeLayout layoutServer;
	private ImageView imgServerArrow;
	private TextView tvServer;
	/**
	 * The base URL with its scheme removed; it is shown in tvServer and placed at index 0 of
	 * mPickerList.
	 */
	private String server;
	private WifiInfo wifiInfo;
	private List<AclinkServerDTO> mListServer;
	/**
	 * Holds one more entry than mListServer when server is non-null, so picker index i maps to
	 * mListServer.get(i - 1).
	 */
	private ArrayList<String> mPickerList = new ArrayList<>();
	private PickerView mPickerView;
	private long endSettingTime;
	private long startSettingTime;

	/**
	 * Launches without owner extras, so loadServers queries with owner type 0 and owner id 0. The
	 * context must be an Activity, because it is cast to one for the transition animation.
	 */
	public static void actionActivity(Context context, String deviceAddress, String deviceName, long
			doorId) {
		Intent i = new Intent(context, WifiSettingActivity.class);
		i.putExtra(KEY_DEVICE_ADDRESS, deviceAddress);
		i.putExtra(DEVICE_NAME, deviceName);
		i.putExtra(DOOR_ID, doorId);
		context.startActivity(i);
		((Activity) context).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
	}

	/**
	 * Same as the overload above, but also carries the owner type and id that loadServers uses to
	 * query the server list.
	 */
	public static void actionActivity(Context context, String deviceAddress, String deviceName, long
			doorId, byte ownerType, long ownerId) {
		Intent i = new Intent(context, WifiSettingActivity.class);
		i.putExtra(KEY_DEVICE_ADDRESS, deviceAddress);
		i.putExtra(DEVICE_NAME, deviceName);
		i.putExtra(DOOR_ID, doorId);
		i.putExtra(OWNER_TYPE, ownerType);
		i.putExtra(OWNER_ID, ownerId);
		context.startActivity(i);
		((Activity) context).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accesscontrol_wifisetting);
		mWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		parseArguments();
		initView();
		loadServers();
	}

	//初始化控件
	private void initView() {

		viewUnable =  findViewById(R.id.view_unenable);
		settingView = findViewById(R.id.settingView);
		imgWifi = (ImageView) findViewById(R.id.img_wifi);
		settingWifiBtn = (Button) findViewById(R.id.btn_settingWifi);
		showWifiName = (TextView) findViewById(R.id.tv_wifiname);
		wifiStrengthIv = (ImageView) findViewById(R.id.img_wifistrength);
		showTips = (TextView) findViewById(R.id.showTips);
		inputPwd = (EditText) findViewById(R.id.et_passwd);
		tvServer = (TextView) findViewById(R.id.tv_server);
		imgServerArrow = (ImageView) findViewById(R.id.img_server_arrow);
		layoutServer = (RelativeLayout) findViewById(R.id.layout_server);

		settingWifiBtn.setOnClickListener(mMildClickListener);

		findViewById(R.id.btn_confirm).setOnClickListener(mMildClickListener);

		//底图宽度为屏幕宽度的一半
		int mScreenWidth = getResources().getDisplayMetrics().widthPixels;
		// The image is half the screen width, and its height is 0.77 of that half. At 1080 px this
		// gives 540 x (int) 415.8 = 415 px.
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(mScreenWidth / 2, (int) (mScreenWidth * 0.77/2));
		layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		imgWifi.setLayoutParams(layoutParams1);

		// The button is two thirds of the screen width (720 px at 1080), 140 px high, and placed
		// 40 px below tv_msg.
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(mScreenWidth * 2 / 3, 140);
		layoutParams2.topMargin = 40;
		layoutParams2.addRule(RelativeLayout.BELOW, R.id.tv_msg);
		layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		settingWifiBtn.setLayoutParams(layoutParams2);

		// The picker opens only when mPickerList has entries, so this click does nothing before
		// loadServers has filled it.
		layoutServer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showPickerview();
			}
		});

		server = StaticUtils.getServerBase();
		if (server != null) {
			if (server.contains("https")) {
				server = server.replace("https://", "");
			} else if (server.contains("http")) {
				server = server.replace("http://", "");
			}
			tvServer.setText(server);
		}
	}

	private void parseArguments() {
		// With no extras at all, the address and name stay null and the numeric fields stay 0.
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			mDeviceAddress = bundle.getString(KEY_DEVICE_ADDRESS);
			mDeviceName = bundle.getString(DEVICE_NAME);
			mDoorId = bundle.getLong(DOOR_ID, 0);
			mOwnerType = bundle.getByte(OWNER_TYPE, (byte) 0);
			mOwnerId = bundle.getLong(OWNER_ID, 0);
		}
	}

	//加载自建服务器列表
	private void loadServers() {
		// The progress dialog is hidden in the first lines of both onRestComplete and onRestError.
		showProgress("加载中...");
		ListLocalServerByOrgCommand cmd = new ListLocalServerByOrgCommand();
		Log.i("xxxsssddd111...",mOwnerType+"...."+mOwnerId);
		cmd.setOwnerId(mOwnerId);
		cmd.setOwnerType(mOwnerType);
		ListLocalServerByOrgRequest request = new ListLocalServerByOrgRequest(this, cmd);
		request.setRestCallback(new RestCallback() {
			@Override
			public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
				hideProgress();
				if (null == request || null == response) {
					hideProgress();
					return false;
				}

				if (response != null) {
					// The cast assumes ListLocalServerByOrgRequest always completes with a
					// ListLocalServerByOrgRestResponse.
					ListLocalServerByOrgRestResponse restResponse = (ListLocalServerByOrgRestResponse) response;
					ListLocalServerByOrgResponse rs = restResponse.getResponse();
					if (rs != null) {
						mListServer = rs.getListServer();
						if (mListServer != null && mListServer.size() > 0) {
							imgServerArrow.setVisibility(View.VISIBLE);

							layoutServer.setClickable(true);

							mPickerList.clear();
							for (int i = 0; i < mListServer.size(); i++) {
								mPickerList.add(mListServer.get(i).getIpAddress());
							}

							if (server != null) {
								mPickerList.add(0,server);
							}
						} else {
							// With an empty or null list the arrow is hidden and only the default
							// server is put at the front of the picker.
							imgServerArrow.setVisibility(View.GONE);
							if (server != null) {
								mPickerList.add(0,server);
							}
						}
					}
				}
				return true;
			}

			@Override
			public boolean onRestError(RestRequestBase request, int error, String errorDescription) {
				hideProgress();
				return false;
			}

			@Override
			public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

			}
		});
		executeRequest(request.call());
	}

	//发送Wifi信息到服务器
	private void loadWifiData(String deviceAddress, String wifiname, String password, long doorId) {

		// Null arguments are only logged; no request is sent.
		if (deviceAddress == null || wifiname == null || password == null) {
			ELog.i(TAG,"loadWifiData参数不能为null");
			return;
		}

		AclinkMgmtCommand command = new AclinkMgmtCommand();
		command.setDoorId(doorId);
		command.setWifiPwd(password);
		command.setWifiSsid(wifiname);
		// The server id is 0 for the default server, or the id of the AclinkServerDTO picked in
		// showPickerview.
		command.setServerId(mChooseServerid);

		WifiMgmtRequest request = new WifiMgmtRequest(this, command);
		request.setRestCallback(new RestCallback() {
			@Override
			public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {

				if (null == request || null == response) {
					hideProgress();
					return false;
				}
				// This replaces the "正在进行设置..." dialog shown by the confirm click, so the dialog
				// stays up while the device is written to.
				showProgress("服务器返回成功,开始设置...");
				if (response != null) {
					ActivingRestResponse restResponse = (ActivingRestResponse) response;
					DoorMessage rs1 = restResponse.getResponse();
					if (rs1 != null) {
						AclinkMessage aclinkMessage = rs1.getBody();
						if (aclinkMessage != null) {
							String encryptedResult = aclinkMessage.getEncrypted();
							// Stored in the field so that result code 16 in cmdReadResult can
							// resend it without another server call.
							encryptedData = encryptedResult;
							if (encryptedData != null) {
								// The decoded bytes go out as command 0x0B with a zero second
								// argument. Setting this activity as listener is what routes the
								// device's answer to cmdReadResult.
								CmdHelper.getInstance().sendCmd(deviceAddress, (byte) 0x0B, (byte) 0, Base64.decode(encryptedData, Base64.DEFAULT));
								CmdHelper.getInstance().setCmdReadResultListener(WifiSettingActivity.this);
							}
						}
					}
				}
				return true;
			}

			@Override
			public boolean onRestError(RestRequestBase request, int error, String errorDescription) {
				hideProgress();
				return false;
			}

			@Override
			public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

			}
		});
		executeRequest(request.call());
	}


	/*
	 *验证用户连接的wifi
	 */
	private boolean isWifiConnected() {
		// Returns true only when the active network is of type TYPE_WIFI. A null
		// ConnectivityManager or no active network gives false.
		boolean isConnected = false;
		// 获取系统连接管理器服务
		ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conManager != null) {
			// 获取网络活动信息
			NetworkInfo aActiveInfo = conManager.getActiveNetworkInfo();
			if (aActiveInfo != null && aActiveInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				isConnected = true;
			}
		}
		return isConnected;
	}


	/**
	 * Handles the BLE plugin broadcasts by action string. It is registered in onResume and
	 * unregistered in onPause, so events are handled only while the activity is in the foreground.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			Bundle bundle = intent.getExtras();
			String action = intent.getAction();
			if ("com.taltevo.android.plugin.bt.not_supported".equals(action)) {
				ToastManager.showToastShort(WifiSettingActivity.this, "您的手机不支持Ble");
			} else if ("com.taltevo.android.plugin.bt.no_bt_adapter".equals(action)) {
				ToastManager.showToastShort(WifiSettingActivity.this, "您的手机没有蓝牙模块");
			} else if ("com.taltevo.android.plugin.bt.gatt_connected".equals(action)) {
				ELog.i("device...","Device connected...");
				// A new GATT connection marks the device as connected and clears any stored AES
				// random key.
				AccessConstants.isConnectDevice = true;
				AccessConstants.aesRandomKey = null;
			} else if ("com.taltevo.android.plugin.bt.service_discovered".equals(action)) {
				ELog.i("device...", "Device serviceDiscovered...");
				if (mDeviceAddress != null) {
					// This looks for the service with the given UUID and subscribes to indications
					// on its characteristic. After that, command 0x0B is resent only when the
					// current command is 11 (0x0B).
					List<BleGattService> mServices = BleHelper.getInstance().getServices(mDeviceAddress);
					if (mServices != null) {
						for (int i = 0; i < mServices.size(); i++) {
							if (mServices.get(i).getUuid().toString().equalsIgnoreCase("8D96A006-0001-64C2-0001-9ACC4838521C")) {
								// 具体服务里不同的Characteristic控件
								if (mDeviceAddress != null) {
									BleHelper.getInstance().listenIndicationChange(mDeviceAddress, "8D96A006-0001-64C2-0001-9ACC4838521C",
											"8D96B002-0001-64C2-0001-9ACC4838521C");
								} else {
									Toast.makeText(WifiSettingActivity.this, "listenIndicationChange.....MAC地址为空",
											Toast.LENGTH_SHORT).show();
								}
								ELog.i("device...", "Device serviceDiscovered..." + AccessConstants.curCmd);

								// Any other current command returns here, so nothing more is sent
								// for that discovery.
								if (AccessConstants.curCmd == 11 || AccessConstants.curCmd == 11) {

								} else {
									return;
								}

								// This resends command 0x0B with a null payload, not the stored
								// encryptedData.
								CmdHelper.getInstance().sendCmd(mDeviceAddress, (byte) 0x0B, (byte) 0, null);
								CmdHelper.getInstance().setCmdReadResultListener(WifiSettingActivity.this);
								break;
							}
						}
					}
				}
			} else if ("com.taltevo.android.plugin.bt.gatt_disconnected".equals(action)) {
				// A disconnect clears both the open-door working flag and the connected flag, and
				// closes any progress dialog.
				CmdHelper.openDoorIsWorking = false;
				AccessConstants.isConnectDevice = false;
				hideProgress();
			} else if ("com.taltevo.android.plugin.bt.characteristic_read".equals(action)) {
				// Read and changed events are handled the same way: the "VALUE" bytes are logged,
				// parsed by CmdHelper.parseMsg and passed to readCmd.
				byte data[] = bundle.getByteArray("VALUE");
				PrintUtil.printArray("read..rr...", data);
				CmdHelper.getInstance().readCmd(CmdHelper.getInstance().parseMsg(data));
			} else if ("com.taltevo.android.plugin.bt.characteristic_changed".equals(action)) {
				byte data[] = bundle.getByteArray("VALUE");
				PrintUtil.printArray("read..rr...", data);
				CmdHelper.getInstance().readCmd(CmdHelper.getInstance().parseMsg(data));
			} else if ("com.taltevo.android.plugin.bt.characteristic_write".equals(action)) {
				// Each completed write sends the next package of CmdHelper.writeData and moves the
				// index on. Example: with 3 packages and index 1, this event writes package 1 and
				// sets the index to 2; the next writes package 2; the one after writes nothing. No
				// package is written here while aesRandomKey is set and the current command is 3
				// to 6.
				if (AccessConstants.aesRandomKey != null && (AccessConstants.curCmd == 0x03 || AccessConstants.curCmd == 0x04
						|| AccessConstants.curCmd == 0x05 || AccessConstants.curCmd == 0x06)) {

				} else if (CmdHelper.writeData != null && CmdHelper.nextWritePackageIndex < CmdHelper.writeData.length) {
					try {
						BleHelper.getInstance().writeData(CmdHelper.writeData[CmdHelper.nextWritePackageIndex], mDeviceAddress,
								"8D96A006-0001-64C2-0001-9ACC4838521C", "8D96B001-0001-64C2-0001-9ACC4838521C");
						CmdHelper.nextWritePackageIndex++;
					} catch (Exception e) {
						// If a write throws, the connection state and key are cleared and the
						// current command is sent again with no payload.
						AccessConstants.isConnectDevice = false;
						AccessConstants.aesRandomKey = null;

						CmdHelper.getInstance().sendCmd(mDeviceAddress, AccessConstants.curCmd, (byte) 0, null);
					}
				}
			}
		}
	};

	//点击事件监听
	private MildClickListener mMildClickListener = new MildClickListener() {
		@Override
		public void onMildClick(View v) {
			// Wi-Fi is switched on and system settings are opened. The connection chosen there is
			// read back in onResume when the user returns.
			if (v.getId() == R.id.btn_settingWifi) {
				//点击链接wifi按钮
				mWifi.setWifiEnabled(true);
				Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
				startActivity(intent);
			} else if (v.getId() == R.id.btn_confirm) {
				// The password is trimmed before the empty check, so a password of only spaces is
				// rejected.
				String passwd = inputPwd.getText().toString().trim();
				if (Utils.isNullString(passwd)) {
					ToastManager.showToastShort(WifiSettingActivity.this, "wifi密码不能为空");
					return;
				}

				// wifiInfo is set only in onResume while Wi-Fi is enabled and connected, so
				// confirming without that connection stops here.
				if (wifiInfo == null) {
					ToastManager.showToastShort(WifiSettingActivity.this, "wifi获取错误");
					return;
				}

				startSettingTime = System.currentTimeMillis();

				showProgress("正在进行设置...");

				// The key and connected flag are reset before the request, so the device exchange
				// that follows starts without a stored key.
				AccessConstants.aesRandomKey = null;
				AccessConstants.isConnectDevice = false;//是否连接到设备

				// The surrounding quotes that WifiInfo may add are removed before the SSID is
				// passed on.
				String mWifiSSid = wifiInfo.getSSID();
				// Example: "\"Home\"" becomes "Home". A single quote character has length 1 and is
				// left unchanged.
				if (mWifiSSid != null && mWifiSSid.length() >= 2 && mWifiSSid.startsWith("\"") && mWifiSSid.endsWith("\"")) {
					mWifiSSid = mWifiSSid.substring(1, mWifiSSid.length() - 1);
				}
				loadWifiData(mDeviceAddress, mWifiSSid, passwd, mDoorId);
			}
		}
	};

	//读到返回阿值后返回服务器消息
	@Override
	public void cmdReadResult(int resultType, int resultCode, byte cmdType, byte keyResult, Object readResult) {

		// A successful status for command 0x0B is handled by error code; a failure hides the
		// progress dialog and shows a message.
		if (resultType == 0) {
			// When resultType is 0 but the command is not 0x0B, nothing happens and the progress
			// dialog stays up.
			if (cmdType == 0x0B) {
				switch (resultCode) {
					// 0 means the device accepted the settings, so the dialog is closed.
					case 0:
						hideProgress();
						ToastManager.showToastShort(WifiSettingActivity.this,"设置成功");
						break;
					// 16 resends the stored server payload and keeps the dialog up. Each further
					// 16 sends it again.
					case 16:
						// 重新发送服务器返回的数据
						if (encryptedData != null) {
							CmdHelper.getInstance().sendCmd(mDeviceAddress, (byte) 0x0B, (byte) 0, Base64.decode(encryptedData, Base64.DEFAULT));
							CmdHelper.getInstance().setCmdReadResultListener(WifiSettingActivity.this);
						}
						break;
					default:
						hideProgress();
						ToastManager.showToastShort(WifiSettingActivity.this,"设置失败");
						break;
				}
			}
		} else {
			hideProgress();
			ToastManager.showToastShort(WifiSettingActivity.this,"设置失败");
		}
	}

	//选择服务器的pickerview
	private void showPickerview() {

		// The PickerView is built once and added to the window's content view. Later calls only
		// reset its data and listener.
		if (mPickerList != null && mPickerList.size() > 0) {
			if (mPickerView == null) {
				mPickerView = new PickerView(this);
				View view = mPickerView.getView();
				ViewGroup contentView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
				contentView.addView(view);
				mPickerView.setCancelButtonVisibility(true);
				mPickerView.setPositiveTextColor(getResources().getColor(R.color.sdk_color_099));
			}

			mPickerView.setDataList(mPickerList);
			mPickerView.setOnPositiveClickListener(new PickerView.OnPositiveClickListener() {
				@Override
				public void onClick(int which) {
					// Index 0 is the default server, with id 0. Any other index is shifted down by
					// one into mListServer, matching the order built in loadServers.
					if (which == 0) {
						mChooseServerid = 0;
						tvServer.setText(server);
					} else if (which-1 >= 0) {
						mChooseServerid = mListServer.get(which-1).getId();
						tvServer.setText(mListServer.get(which-1).getIpAddress());
					}

				}
			});
			mPickerView.show();
		}
	}


	/**
	 * 动态注册的广播在OnResume()方法中注册,在OnPause()取消注册。
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Wi-Fi is checked here, not in onCreate, so coming back from system Wi-Fi settings
		// refreshes which panel is shown and the stored wifiInfo.
		if (mWifi.isWifiEnabled() && isWifiConnected()) {
			viewUnable.setVisibility(View.GONE);
			settingView.setVisibility(View.VISIBLE);
			//获取wifi tips
			wifiInfo = mWifi.getConnectionInfo();
			String ssid = wifiInfo.getSSID();
			int rssi = wifiInfo.getRssi();

			if (ssid != null) {
				if (ssid.contains("\"")) {
					// Every quote is removed for display; the confirm click removes only a
					// surrounding pair.
					ssid = ssid.replace("\"", "");
				}
				showWifiName.setText(ssid);
			}

			ELog.i(TAG, "wifi强度...  " + rssi);

			// Example: -45 dBm shows the xxl icon, -65 dBm the xl icon and -90 dBm the l icon. -50
			// counts as xxl and -80 as xl.
			if (rssi >= -50) {//wifi强度划分
				wifiStrengthIv.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.wifi_xxl_ico));
			} else if (rssi < -50 && rssi >= -80) {
				wifiStrengthIv.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.wifi_xl_ico));
			} else if (rssi < -80) {
				wifiStrengthIv.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.wifi_l_ico));
			}

			// A null SSID or device name is shown as a single space in the tip.
			showTips.setText("把WIFI " + (ssid == null ? " " : ssid) + "密码分享给门禁" + (mDeviceName == null ? " " : mDeviceName));//如果wifi为空输出的文字
		} else {
			viewUnable.setVisibility(View.VISIBLE);
			settingView.setVisibility(View.GONE);

		}


		registerReceiver(broadcastReceiver, BleConstants.getIntentFilter());

	}

	@Override
	protected void onPause() {
		super.onPause();
		// This must match the registerReceiver call in onResume; a pause without it would throw on
		// the unregister.
		unregisterReceiver(broadcastReceiver);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving the screen clears the connected flag and disconnects the device, but only when
		// an address was passed in.
		if (mDeviceAddress != null) {
			AccessConstants.isConnectDevice = false;
			BleHelper.getInstance().disconnectBleDevice(mDeviceAddress);
		}
	}
}
