/*
 * Checks, as a Wi-Fi punch area, whether the device is on one of the access points the response
 * allows. Once the view is built and at least one is configured, a loop reads the current BSSID
 * every 6 s and sets 4 or 1. Repeated statuses are swallowed, so the listener hears only changes.
 * getRequest builds the punch with the last BSSID read. onDestroy stops the loop.
 */
package com.taltevo.android.oa.punch.view;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.techpark.punch.PunchClockRequest;
import com.taltevo.android.utils.NetHelper;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.techpark.punch.ListPunchSupportiveAddressCommandResponse;
import com.taltevo.rest.techpark.punch.PunchClockCommand;
import com.taltevo.rest.techpark.punch.admin.PunchWiFiDTO;

/**
 * Wi-Fi-only punch area: every 6 s compares the connected access point's BSSID (ignoring case)
 * with the allowed ones: 4 on a match, else 1; 5 when none is configured.
 */
public class WifiPunchStatusAreaView extends PunchStatusAreaView {

    private final Handler mHandler = new Handler();
    private boolean isFinish;
    /**
     * The last BSSID read by the loop, or null before the first check; getRequest sends it with
     * the punch.
     */
    private String mMacAddress;
    private ImageView mIvIcon;
    private TextView mTvTitle;
    private TextView mTvLocating;
    private TextView mTvHint;

    /**
     * An empty or null BSSID, for example with Wi-Fi off, never matches and gives 1.
     */
    private final Runnable mCheckWifiRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinish) return;
            mMacAddress = NetHelper.getCurrentWifiMacAddress(mActivity);
            boolean match = false;
            if (!TextUtils.isEmpty(mMacAddress)) {
                // Runs only after initStatus has found the list non-empty.
                for (PunchWiFiDTO dto : mResponse.getWifis()) {
                    if (mMacAddress.equalsIgnoreCase(dto.getMacAddress())) {
                        match = true;
                        break;
                    }
                }
            }
            setStatus(match ? (byte) 4 : (byte) 1);
            // Reposts itself until onDestroy; nothing else stops it, since this class has no pause
            // handling.
            mHandler.postDelayed(this, 6000);
        }
    };

    public WifiPunchStatusAreaView(Activity activity, ListPunchSupportiveAddressCommandResponse response, long organizationId) {
        super(activity, response, organizationId);
    }

    @Override
    protected View loadView() {
        return LayoutInflater.from(mActivity).inflate(R.layout.view_locate_punch_status_area, null);
    }

    @Override
    protected void initViews() {
        mIvIcon = (ImageView) mView.findViewById(R.id.iv_icon);
        mTvTitle = (TextView) mView.findViewById(R.id.tv_title);
        mTvLocating = (TextView) mView.findViewById(R.id.tv_locating);
        mTvHint = (TextView) mView.findViewById(R.id.tv_hint);
        // The locating line is not used in the Wi-Fi area.
        mTvLocating.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initStatus() {
        // Without a response or any configured access point, it shows 5 and starts no loop.
        if (mResponse == null || mResponse.getWifis() == null || mResponse.getWifis().isEmpty()) {
            setStatus((byte) 5);
            return;
        }
        mHandler.post(mCheckWifiRunnable);
    }

    @Override
    protected boolean dispathStatus(byte status) {
        // Example: the status is already 1, so a second 1 is swallowed; a later 4 passes and
        // reaches the listener.
        return getStatus() == status;
    }

    private void show(int icon, String title, String hint) {
        mIvIcon.setBackgroundResource(icon);
        mTvTitle.setText(title);
        mTvHint.setText(hint);
        // An empty hint hides its line, as on success.
        mTvHint.setVisibility(TextUtils.isEmpty(hint) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void currentInPositioning() {
        show(R.drawable.punchclock_punch_positioning_icon, "WiFi检测中", "请连接指定WiFi");
    }

    @Override
    protected void currentOutOfRange() {
        show(R.drawable.punchclock_punch_outofrange_icon, "未在打卡范围内", "请连接指定WiFi");
    }

    @Override
    protected void currentNotOpened() {
        // Location off, failed and no permission share the out-of-range look.
        currentOutOfRange();
    }

    @Override
    protected void currentFailed() {
        currentOutOfRange();
    }

    @Override
    protected void currentSuccess() {
        show(R.drawable.punchclock_punch_inrange_icon, "你已在打卡范围内", "");
    }

    @Override
    protected void currentUnset() {
        show(R.drawable.punchclock_punch_notsetup_icon, "未设置打卡规则", "请通知管理人员设置");
    }

    @Override
    protected void currentNotHasPermission() {
        currentOutOfRange();
    }

    /**
     * Builds a new punch command on each call, with the organization id, this device's id and the
     * BSSID from the latest check.
     */
    @Override
    public RestRequestBase getRequest() {
        PunchClockCommand command = new PunchClockCommand();
        command.setEnterpriseId(mOrganizationId);
        command.setIdentification(LocalPreferences.getDeviceID(mActivity));
        command.setWifiMac(mMacAddress);
        // Uses the application context, not the activity.
        return new PunchClockRequest(TaltevoApp.getContext(), command);
    }

    @Override
    public void onDestroy() {
        // Marked finished first so a run already in progress does not keep going.
        isFinish = true;
        mHandler.removeCallbacks(mCheckWifiRunnable);
        super.onDestroy();
    }
}
