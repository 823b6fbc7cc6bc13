/*
 * Tracks whether the device is inside one of the punch points from the address response: it asks
 * MapHelper for a location fix, measures the great-circle distance to each point and records the
 * outcome as a status byte through setStatus. initStatus starts three loops on one Handler: a 500
 * ms timer that animates dots while the mirrored status is 0, a 2 s loop that turns status 1 into
 * 0, and a fix request that locateResult re-arms 6 s after most results. mLocateStatus mirrors the
 * superclass status for the timer thread, runnables and click handler, and isFinish, set in
 * onDestroy, stops the re-posting loops. The last coordinates are kept for getRequest to send with
 * the punch command.
 */
package com.taltevo.android.oa.punch.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.techpark.punch.PunchClockRequest;
import com.taltevo.android.sdk.map.LocateResultListener;
import com.taltevo.android.sdk.map.LocationMsg;
import com.taltevo.android.sdk.map.MapHelper;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.techpark.punch.ListPunchSupportiveAddressCommandResponse;
import com.taltevo.rest.techpark.punch.PunchClockCommand;
import com.taltevo.rest.techpark.punch.PunchGeoPointDTO;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LocatePunchStatusAreaView extends PunchStatusAreaView implements LocateResultListener {

	private static final  String TAG = LocatePunchStatusAreaView.class.getSimpleName();

	private Handler mHandler;

	private AlertDialog mAlertDialog;

	private boolean isFinish = false;
	/**
	 * Copy of the superclass status, refreshed in setStatus; the hint click also writes 1 into it
	 * directly without going through setStatus.
	 */
	private byte mLocateStatus = getStatus();

	private ImageView mIvIcon;
	private TextView mTvTitle;
	private TextView mTvLocating;
	private TextView mTvHint;

	private Timer mTimer;
	private TimerTask mTimerTask;

	private MapHelper mMapHelper;
	private List<PunchGeoPointDTO> mGeoPoints;

	private Double mLatitude;
	private Double mLongitude;

	public LocatePunchStatusAreaView(Activity activity, ListPunchSupportiveAddressCommandResponse response, long organizationId) {
		super(activity, response, organizationId);
	}

	/**
	 * Synchronized so two status changes cannot interleave their superclass update and the refresh
	 * of mLocateStatus.
	 */
	@Override
	protected synchronized void setStatus(byte status) {
		super.setStatus(status);
		mLocateStatus = getStatus();
	}

	@Override
	protected void initData() {}

	@Override
	protected View loadView() {
		if (mView == null) {
			mView = LayoutInflater.from(mActivity).inflate(R.layout.view_locate_punch_status_area, null);
		}
		return mView;
	}

	@Override
	protected void initStatus() {
		// With no response or an empty geo-point list, status 5 is set and no timer, handler or
		// location request is started, so none of the loops run.
		if (mResponse == null || mResponse.getGeoPoints() == null || mResponse.getGeoPoints().size() <= 0) {
			setStatus((byte) 5);
			return;
		}
		mGeoPoints = mResponse.getGeoPoints();

		// The Handler binds to the looper of the thread calling initStatus, so the runnables run
		// there; the TimerTask runs on the Timer's own thread and only posts.
		mHandler = new Handler();
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				if (mLocateStatus == 0) {
					mHandler.post(mLocatingRunnable);
				}
			}
		};
		// First run at once, then every 500 ms.
		mTimer.schedule(mTimerTask, 0, 500);

		mHandler.post(mLocateRunnable);
		mHandler.post(mGetLocateAddressRunable);
	}

	private void startRunnable() {
		if (isFinish) {
			return;
		}
		mHandler.postDelayed(mGetLocateAddressRunable, 6000);
	}

	/**
	 * Every 2 s, status 1 is moved back to 0, which lets the timer resume posting the dot
	 * animation.
	 */
	private Runnable mLocateRunnable = new Runnable() {
		@Override
		public void run() {
			if (mLocateStatus == 1) {
				setStatus((byte) 0);
			}
			if (!isFinish) {
				mHandler.postDelayed(mLocateRunnable, 2000);
			}
		}
	};

	private Runnable mLocatingRunnable = new Runnable() {
		@Override
		public void run() {
			// Cycles the dot text by its length: 0 gives ".", 1 gives "..", 2 gives "...", and 3
			// gives "", so one cycle takes four ticks, 2 s at the 500 ms rate. Text is only set if
			// the status is still 0, since the timer's check may be stale.
			String text = "";
			int length = mTvLocating.getText().length();
			if (length == 0) {
				text = ".";
			} else if (length == 1) {
				text = "..";
			} else if (length == 2) {
				text = "...";
			}
			if (getStatus() == 0) {
				mTvLocating.setText(text);
			}
		}
	};

	private Runnable mGetLocateAddressRunable = new Runnable() {
		@Override
		public void run() {
			if (isFinish) {
				return;
			}
			// The previous helper is stopped before being replaced so only one location request is
			// active; the new one reports back through locateResult.
			if (mMapHelper != null) {
				mMapHelper.onStop();
			}
			mMapHelper = new MapHelper(mActivity);
			mMapHelper.locate(LocatePunchStatusAreaView.this);
		}
	};

	@Override
	protected boolean dispathStatus(byte status) {
		// Returns true when the status is unchanged; otherwise only 0 returns true, and only while
		// mLocateStatus is not 1. Every other target returns false.
		if (getStatus() == status) {
			return true;
		}
		boolean authorized = false;
		switch (status) {
			case 0:
				if (mLocateStatus != 1) {
					authorized = true;
				}
				break;
			default:
				break;
		}
		return authorized;
	}

	@Override
	protected void currentInPositioning() {
		mIvIcon.setBackgroundResource(R.drawable.punchclock_punch_positioning_icon);
		mTvTitle.setText("定位中");
		mTvLocating.setVisibility(View.VISIBLE);
		mTvHint.setText("请前往指定办公地点");
		mTvHint.setVisibility(View.VISIBLE);
		mTvHint.setEnabled(false);
		mTvHint.setTextColor(mActivity.getResources().getColor(R.color.sdk_color_007));
	}

	@Override
	protected void currentOutOfRange() {
		mIvIcon.setBackgroundResource(R.drawable.punchclock_punch_outofrange_icon);
		mTvTitle.setText("未在打卡范围内");
		mTvLocating.setVisibility(View.GONE);
		mTvHint.setText("请前往指定办公地点");
		mTvHint.setVisibility(View.VISIBLE);
		mTvHint.setEnabled(false);
		mTvHint.setTextColor(mActivity.getResources().getColor(R.color.sdk_color_007));
	}

	@Override
	protected void currentNotOpened() {
		mIvIcon.setBackgroundResource(R.drawable.punchclock_punch_outofrange_icon);
		mTvTitle.setText("未在打卡范围内");
		mTvLocating.setVisibility(View.GONE);
		mTvHint.setText("请打开定位服务");
		mTvHint.setVisibility(View.VISIBLE);
		mTvHint.setEnabled(true);
		mTvHint.setTextColor(mActivity.getResources().getColor(R.color.sdk_color_099));
	}

	@Override
	protected void currentFailed() {
		mIvIcon.setBackgroundResource(R.drawable.punchclock_punch_outofrange_icon);
		mTvTitle.setText("未在打卡范围内");
		mTvLocating.setVisibility(View.GONE);
		mTvHint.setText("定位失败，重新定位");
		mTvHint.setVisibility(View.VISIBLE);
		mTvHint.setEnabled(true);
		mTvHint.setTextColor(mActivity.getResources().getColor(R.color.sdk_color_099));
	}

	@Override
	protected void currentSuccess() {
		mIvIcon.setBackgroundResource(R.drawable.punchclock_punch_inrange_icon);
		mTvTitle.setText("你已在打卡范围内");
		mTvLocating.setVisibility(View.GONE);
		mTvHint.setText("");
		mTvHint.setVisibility(View.GONE);
		mTvHint.setEnabled(false);
		mTvHint.setTextColor(mActivity.getResources().getColor(R.color.sdk_color_007));
	}

	@Override
	protected void currentUnset() {
		mIvIcon.setBackgroundResource(R.drawable.punchclock_punch_notsetup_icon);
		mTvTitle.setText("未设置打卡规则");
		mTvLocating.setVisibility(View.GONE);
		mTvHint.setText("请通知管理人员设置");
		mTvHint.setVisibility(View.VISIBLE);
		mTvHint.setEnabled(false);
		mTvHint.setTextColor(mActivity.getResources().getColor(R.color.sdk_color_007));
	}

	@Override
	protected void currentNotHasPermission() {
		mIvIcon.setBackgroundResource(R.drawable.punchclock_punch_outofrange_icon);
		mTvTitle.setText("未在打卡范围内");
		mTvLocating.setVisibility(View.GONE);
		mTvHint.setText("请允许使用定位");
		mTvHint.setVisibility(View.VISIBLE);
		mTvHint.setEnabled(true);
		mTvHint.setTextColor(mActivity.getResources().getColor(R.color.sdk_color_099));
	}

	@Override
	protected void initViews() {
		mIvIcon = (ImageView) mView.findViewById(R.id.iv_icon);
		mTvTitle = (TextView) mView.findViewById(R.id.tv_title);
		mTvLocating = (TextView) mView.findViewById(R.id.tv_locating);
		mTvHint = (TextView) mView.findViewById(R.id.tv_hint);
	}

	@Override
	protected void initListener() {
		mTvHint.setOnClickListener(new MildClickListener() {
			@Override
			public void onMildClick(View v) {
				// Status 3, set after a failed fix with permission and GPS on, retries by setting
				// mLocateStatus to 1 and requesting a fix after 6 s; status 2 opens location
				// settings and status 6 shows the permission dialog.
				if (mLocateStatus == 3) {
					mLocateStatus = 1;
					startRunnable();
				} else if (getStatus() == 2) {
					// If no activity handles the location-settings action, the same intent is
					// retried with ACTION_SETTINGS, and a failure there is swallowed.
					Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					try {
						mActivity.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						intent.setAction(android.provider.Settings.ACTION_SETTINGS);
						try {
							mActivity.startActivity(intent);
						} catch (Exception ex) {
						}
					}
				} else if (getStatus() == 6) {
					PermissionUtils.showPermissionDialog(R.string.flavor_app_name, mActivity, 1);
				}
			}
		});
	}

	@Override
	public RestRequestBase getRequest() {
		// Latitude and longitude are the last values stored by locateResult and stay null until
		// the first result arrives; the Wi-Fi MAC is always null.
		PunchClockCommand command = new PunchClockCommand();
		command.setEnterpriseId(mOrganizationId);
		command.setIdentification(LocalPreferences.getDeviceID(mActivity));
		command.setLatitude(mLatitude);
		command.setLongitude(mLongitude);
		command.setWifiMac(null);

		return new PunchClockRequest(TaltevoApp.getContext(), command);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mMapHelper != null) {
			mMapHelper.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mMapHelper != null) {
			mMapHelper.onPause();
		}
	}

	@Override
	public void onStop() {
		// MapHelper is stopped before the superclass call, here and in onDestroy.
		if (mMapHelper != null) {
			mMapHelper.onStop();
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Runnables already posted to mHandler are not removed; isFinish makes them return or skip
		// re-posting.
		if (mMapHelper != null) {
			mMapHelper.onStop();
		}
		if (mTimer != null) {
			mTimer.cancel();
		}
		isFinish = true;
		super.onDestroy();
	}

	@Override
	public void locateResult(LocationMsg locationMsg) {
		// The helper is stopped after each result and a new one is built on the next request run.
		// Coordinates are stored even for off or failed results.
		mMapHelper.onStop();
		mLatitude = locationMsg.getLatitude();
		mLongitude = locationMsg.getLongitude();
		switch (locationMsg.getLocateType()){
		case LocationMsg.TYPE_OFF:
			notOpenAlert();
			startRunnable();
			break;
		// Missing permission sets 6 and retries; a disabled GPS provider shows the dialog, sets 2
		// and retries; otherwise 3 is set with no automatic retry, leaving the hint click to
		// restart.
		case LocationMsg.TYPE_FAILED:
		case 63:
			if (!PermissionUtils.hasPermissionForLocation(mActivity)) {
				setStatus((byte) 6);
				startRunnable();
			} else if (!isProviderEnabled()) {
				notOpenAlert();
				startRunnable();
			} else {
				setStatus((byte) 3);
			}
			break;
		case LocationMsg.TYPE_GPS:
		case 66:
		case LocationMsg.TYPE_NETWORK:
			// In range means strictly closer than a point's distance, and points with a null
			// distance never match. Example: a fix 111 m from a point with distance 200 sets 4;
			// with distance 100 the loop moves to the next point. Outside every point the same
			// permission and GPS checks as a failure run, else status 1.
			if (mGeoPoints != null && mGeoPoints.size() > 0) {
				boolean isInRange = false;
				double distance;
				for (PunchGeoPointDTO geoPoint : mGeoPoints) {
					distance = calculateDistance(mLongitude, mLatitude,geoPoint.getLongitude(), geoPoint.getLatitude());
					if (geoPoint.getDistance() != null && distance < geoPoint.getDistance()) {
						isInRange = true;
						break;
					}
				}
				if (isInRange) {
					setStatus((byte) 4);
				} else {
					if (!PermissionUtils.hasPermissionForLocation(mActivity)) {
						setStatus((byte) 6);
					} else if (!isProviderEnabled()) {
						notOpenAlert();
					} else {
						setStatus((byte) 1);
					}
				}
			} else {
				setStatus((byte) 5);
			}
			startRunnable();
			break;
		default: startRunnable(); break;
		}
	}

	/**
	 * Haversine formula on a sphere of radius 6378137 m; each pair is longitude first, and both
	 * differences are taken in radians. Example: 0.001 degrees of latitude is about 1.745e-5 rad,
	 * times the radius about 111.32 m.
	 */
	private double calculateDistance(double longitude1, double latitude1, double longitude2, double latitude2){
		double Lat1 = toRadian(latitude1);
		double Lat2 = toRadian(latitude2);
		double a = Lat1 - Lat2;//两点纬度之差
		double b = toRadian(longitude1) - toRadian(longitude2);//经度之差
		//计算两点距离的公式
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a /2), 2) + Math.cos(Lat1) * Math.cos(Lat2) * Math.pow(Math.sin(b /2), 2)));
		s = s *6378137.0;//取WGS84标准参考椭球中的地球长半径(单位:m)
		// Math.round returns a long, so dividing by the long 10000 truncates to whole metres:
		// 111.3195 m gives 1113195 / 10000 = 111.
		s = Math.round(s * 10000) /10000;
		return s;
	}

	/**
	 * 判断Gps是否可用
	 */
	private boolean isProviderEnabled() {
		// Only the GPS provider is checked, so a device with just network location enabled counts
		// as off here.
		LocationManager locationManager = ((LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE));
		// 通过GPS卫星定位
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (gps) {
			return true;
		}
		return false;
	}

	protected void notOpenAlert() {
		if (mActivity == null) {
			return;
		}
		// The dialog is built once and reused; its settings button uses the same settings fallback
		// and then dismisses.
		if (mAlertDialog == null) {
			mAlertDialog = new AlertDialog.Builder(mActivity).setTitle("无法获取你的位置信息")
					.setMessage("请打开定位服务，并允许" + mActivity.getResources().getString(R.string.flavor_app_name) + "使用定位服务")
					.setNegativeButton("取消", null).setPositiveButton("设置", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					try {
						mActivity.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						intent.setAction(android.provider.Settings.ACTION_SETTINGS);
						try {
							mActivity.startActivity(intent);
						} catch (Exception ex) {
						}
					}
					mAlertDialog.dismiss();
				}
			}).create();
		}
		// Shown only when the status is not already 2, so off results repeating every 6 s do not
		// reopen it; status becomes 2 in every case.
		if (getStatus() != 2) {
			mAlertDialog.show();
		}
		setStatus((byte) 2);
	}

	private double toRadian(double degree) {
		return degree * Math.PI / 180;
	}
}
