/*
 * Records an out-of-office punch. A locked Baidu map follows the location that the status area
 * view reports. The user takes a photo, which is uploaded, and a punch request then sends the
 * coordinates, the address and the uploaded image URI. Once that succeeds, the punch layout is
 * swapped for a success card. The progress view's state drives both the half-second clock loop and
 * whether new location fixes still move the map, and states 1 and 2 freeze them. The control path
 * runs camera click, permission check, openCamera, onActivityResult, upload, onUploadComplete,
 * goOutPunchClockRequest, onRestComplete, and finally updatePunchSucUI. EventBus events carrying
 * the shown log's id refresh the success card.
 */
package com.taltevo.android.oa.punch.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.core.utils.FileProviderUtil;
import com.taltevo.android.gallery.ImageViewerActivity;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.oa.base.ui.OABaseFragment;
import com.taltevo.android.oa.base.utils.OAVibratorUtils;
import com.taltevo.android.oa.base.utils.OAViewUtils;
import com.taltevo.android.oa.punch.activity.PunchOutPostRemarkActivity;
import com.taltevo.android.oa.punch.rest.GoOutPunchClockRequest;
import com.taltevo.android.oa.punch.utils.PunchDateUtils;
import com.taltevo.android.oa.punch.view.PunchOutProgressView;
import com.taltevo.android.oa.punch.view.PunchOutStatusAreaView;
import com.taltevo.android.oa.punch.view.PunchStatusAreaView;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.sdk.map.LocationMsg;
import com.taltevo.android.sdk.map.LocationPoi;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.imageview.RoundedNetworkImageView;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.FormatUtils;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.techpark.punch.GoOutPunchClockCommand;
import com.taltevo.rest.techpark.punch.GoOutPunchLogDTO;
import com.taltevo.rest.techpark.punch.PunchGoOutPunchClockRestResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the callback for both network steps. UploadRestCallback receives the photo upload result
 * and RestCallback receives the punch request result, so each step's outcome comes back to this
 * same instance.
 */
public class PunchOutFragment extends OABaseFragment implements RestCallback, UploadRestCallback {

    private View mAreaView;
    private BaiduMap mBaiduMap;

    /**
     * Recomputed on every status change. It is false while the progress view is in state 1 or 2,
     * which covers the loading and success phases. In that case updateMap ignores new fixes, so
     * the coordinates and address sent with the punch stay as they were when the photo was taken.
     */
    private boolean needUpdateMsg;

    private PunchOutStatusAreaView mStatusAreaView;
    private PunchOutProgressView mPunchProgressView;
    private View mProgressView;

    //Remark
    private LinearLayout mllPunchContainer;
    private LinearLayout mllPunchSucContainer;
    private TextView mTvAddressName;
    private TextView mTvTime;
    private RoundedNetworkImageView mRivPicture;
    private TextView mTvAddRemark;
    private TextView mTvRemark;

    private TextureMapView mMapView;

    /**
     * Together with the two following fields, written only by updateMap and read by
     * goOutPunchClockRequest. Until a fix arrives they stay 0, 0 and null.
     */
    private double mCurrentLatitude;//位置纬度
    private double mCurrentLongitude;// 位置经度
    private String mCurrentAddress;
    /**
     * Holds the response of the last successful punch, or a newer copy delivered through EventBus.
     * The picture click handler and updatePunchSucUI both read it.
     */
    private GoOutPunchLogDTO dto;

    private boolean avatarNeedCompress = true;
    /**
     * Path of the file the camera is asked to write into. It is replaced on each openCamera call
     * and checked for existence in onActivityResult.
     */
    private String picPath;
    /**
     * URI returned by the photo upload. It is sent as the punch's imgUri.
     */
    private String postUri;
    /**
     * Defaults to the workbench organization, and parseArgument may override it from the host
     * intent.
     */
    private long mOrganizationId = WorkbenchHelper.getOrgId();
    /**
     * Zoom level used both for the initial map status and for every recentre.
     */
    private float zoomType = 16;

    BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.punchclock_outside_map_pin_icon);

    /**
     * Id of the punch log shown in the success card. It stays 0 until updatePunchSucUI runs, and
     * it filters EventBus updates and is passed to the remark screen.
     */
    private long mId;
    private LinearLayout mllContainer;
    private MildClickListener mildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            int i = v.getId();
            if (i == R.id.riv_punch_out_detail_picture) {
                ArrayList<Image> images = new ArrayList<>();
                // Reads dto directly, so this branch relies on a successful punch having set it.
                Image image = new Image(dto.getImgUrl());
                images.add(image);
                ImageViewerActivity.activeActivity(v.getContext(), images, 0, 0);

            } else if (i == R.id.tv_punch_out_detail_add_remark) {
                // Passes mId so the remark screen targets the log currently displayed.
                PunchOutPostRemarkActivity.actionActivity(getContext(), mId);
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_punch_out, null);
    }

    /**
     * All view lookup and wiring is deferred to this hook. Fields such as mStatusAreaView and
     * mMapView stay null until it runs, which is why the lifecycle callbacks null-check them.
     */
    @Override
    protected void lazyFetchData() {
        initialize();
    }

    /**
     * The order matters. The organization id must be parsed before initView because
     * PunchOutStatusAreaView receives it in its constructor, and listeners need the views to
     * exist.
     */
    private void initialize() {

        parseArgument();
        initView();
        initListener();
        initData();
    }

    private void parseArgument() {
        // Reads the host activity's intent extras rather than fragment arguments. If the key is
        // missing, the current id is kept.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (null != bundle) {
            mOrganizationId = bundle.getLong("organizationId", mOrganizationId);
        }
    }

    private void initView() {
        mllContainer = (LinearLayout) findViewById(R.id.ll_container);
        mllPunchContainer = (LinearLayout) findViewById(R.id.ll_punch_container);
        mllPunchSucContainer = (LinearLayout) findViewById(R.id.ll_punch_success_container);

        mTvAddressName = (TextView) findViewById(R.id.tv_punch_out_detail_address_name);
        mTvTime = (TextView) findViewById(R.id.tv_punch_out_detail_time);
        mRivPicture = (RoundedNetworkImageView) findViewById(R.id.riv_punch_out_detail_picture);
        mTvAddRemark = (TextView) findViewById(R.id.tv_punch_out_detail_add_remark);
        mTvRemark = (TextView) findViewById(R.id.tv_punch_out_detail_remark);


        mStatusAreaView = new PunchOutStatusAreaView(getActivity(), null, mOrganizationId);
        mAreaView = mStatusAreaView.getView();
        mllPunchContainer.addView(mAreaView);

        // Receives the punch container's parent as its parent group, but is itself added to the
        // punch container under the status area, with a 36 dp top gap.
        mPunchProgressView = new PunchOutProgressView((ViewGroup) mllPunchContainer.getParent());
        mProgressView = mPunchProgressView.getView();
        mllPunchContainer.addView(mProgressView);
        OAViewUtils.setMargins(mProgressView, 0, DensityUtils.dp2px(getContext(), 36), 0, 0);

        mMapView = (TextureMapView) findViewById(R.id.my_map_view);
        mBaiduMap = mMapView.getMap();
        // Locks the map. It is zoomed to 16 with the my-location layer on, scale and zoom controls
        // are hidden, and all gestures are disabled, so only code can move it.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(zoomType);
        mBaiduMap.setMapStatus(mapStatusUpdate);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        mBaiduMap.getUiSettings().setAllGesturesEnabled(false);
        //判断底层Map显示的位置(向上移动)
        setMapMargin();

        //开启时间钟
        showTimeTimer();

    }


    /**
     * Waits 500 ms so the map has been laid out and reports a real height. Example: h = 1000 gives
     * regionH = 700, so the height becomes 1700. With 20 dp = 40 px the top margin is -660, which
     * pulls the map up so it overlaps the area above it.
     */
    private void setMapMargin() {
        //向上移动，高度为自身高度的70%
        mMapView.postDelayed(new Runnable() {
            @Override
            public void run() {
                //这里取Map的原始高度，再对自身进行拉高,使其与父空间重合
                int h = mMapView.getHeight();
                double v = (double) h * 0.7;
                int regionH = (int) v;
                mMapView.getLayoutParams().height = h + regionH;
                regionH = -regionH + StaticUtils.dpToPixel(20);
                OAViewUtils.setMargins(mMapView, 0, regionH, 0, 0);
            }
        }, 500);


    }

    /**
     * Recentres on coordinates stored under the keys that localSaveLocation writes. A 0 in either
     * value is treated as nothing saved.
     */
    private void setLocationByLocal() {
        float latitude = LocalPreferences.getFloat(getContext(), "local_latitude", 0F);
        float longitude = LocalPreferences.getFloat(getContext(), "local_longitude", 0F);
        if (latitude == 0 || longitude == 0) {
            return;
        }
        LatLng mLatLng = new LatLng(latitude, longitude);
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(mLatLng).zoom(zoomType);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    private void updateMap(LocationMsg locationMsg) {
        // Does nothing for a null message, or while a punch is in progress or done.
        if (null != locationMsg && needUpdateMsg) {
            mCurrentLatitude = locationMsg.getLatitude();
            mCurrentLongitude = locationMsg.getLongitude();

            String address = "";
            //地址
            List<LocationPoi> poiList = locationMsg.getPoiList();
            // The first POI's name is used as the address. With no POIs, or an empty name, the
            // coordinates are formatted into a bracketed latitude/longitude text instead.
            if (null != poiList && !poiList.isEmpty() && null != poiList.get(0)) {
                address = poiList.get(0).getPoiName();
            }
            if (TextUtils.isEmpty(address)) {
                address = String.format("（纬度：%1$s，经度：%2$s）", FormatUtils.getFormatNum1(mCurrentLatitude), FormatUtils.getFormatNum1(mCurrentLongitude));
            }
            mCurrentAddress = address;

            //地图初始化
            LatLng mLatLng = new LatLng(mCurrentLatitude, mCurrentLongitude);
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(mLatLng).zoom(zoomType);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

            // Clears every overlay before adding the marker, so only one pin is ever shown.
            mBaiduMap.clear();
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(mLatLng)
                    .icon(mCurrentMarker);
            mBaiduMap.addOverlay(markerOptions);
            updateAddressName();
        }
    }

    /**
     * Stored as floats, so precision is lower than the doubles held in mCurrentLatitude and
     * mCurrentLongitude.
     */
    private void localSaveLocation(float latitude, float longitude) {
        LocalPreferences.saveFloat(getContext(), "local_latitude", latitude);
        LocalPreferences.saveFloat(getContext(), "local_longitude", longitude);
    }


    private void initListener() {
        //监听状态
        mStatusAreaView.setOnStatusChangeListener(new PunchStatusAreaView.OnStatusChangeListener() {
            @Override
            public void onStatusChange(byte status) {
                // Vibration happens only when the fragment is resumed, not finishing and not
                // hidden.
                boolean visibale = (!isFinishing() && isResumed()) && !isHidden();
                int state = mPunchProgressView.getState();
                needUpdateMsg = (!(state == 1 || state == 2));
                // Status 4 pulls the latest LocationMsg from the status area view into the map.
                // Status 3 vibrates and moves progress to state 3, but only while no punch is in
                // progress.
                if (status == 4 && needUpdateMsg) {
                    LocationMsg locationMsg = mStatusAreaView.getLocationMsg();
                    updateMap(locationMsg);

                } else if (status == 3) {
                    if (visibale) {
                        vibrator();
                    }
                    if (needUpdateMsg) {
                        //地址名称 以及 点击拍照状态
                        mPunchProgressView.update(3);
                    }
                }
            }
        });

        // Without camera permission the click only requests it with code 4.
        // onRequestPermissionsResult then opens the camera if it is granted.
        mPunchProgressView.setOnCameraClickListener(new PunchOutProgressView.OnCameraClickListener() {

            @Override
            public void onClick() {
                if (!PermissionUtils.hasPermissionForCamera(getContext())) {
                    requestPermissions(PermissionUtils.PERMISSION_CAMERA, 4);
                } else {
                    openCamera();
                }
            }

        });
        mTvAddRemark.setOnClickListener(mildClickListener);
        mRivPicture.setOnClickListener(mildClickListener);
    }

    /**
     * Matched in onActivityResult to recognise the camera result.
     */
    private int REQUEST_CODE_PORTRAIT = 0;

    /**
     * Re-checks permission because it is also reached from onRequestPermissionsResult. The
     * FileProvider URI in EXTRA_OUTPUT makes the camera write the full image to picPath, so the
     * returned Intent data is not needed.
     */
    private void openCamera() {
        if (!PermissionUtils.hasPermissionForCamera(getContext())) {
            requestPermissions(PermissionUtils.PERMISSION_CAMERA, 4);
            return;
        }
        picPath = FileManager.createImagePath(getContext());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderUtil.fromFile(getContext(), picPath));
        startActivityForResult(intent, REQUEST_CODE_PORTRAIT);
    }

    //time timer
    private void showTimeTimer() {
        mllPunchContainer.post(mTimeRunnable);
    }

    /**
     * Reposts itself every 500 ms on mllPunchContainer, so once started by showTimeTimer it keeps
     * running. In state 0 the clock refreshes only while the progress view is visible. In states 1
     * and 2 the clock is frozen. In state 3 it refreshes on every tick.
     */
    private Runnable mTimeRunnable = new Runnable() {

        @Override
        public void run() {
            switch (mPunchProgressView.getState()) {
                case 0:
                    // The conditional is simply the negation of isVisibale().
                    mPunchProgressView.updateSecond(mPunchProgressView.isVisibale() ? false : true);
                    if (mPunchProgressView.isVisibale()) {
                        updateTimeData();
                    }
                    break;
                case 1:
                case 2:
                    mPunchProgressView.updateSecond(true);
                    break;
                case 3:
                    mPunchProgressView.updateSecond(true);
                    updateTimeData();
                    break;
                default:
                    break;
            }
            mllPunchContainer.postDelayed(mTimeRunnable, 500);
        }
    };

    /**
     * Formats the current time into separate hour and minute strings for the progress view's
     * clock.
     */
    private void updateTimeData() {
        long time = System.currentTimeMillis();
        String hour = PunchDateUtils.getHourStrByTime(time);
        String min = PunchDateUtils.getMinuteStrByTime(time);
        mPunchProgressView.setTime(hour, min);
    }

    /**
     * Uses a 100/400 ms pattern. The cast requires the host activity to be a BaseFragmentActivity.
     */
    public void vibrator() {
        long[] time = {100, 400};
        OAVibratorUtils.vibrator((BaseFragmentActivity) getActivity(), time);
    }

    /**
     * Sends the coordinates, address and postUri captured so far. The outcome arrives through
     * onRestComplete, onRestError or onRestStateChanged on this fragment.
     */
    private void goOutPunchClockRequest() {
        GoOutPunchClockCommand command = new GoOutPunchClockCommand();
        command.setOrganizationId(mOrganizationId);
        command.setLatitude(mCurrentLatitude);
        command.setLongitude(mCurrentLongitude);
        command.setLocationInfo(mCurrentAddress);
        command.setImgUri(postUri);
        GoOutPunchClockRequest request = new GoOutPunchClockRequest(getContext(), command);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * 更新地址显示
     */
    private void updateAddressName() {
        // Turns a null address into an empty string before handing it to the status area.
        mCurrentAddress = TextUtils.isEmpty(mCurrentAddress) ? "" : mCurrentAddress;
        mStatusAreaView.setAddress(mCurrentAddress);

        // Each accepted location fix resets progress to state 0.
        mPunchProgressView.update(0);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mStatusAreaView != null) {
            mStatusAreaView.onResume();
        }
        // The map view gets its resume, pause and destroy calls forwarded here. onStop reaches
        // only the status area.
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mStatusAreaView != null) {
            mStatusAreaView.onPause();
        }
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mStatusAreaView != null) {
            mStatusAreaView.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mStatusAreaView != null) {
            mStatusAreaView.onDestroy();
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //register itself
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //unregister itself
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 4 is handled. A grant opens the camera, while a denial or an empty result
        // array shows the permission dialog.
        if (requestCode == 4 && grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            openCamera();
        }else if(requestCode == 4){
            PermissionUtils.showPermissionDialog(R.string.flavor_app_name, getActivity(), requestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_PORTRAIT) {
            // If the photo file was not written, nothing happens and progress stays where it was.
            // Otherwise the view enters state 1 and the upload starts, with compression governed
            // by avatarNeedCompress.
            if (picPath != null && new File(picPath).exists()) {
                punchLoading();
                UploadRequest request = new UploadRequest(getContext(), picPath, this);
                request.setNeedCompress(avatarNeedCompress);
                request.call();
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

/************************************************上传拍的照片*********************************************************/

    private void punchLoading() {
        mPunchProgressView.update(1);
    }

    private void punchFailure() {
        vibrator();
        mPunchProgressView.update(0);
    }

    /**
     * Vibrates for any completed response. The UI advances only for a punch response whose log has
     * a positive id: state 2 is shown, then after 500 ms the punch layout is hidden and the
     * success card is filled.
     */
    private void punchSuccess(RestResponseBase response) {
        vibrator();

        if (response instanceof PunchGoOutPunchClockRestResponse) {
            PunchGoOutPunchClockRestResponse rsp = (PunchGoOutPunchClockRestResponse) response;
            dto = rsp.getResponse();
            if (null != dto) {
                if (null != dto && dto.getId() != null && dto.getId() > 0) {
                    mPunchProgressView.update(2);
                    mllPunchSucContainer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mllPunchContainer.setVisibility(View.GONE);
                            mllPunchSucContainer.setVisibility(View.VISIBLE);
                            updatePunchSucUI();
                        }
                    }, 500);
                }
            }
        }
    }

    /**
     * Missing fields get defaults: the date falls back to now, the time to 0, and the strings to
     * empty. The timestamp joins the date's Chinese day text with the time's hour and minute.
     */
    private void updatePunchSucUI() {
        if (null == dto) {
            return;
        }
        mId = dto.getId() == null ? 0 : dto.getId();
        String locationInfo = dto.getLocationInfo() == null ? "" : dto.getLocationInfo();
        String description = dto.getDescription() == null ? "" : dto.getDescription();
        long date = dto.getPunchDate() == null ? System.currentTimeMillis() : dto.getPunchDate();
        long time = dto.getPunchTime() == null ? 0 : dto.getPunchTime();
        String uri = dto.getImgUrl() == null ? "" : dto.getImgUrl();

        String timestamp = DateUtils.changeDateStringCN(date) + " " + DateUtils.getHourAndMinTime(time);
        mTvAddressName.setText(locationInfo);
        mTvRemark.setText(description);
        mTvTime.setText(timestamp);
        RequestManager.applyPortrait(mRivPicture, uri);

        // An empty description shows the add-remark link, while a non-empty one shows the remark
        // text instead.
        if (TextUtils.isEmpty(description)) {
            mTvAddRemark.setVisibility(View.VISIBLE);
            mTvRemark.setVisibility(View.GONE);
        } else {
            mTvAddRemark.setVisibility(View.GONE);
            mTvRemark.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
        // A null response is handled like a failure: a toast is shown and progress returns to
        // state 0.
        if (response == null) {
            ToastManager.showToastShort(getContext(), "图片上传失败，请重试");
            punchFailure();
            return;
        }
        postUri = response.getResponse().getUri();
        //上传经纬度信息
        goOutPunchClockRequest();
    }

    @Override
    public void onUploadFailed(UploadRequest request, String error) {
        punchFailure();
        ToastManager.showToastShort(getContext(), "图片上传失败，请重试");
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        punchSuccess(response);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        punchFailure();
        ToastManager.showToastShort(getContext(), errorDescription);
        return true;
    }

    /**
     * Only the QUIT state counts as a failure, which resets progress and shows a network toast.
     * Every other state is ignored.
     */
    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState requestRestState) {
        switch (requestRestState) {
            case QUIT:
                punchFailure();
                ToastManager.showToastShort(getContext(), "网络连接异常，请重试");
                break;
            default:
                break;
        }
    }


    /**
     * Hiding pauses the status area and showing it again resumes it. The map view is not touched
     * here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (mStatusAreaView != null) {
                mStatusAreaView.onPause();
            }
        } else {
            if (mStatusAreaView != null) {
                mStatusAreaView.onResume();
            }
        }
    }

    /**
     * Delivered on the main thread. An event refreshes the card only when its id equals mId, and a
     * null id counts as 0. Example: before any success mId is 0, so an event with a null id would
     * still match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getGoOutPunchLogDTO(GoOutPunchLogDTO dto) {
        long id = dto.getId() == null ? 0 : dto.getId();
        if (mId == id) {
            this.dto = dto;
            updatePunchSucUI();
        }

    }

    @Override
    protected boolean isHideFragment() {
        return true;
    }

    private void initData() {

    }


}
