/*
 * Shows whether the user may punch in an area that has both Wi-Fi access points and geo points
 * configured, and builds the punch request. Two polling loops share one Handler. One loop reads
 * the current Wi-Fi MAC every 6 s and matches it against the configured list. The other starts a
 * MapHelper location fix, tests the fix against each point's radius, and schedules the next fix 6
 * s after each result. A Wi-Fi match shows status 4; while it lasts, most location outcomes are
 * only recorded in mLocateStatus, and the display falls back to that value when the match ends. A
 * timer animates dots while the status is 0, and onDestroy sets isFinish so the loops stop
 * reposting.
 */
package com.taltevo.android.oa.punch.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.techpark.punch.PunchClockRequest;
import com.taltevo.android.sdk.map.LocateResultListener;
import com.taltevo.android.sdk.map.LocationMsg;
import com.taltevo.android.sdk.map.MapHelper;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.NetHelper;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.techpark.punch.ListPunchSupportiveAddressCommandResponse;
import com.taltevo.rest.techpark.punch.PunchClockCommand;
import com.taltevo.rest.techpark.punch.PunchGeoPointDTO;
import com.taltevo.rest.techpark.punch.admin.PunchWiFiDTO;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 同时配置了wifi和位置的打卡区域状态
 */
public class WifiAndLocatePunchStatusAreaView extends PunchStatusAreaView implements LocateResultListener {

    private static final String TAG = WifiAndLocatePunchStatusAreaView.class.getSimpleName();
    /**
     * Taken from the response in initStatus; each point's radius is compared against the distance
     * computed in locateResult.
     */
    private List<PunchGeoPointDTO> mGeoPoints;
    /**
     * Configured access points, matched against the current MAC ignoring case.
     */
    private List<PunchWiFiDTO> mWifis;
    /**
     * Created in initStatus. Every loop and the dot animation run through it, so view updates
     * triggered from the Timer thread reach the views only by being posted here.
     */
    private Handler mHandler;
    private ImageView mIvIcon;
    private TextView mTvTitle;
    private TextView mTvLocating;
    private TextView mTvHintLocate;
    private TextView mTvHintOr;
    private TextView mTvHintWifi;
    private LinearLayout mLlHint;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Coordinates of the latest fix, null until the first locateResult; getRequest sends them as
     * they are.
     */
    private Double mLatitude;
    private Double mLongitude;
    private String mMacAddress;
    /**
     * Last status derived from location alone. It is kept even while a Wi-Fi match is shown, so
     * setWifiStatus can restore it once the match is lost.
     */
    private byte mLocateStatus = getStatus();
    private boolean isWifiSuccess = false;
    private MapHelper mMapHelper;
    /**
     * Set in onDestroy; each loop checks it before posting itself again.
     */
    private boolean isFinish = false;
    /**
     * Every 2 s, when both the displayed and the location status are 1, resets to 0 so the display
     * returns to locating until the next result. Example: a fix sets 1, the next tick within 2 s
     * shows 0, and the fix 6 s later sets 1 again.
     */
    private Runnable mLocateRunnable = new Runnable() {

        @Override
        public void run() {
            if (getStatus() == 1 && mLocateStatus == 1) {
                setLocateStatus((byte) 0);
            }

            if (!WifiAndLocatePunchStatusAreaView.this.isFinish){
                mHandler.postDelayed(mLocateRunnable, 2000L);
            }
        }
    };

    /**
     * Stops any previous MapHelper before creating a new one, so only one fix is pending. Its
     * result arrives in locateResult, which decides whether to schedule the next run.
     */
    private Runnable mGetLocateAddressRunable = new Runnable() {

        @Override
        public void run() {
            if (WifiAndLocatePunchStatusAreaView.this.isFinish) {
                return;
            }
            if (mMapHelper != null) {
                mMapHelper.onStop();
            }
            mMapHelper = new MapHelper(mActivity);
            mMapHelper.locate(WifiAndLocatePunchStatusAreaView.this);

        }
    };

    /**
     * Every 2 s, under the same condition as mLocateRunnable, calls setWifiStatus with 0. That
     * clears isWifiSuccess and reapplies mLocateStatus.
     */
    private Runnable mWifiRunnable = new Runnable() {

        @Override
        public void run() {
            if (getStatus() == 1 && mLocateStatus == 1) {
                setWifiStatus((byte) 0);
            }
            if (!WifiAndLocatePunchStatusAreaView.this.isFinish) {
                mHandler.postDelayed(mWifiRunnable, 2000L);
            }
        }
    };

    /**
     * Reads the current MAC, shows 4 on a match and otherwise falls back to the location status,
     * then repeats every 6 s.
     */
    private Runnable mGetWifiMacAddressRunable = new Runnable() {

        @Override
        public void run() {
            mMacAddress = NetHelper.getCurrentWifiMacAddress(mActivity);
            boolean flag = false;
            if (mWifis != null && mWifis.size() > 0) {
                // An empty MAC leaves flag false, which counts as no match.
                if (!TextUtils.isEmpty(mMacAddress)) {
                    for (PunchWiFiDTO dto : mWifis) {
                        if (mMacAddress.equalsIgnoreCase(dto.getMacAddress())) {
                            flag = true;
                            break;
                        }
                    }
                }

                if (flag) {
                    setWifiStatus((byte) 4);
                } else {
                    setWifiStatus((byte) 1);
                }

                if (!WifiAndLocatePunchStatusAreaView.this.isFinish) {
                    mHandler.postDelayed(mGetWifiMacAddressRunable, 6000L);
                }
            } else {
                setWifiStatus((byte) 5);
            }
        }
    };

    public WifiAndLocatePunchStatusAreaView(Activity activity, ListPunchSupportiveAddressCommandResponse response, long organizationId) {
        super(activity, response, organizationId);
    }

    /**
     * The 6 s delay between one location result and the next fix.
     */
    private void startLocateRunnable() {
        if (!WifiAndLocatePunchStatusAreaView.this.isFinish) {
            mHandler.postDelayed(mGetLocateAddressRunable, 6000L);
        }
    }

    /**
     * Keeps the remembered location status and the displayed status in step.
     */
    private void setLocateStatus(byte locateStatus) {
        this.mLocateStatus = locateStatus;
        setStatus(locateStatus);
    }

    /**
     * Only 4 counts as a match. Any other value clears isWifiSuccess and redisplays mLocateStatus,
     * so the argument itself is not shown.
     */
    private void setWifiStatus(byte status) {
        if (status == 4) {
            isWifiSuccess = true;
            setStatus(status);
        } else {
            isWifiSuccess = false;
            setLocateStatus(mLocateStatus);
        }
    }

    @Override
    protected View loadView() {
        // Inflates once and reuses the same view on later calls.
        if (mView == null) {
            mView = LayoutInflater.from(mActivity).inflate(R.layout.view_wifi_and_locate_punch_status_area, null);
        }
        return mView;
    }

    @Override
    protected void initData() {
        // do nothing
    }

    @Override
    protected void initStatus() {
        // Without both geo points and Wi-Fi, shows 5 and returns before the handler, timer or
        // loops exist, so mHandler stays null.
        if (mResponse == null || mResponse.getGeoPoints() == null || mResponse.getGeoPoints().size() <= 0 || mResponse.getWifis() == null || mResponse.getWifis().size() <= 0) {
            setLocateStatus((byte) 5);
            return;
        }
        mGeoPoints = mResponse.getGeoPoints();
        mWifis = mResponse.getWifis();
        mHandler = new Handler();
        // The timer fires on its own thread every 500 ms but only posts mLocatingRunnable while
        // the status is 0.
        mTimer = new Timer();
        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                if (getStatus() == 0) {
                    mHandler.post(mLocatingRunnable);
                }
            }
        };
        mTimer.schedule(mTimerTask, 0, 500);
        // Starts in state 0 so the dot animation runs and mLocateRunnable's check begins from a
        // known value.
        setLocateStatus((byte) 0);
        // All four runnables go to the same handler and run in posting order. The first Wi-Fi
        // check and the first location fix start at once rather than after 6 s.
        mHandler.post(mWifiRunnable);
        mHandler.post(mLocateRunnable);
        mHandler.post(mGetWifiMacAddressRunable);
        mHandler.post(mGetLocateAddressRunable);
    }

    @Override
    protected boolean dispathStatus(byte status) {
        // True only when the current status equals the requested one.
        if (getStatus() == status) {
            return true;
        }

        return false;
    }

    /**
     * Each of these state methods sets every hint view, so switching between states leaves nothing
     * behind from the previous one.
     */
    @Override
    protected void currentInPositioning() {
        mIvIcon.setBackgroundResource(R.drawable.punchclock_punch_positioning_icon);
        mTvTitle.setText("定位中");
        mTvLocating.setVisibility(View.VISIBLE);
        mLlHint.setVisibility(View.VISIBLE);
        mTvHintLocate.setText("请前往指定办公地点");
        mTvHintLocate.setEnabled(false);
        mTvHintLocate.setTextColor(mActivity.getResources().getColor(R.color.sdk_color_007));
        mTvHintOr.setText("或");
        mTvHintWifi.setText("连接指定WiFi");
        mTvHintWifi.setEnabled(false);
        mTvHintWifi.setTextColor(mActivity.getResources().getColor(R.color.sdk_color_007));
    }

    @Override
    protected void currentOutOfRange() {
        mIvIcon.setBackgroundResource(R.drawable.punchclock_punch_outofrange_icon);
        mTvTitle.setText("未在打卡范围内");
        mTvLocating.setVisibility(View.GONE);
        mLlHint.setVisibility(View.VISIBLE);
        mTvHintLocate.setText("请前往指定办公地点");
        mTvHintLocate.setEnabled(false);
        mTvHintLocate.setTextColor(mActivity.getResources().getColor(R.color.sdk_color_007));
        mTvHintOr.setText("或");
        mTvHintWifi.setText("连接指定WiFi");
        mTvHintWifi.setEnabled(false);
        mTvHintWifi.setTextColor(mActivity.getResources().getColor(R.color.sdk_color_007));
    }

    /**
     * The location hint is enabled and tinted 099 only in states where initListener acts on a tap.
     */
    @Override
    protected void currentNotOpened() {
        mIvIcon.setBackgroundResource(R.drawable.punchclock_punch_outofrange_icon);
        mTvTitle.setText("未在打卡范围内");
        mTvLocating.setVisibility(View.GONE);
        mLlHint.setVisibility(View.VISIBLE);
        mTvHintLocate.setText("请打开定位服务");
        mTvHintLocate.setEnabled(true);
        mTvHintLocate.setTextColor(mActivity.getResources().getColor(R.color.sdk_color_099));
        mTvHintOr.setText("或");
        mTvHintWifi.setText("连接指定WiFi");
        mTvHintWifi.setEnabled(false);
        mTvHintWifi.setTextColor(mActivity.getResources().getColor(R.color.sdk_color_007));
    }

    @Override
    protected void currentFailed() {
        mIvIcon.setBackgroundResource(R.drawable.punchclock_punch_outofrange_icon);
        mTvTitle.setText("未在打卡范围内");
        mTvLocating.setVisibility(View.GONE);
        mLlHint.setVisibility(View.VISIBLE);
        mTvHintLocate.setText("定位失败，重新定位");
        mTvHintLocate.setEnabled(true);
        mTvHintLocate.setTextColor(mActivity.getResources().getColor(R.color.sdk_color_099));
        mTvHintOr.setText("或");
        mTvHintWifi.setText("连接指定WiFi");
        mTvHintWifi.setEnabled(false);
        mTvHintWifi.setTextColor(mActivity.getResources().getColor(R.color.sdk_color_007));
    }

    @Override
    protected void currentSuccess() {
        mIvIcon.setBackgroundResource(R.drawable.punchclock_punch_inrange_icon);
        mTvTitle.setText("你已在打卡范围内");
        mTvLocating.setVisibility(View.GONE);
        // On success the hint row is hidden and its texts are cleared.
        mLlHint.setVisibility(View.GONE);
        mTvHintLocate.setText("");
        mTvHintLocate.setEnabled(false);
        mTvHintLocate.setTextColor(mActivity.getResources().getColor(R.color.sdk_color_007));
        mTvHintOr.setText("");
        mTvHintWifi.setText("");
        mTvHintWifi.setEnabled(false);
        mTvHintWifi.setTextColor(mActivity.getResources().getColor(R.color.sdk_color_007));
    }

    @Override
    protected void currentUnset() {
        mIvIcon.setBackgroundResource(R.drawable.punchclock_punch_notsetup_icon);
        mTvTitle.setText("未设置打卡规则");
        mTvLocating.setVisibility(View.GONE);
        mLlHint.setVisibility(View.VISIBLE);
        mTvHintLocate.setText("");
        mTvHintLocate.setEnabled(false);
        mTvHintLocate.setTextColor(mActivity.getResources().getColor(R.color.sdk_color_007));
        // Only the middle hint carries text in this state.
        mTvHintOr.setText("请通知管理人员设置");
        mTvHintWifi.setText("");
        mTvHintWifi.setEnabled(false);
        mTvHintWifi.setTextColor(mActivity.getResources().getColor(R.color.sdk_color_007));
    }

    @Override
    protected void currentNotHasPermission() {
        mIvIcon.setBackgroundResource(R.drawable.punchclock_punch_outofrange_icon);
        mTvTitle.setText("未在打卡范围内");
        mTvLocating.setVisibility(View.GONE);
        mLlHint.setVisibility(View.VISIBLE);
        mTvHintLocate.setText("请允许使用定位");
        mTvHintLocate.setEnabled(true);
        mTvHintLocate.setTextColor(mActivity.getResources().getColor(R.color.sdk_color_099));
        mTvHintOr.setText("或");
        mTvHintWifi.setText("连接指定WiFi");
        mTvHintWifi.setEnabled(false);
        mTvHintWifi.setTextColor(mActivity.getResources().getColor(R.color.sdk_color_007));
    }

    @Override
    protected void initViews() {
        mIvIcon = (ImageView) mView.findViewById(R.id.iv_icon);
        mTvTitle = (TextView) mView.findViewById(R.id.tv_title);
        mTvLocating = (TextView) mView.findViewById(R.id.tv_locating);
        mLlHint = (LinearLayout) mView.findViewById(R.id.linear_hint);
        mTvHintLocate = (TextView) mView.findViewById(R.id.tv_hint_locate);
        mTvHintOr = (TextView) mView.findViewById(R.id.tv_hint_or);
        mTvHintWifi = (TextView) mView.findViewById(R.id.tv_hint_wifi);
    }

    @Override
    protected void initListener() {
        mTvHintLocate.setOnClickListener(new MildClickListener() {

            @Override
            public void onMildClick(View v) {
                // Status 3 restarts locating. This is needed because locateResult stops the loop
                // after a plain failure.
                if (getStatus() == 3) {
                    // 重新定位
                    setLocateStatus((byte) 0);
                    startLocateRunnable();
                } else if (getStatus() == 2) {
                    // 跳到设置
                    Intent serverIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    try {
                        mActivity.startActivity(serverIntent);
                    } catch (final ActivityNotFoundException ex) {
                        // Falls back to the general settings screen when no activity handles the
                        // location settings screen; a second failure is ignored.
                        serverIntent.setAction(Settings.ACTION_SETTINGS);
                        try {
                            mActivity.startActivity(serverIntent);
                        } catch (Exception e) {
                            // nothing
                        }
                    }
                } else if (getStatus() == 6) {
                    // 允许定位
                    PermissionUtils.showPermissionDialog(R.string.flavor_app_name, mActivity, 1);
                }
            }
        });
    }

    @Override
    public RestRequestBase getRequest() {
        // Sends the last fix and the last MAC read. Either one may be null if its loop has not
        // produced a value yet.
        PunchClockCommand command = new PunchClockCommand();
        command.setEnterpriseId(mOrganizationId);
        command.setIdentification(LocalPreferences.getDeviceID(mActivity));
        command.setLatitude(mLatitude);
        command.setLongitude(mLongitude);
        command.setWifiMac(mMacAddress);
        return new PunchClockRequest(TaltevoApp.getContext(), command);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards lifecycle calls to the current MapHelper, which is replaced on each fix.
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
        if (mMapHelper != null) {
            mMapHelper.onStop();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (mMapHelper != null) {
            mMapHelper.onStop();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Pending callbacks are not removed; each loop that checks isFinish stops after its next
        // run.
        this.isFinish = true;
        super.onDestroy();

    }

    @Override
    public void locateResult(LocationMsg msg) {
        // Each helper serves one fix and is stopped as soon as its result arrives.
        mMapHelper.onStop();
        // Coordinates are stored before the type is checked, so getRequest sends whatever the last
        // message carried.
        mLatitude = msg.getLatitude();
        mLongitude = msg.getLongitude();
        switch (msg.getLocateType()) {
            case LocationMsg.TYPE_GPS:
            case 66:
            case LocationMsg.TYPE_NETWORK:
                if (mGeoPoints != null && mGeoPoints.size() > 0 && mWifis != null && mWifis.size() > 0) {
                    boolean flag = false;
                    for (PunchGeoPointDTO dto : mGeoPoints) {
                        double distance = calculateDistance(mLongitude, mLatitude, dto.getLongitude(), dto.getLatitude());
                        // A point with a null radius is skipped. The first point whose distance is
                        // strictly below its radius is enough.
                        if (dto.getDistance() != null && distance < dto.getDistance()) {
                            flag = true;
                            break;
                        }
                    }

                    if (flag) {
                        setLocateStatus((byte) 4);
                    } else {
                        // Out of range: missing permission gives 6, GPS off gives 2, otherwise 1.
                        // While Wi-Fi matches, only mLocateStatus changes, so 4 stays visible.
                        if (!PermissionUtils.hasPermissionForLocation(mActivity)) {
                            if (!isWifiSuccess) {
                                setLocateStatus((byte) 6);
                            } else {
                                mLocateStatus = 6;
                            }
                        } else if (!isProviderEnabled()) {
                            if (!isWifiSuccess) {
                                setLocateStatus((byte) 2);
                            } else {
                                mLocateStatus = 2;
                            }
                        } else {
                            if (!isWifiSuccess) {
                                setLocateStatus((byte) 1);
                            } else {
                                mLocateStatus = 1;
                            }
                        }
                    }
                } else {
                    // Without both lists, 5 is shown regardless of any Wi-Fi match.
                    setWifiStatus((byte) 5);
                    setLocateStatus((byte) 5);
                }
                break;
            case LocationMsg.TYPE_OFF:
                if (!isWifiSuccess) {
                    setLocateStatus((byte) 2);
                } else {
                    mLocateStatus = 2;
                }
                break;
            case LocationMsg.TYPE_FAILED:
            case 63:
                // Failure reasons are checked in the same order as for out-of-range: permission,
                // then GPS, then a plain failure.
                if (!PermissionUtils.hasPermissionForLocation(mActivity)) {
                    if (!isWifiSuccess) {
                        setLocateStatus((byte) 6);
                    } else {
                        mLocateStatus = 6;
                    }
                } else if (!isProviderEnabled()) {
                    if (!isWifiSuccess) {
                        setLocateStatus((byte) 2);
                    } else {
                        mLocateStatus = 2;
                    }
                } else {
                    // Returns without rescheduling, so locating waits for a tap at status 3. If
                    // Wi-Fi matched, the 3 is only recorded and the tap has no effect until the
                    // match is lost.
                    if (!isWifiSuccess) {
                        setLocateStatus((byte) 3);
                    } else {
                        mLocateStatus = 3;
                    }
                    // 定位失败，等待用户点击重新定位
                    return;
                }
                break;
            default:
                break;
        }

        // Every other outcome, including unknown types, schedules the next fix in 6 s.
        startLocateRunnable();
    }

    /**
     * Haversine distance with R as the equatorial radius in metres, so the result is in metres;
     * longitude comes first. Example: same longitude, latitudes 0.001° apart give about 6378137 ×
     * 1.7453e-5 ≈ 111.3195.
     */
    protected double calculateDistance(double long1, double lat1, double long2, double lat2) {
        double a, b, R;
        R = 6378137; // 地球半径
        lat1 = angle2Radian(lat1);
        lat2 = angle2Radian(lat2);
        a = angle2Radian(long1) - angle2Radian(long2);
        b = lat1 - lat2;
        double d;
        double sa2, sb2;
        sa2 = Math.sin(a / 2.0);
        sb2 = Math.sin(b / 2.0);
        d = 2 * R * Math.asin(Math.sqrt(sb2 * sb2 + Math.cos(lat1) * Math.cos(lat2) * sa2 * sa2));

        //保留四位小数
        d = Math.round(d * 10000L) / 10000.0;

        // Rounded to four decimals, e.g. 123.456789 becomes 1234567.89, rounds to 1234568, and is
        // returned as 123.4568.
        return d;
    }

    /**
     * Only the GPS provider is checked, so having just the network provider enabled still yields
     * false.
     */
    private boolean isProviderEnabled() {
        LocationManager lm = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }

        return false;
    }

    protected double angle2Radian(double angle) {
        // Degrees to radians, e.g. 180 becomes π.
        return angle * Math.PI / 180;
    }

    private Runnable mLocatingRunnable = new Runnable() {

        @Override
        public void run() {
            // The text cycles through lengths 0, 1, 2 and 3. Three dots match no branch, so the
            // string stays empty and the cycle restarts, one step per 500 ms tick.
            int length = mTvLocating.getText().length();
            String string = "";
            if (length == 0) {
                string = ".";
            } else if (length == 1) {
                string = "..";
            } else if (length == 2) {
                string = "...";
            }

            // Rechecks because the status may change between the timer's post and this run.
            if (getStatus() == 0) {
                mTvLocating.setText(string);
            }
        }
    };
}
