/*
 * Location-based area for the field punch. After its view is built it starts a loop that makes a
 * new MapHelper, asks it for one locate, and schedules the next try 6 s after each result. Pausing
 * stops the loop and resuming restarts it. Destroy stops it for good. The latest good fix is kept
 * for the screen to read, and the screen writes the resolved address back through setAddress.
 */
package com.taltevo.android.oa.punch.view;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.map.LocateResultListener;
import com.taltevo.android.sdk.map.LocationMsg;
import com.taltevo.android.sdk.map.MapHelper;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.techpark.punch.ListPunchSupportiveAddressCommandResponse;

/**
 * Field punch area: locates every 6 s while shown and reports 4 for every fix (the map follows it)
 * and 3 when a locate fails. Shows the address the screen gives back.
 */
public class PunchOutStatusAreaView extends PunchStatusAreaView implements LocateResultListener {

    private final Handler mHandler = new Handler();
    private MapHelper mMapHelper;
    private LocationMsg mLocationMsg;
    private boolean mPaused;
    /**
     * Set only by onDestroy; the loop never restarts after it.
     */
    private boolean isFinish;
    private TextView mTvTitle;
    private TextView mTvAddress;

    /**
     * Each run stops the previous MapHelper before making a new one, so only one locate is active.
     * It returns at once after destroy or while paused.
     */
    private final Runnable mLocateRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinish || mPaused) return;
            if (mMapHelper != null) mMapHelper.onStop();
            mMapHelper = new MapHelper(mActivity);
            mMapHelper.locate(PunchOutStatusAreaView.this);
        }
    };

    public PunchOutStatusAreaView(Activity activity, ListPunchSupportiveAddressCommandResponse response, long organizationId) {
        super(activity, response, organizationId);
    }

    public LocationMsg getLocationMsg() {
        return mLocationMsg;
    }

    /**
     * mTvAddress exists only after getView has built the view.
     */
    public void setAddress(String address) {
        mTvAddress.setText(address);
    }

    @Override
    public void locateResult(LocationMsg msg) {
        int type = msg.getLocateType();
        // GPS, network and type 66 results count as a fix; any other type reports 3, and the last
        // good fix is kept.
        if (type == LocationMsg.TYPE_GPS || type == 66 || type == LocationMsg.TYPE_NETWORK) {
            mLocationMsg = msg;
            // dispathStatus never swallows, so listeners hear status 4 on every fix, even when it
            // repeats.
            setStatus((byte) 4);
        } else {
            setStatus((byte) 3);
        }
        // Scheduled from the result rather than from the request, so locates never overlap. A
        // failure also schedules a retry.
        mHandler.postDelayed(mLocateRunnable, 6000);
    }

    @Override
    protected View loadView() {
        return LayoutInflater.from(mActivity).inflate(R.layout.view_punch_out_status_area, null);
    }

    @Override
    protected void initViews() {
        mTvTitle = (TextView) mView.findViewById(R.id.tv_title);
        mTvAddress = (TextView) mView.findViewById(R.id.tv_address);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initStatus() {
        // The first locate runs right after the view is built, without the 6 s wait.
        mHandler.post(mLocateRunnable);
    }

    @Override
    protected boolean dispathStatus(byte status) {
        // every fix is news: nothing is swallowed
        return false;
    }

    @Override
    protected void currentInPositioning() {
        mTvTitle.setText("定位中...");
    }

    /**
     * Out of range, location off, unset and no permission all show the same failure title.
     */
    @Override
    protected void currentOutOfRange() {
        currentFailed();
    }

    @Override
    protected void currentNotOpened() {
        currentFailed();
    }

    @Override
    protected void currentFailed() {
        mTvTitle.setText("定位失败，请检查定位服务");
    }

    @Override
    protected void currentSuccess() {
        mTvTitle.setText("当前位置");
    }

    @Override
    protected void currentUnset() {
        currentFailed();
    }

    @Override
    protected void currentNotHasPermission() {
        currentFailed();
    }

    @Override
    public RestRequestBase getRequest() {
        // the field punch sends its own request (with the photo)
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts only after a real pause, so the first onResume does not start a second loop
        // next to the one initStatus began.
        if (mPaused) {
            mPaused = false;
            mHandler.post(mLocateRunnable);
        }
    }

    @Override
    public void onPause() {
        // The flag is set before the callbacks are removed, so a result that arrives later can
        // repost the runnable, but that run returns early.
        mPaused = true;
        mHandler.removeCallbacks(mLocateRunnable);
        if (mMapHelper != null) mMapHelper.onStop();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Marked finished first so no pending or late run can create a new MapHelper.
        isFinish = true;
        mHandler.removeCallbacks(mLocateRunnable);
        if (mMapHelper != null) mMapHelper.onStop();
        super.onDestroy();
    }
}
