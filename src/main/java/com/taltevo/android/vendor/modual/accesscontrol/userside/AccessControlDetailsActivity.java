/*
 * Shows the details of one door key and lets the user open that door by Bluetooth or remotely. It
 * reads the door, background and BLE device from the launching intent, fetches key info from the
 * server, and switches the QR, Bluetooth, remote, face, temporary-authorization and hotline
 * controls on or off from the response flags. Every click goes through one listener. Bluetooth
 * opening goes through AclinkController, whose callbacks report back here, while the detail fetch
 * and remote open are REST requests told apart by request id. Click handlers read fields that
 * bindView fills (key secret, auth info, custom fields, limits), so those actions only work once
 * the detail request has completed.
 */
package com.taltevo.android.vendor.modual.accesscontrol.userside;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.support.qrcode.Encoder;
import com.taltevo.android.support.utils.ScreenshotDetector;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.DeviceUtils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.vendor.modual.accesscontrol.customization.ShowFacePhotoActivity;
import com.taltevo.android.vendor.modual.accesscontrol.customization.rest.AclinkRemoteOpenRequest;
import com.taltevo.android.vendor.modual.accesscontrol.customization.utils.CacheAccessControl;
import com.taltevo.android.vendor.modual.accesscontrol.customization.utils.QrCodeUtil;
import com.taltevo.android.vendor.modual.accesscontrol.userside.model.ExtraCustomFieldModel;
import com.taltevo.android.vendor.modual.accesscontrol.userside.model.ExtraKeyAuthInfoModel;
import com.taltevo.android.vendor.modual.accesscontrol.userside.rest.GetUserKeyInfoRequest;
import com.taltevo.android.vendor.modual.accesscontrol.userside.util.AclinkController;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.ble.data.BleDevice;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.aclink.AclinkExtraActionsItemType;
import com.taltevo.rest.aclink.AclinkFormTitlesDTO;
import com.taltevo.rest.aclink.AclinkKeyExtraActionsDTO;
import com.taltevo.rest.aclink.AclinkRemoteOpenCommand;
import com.taltevo.rest.aclink.DoorAccessDriverType;
import com.taltevo.rest.aclink.DoorAccessQRKeyDTO;
import com.taltevo.rest.aclink.DoorAuthLiteDTO;
import com.taltevo.rest.aclink.GetUserKeyInfoCommand;
import com.taltevo.rest.aclink.GetUserKeyInfoResponse;
import com.taltevo.rest.aclink.GetUserKeyInfoRestResponse;
import com.taltevo.rest.aclink.KeyAuthInfoDTO;

import java.util.List;

/**
 * Implements both callback interfaces so it can pass itself as the BLE result callback to
 * AclinkController and as the RestCallback to each request it builds.
 */
public class AccessControlDetailsActivity extends BaseFragmentActivity implements AclinkController.AclinkControlCallback, RestCallback {
    private final String TAG = AccessControlDetailsActivity.class.getSimpleName();

    /**
     * Request ids are set on each outgoing request and switched on in onRestComplete and
     * onRestError, so the two values must stay distinct.
     */
    private final int REQUEST_DETAILS = 1;
    private final int REQUEST_REMOTE = 2;
    /**
     * Intent extra keys are written by actionActivity and read by parseArguments, so a key changed
     * on one side must be changed on the other.
     */
    private static final String EXTRA_DTO = "dto";
    private static final String EXTRA_BACKGROUND = "background";
    private static final String EXTRA_BACKGROUND_COLOR = "color";
    private static final String EXTRA_DEVICE = "device";

    private TextView mTvName;
    private TextView mTvCompany;
    private TextView mTvTime;
    private TextView mTvCount;
    private TextView mAuthorize;
    private ImageView mQrImg;
    private Button mBtnBt;
    private Button mBtnBt1;
    private Button mBtnRemote;
    private LinearLayout mLayoutFace;
    private LinearLayout mLayoutAuthorize;
    private LinearLayout mLayoutTempAuth;
    private LinearLayout mContainer;
    private LinearLayout mLayoutScreenshot;
    private Button mKnownBtn;
    private TextView mTvHotline;
    private LinearLayout mLayoutShowHotline;
    private RelativeLayout mLayoutTempTime;
    private View mLineDot;

    /**
     * Falls back to a gradient drawable when the extra is absent; a value of 0 leaves the
     * container background untouched.
     */
    private int mBackgroundId;
    /**
     * 0 means no colour was passed, and then the authorize label keeps its layout colour.
     */
    private int mBackgroundColor;
    private BleDevice mBleDevice;
    private String mBtKey;
    /**
     * Starts at 0 so onStart does not begin screenshot listening before the server has said QR is
     * supported; bindView sets it to 1 when it is.
     */
    private byte isSupportQR = 0; //是否支持二维码
    /**
     * Loaded from cache in loadCache; when true, the temporary-authorization row skips the warning
     * dialog.
     */
    private boolean isTempAuthSwitch;//临时授权提示是否已显示
    private byte isAuthByCount;//授权是否按次数
    /**
     * bindView sets this to 2 when the server omits it; the other limits default to 0.
     */
    private int maxAuthDay;// 最长可授权天数
    private int maxAuthCount;// 最大可授权次数
    private DoorAuthLiteDTO mDoorAuthLiteDTO;
    private List<KeyAuthInfoDTO> mAuthInfo;
    private List<AclinkFormTitlesDTO> mCustomFields;
    private String mHotlinePhone;
    /**
     * Stays null until bindView finds QR support and calls initScreenshotDetector.
     */
    private ScreenshotDetector mScreenshotDetector;

    /**
     * context must be an Activity, because it is cast to one to apply the open transition and any
     * other Context fails that cast. The door goes in as a Serializable extra and the device as a
     * Parcelable, matching how parseArguments reads them.
     */
    public static void actionActivity(Context context, DoorAuthLiteDTO door, int backgroundId, int backgroundColor,
                                      BleDevice device) {
        Intent intent = new Intent(context, AccessControlDetailsActivity.class);
        intent.putExtra(EXTRA_DTO, door);
        intent.putExtra(EXTRA_BACKGROUND, backgroundId);
        intent.putExtra(EXTRA_BACKGROUND_COLOR, backgroundColor);
        intent.putExtra(EXTRA_DEVICE, device);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

    /**
     * 页码加载视图
     */
    private FrameLayout mTopLayout;
    /**
     * Covers the page with its load state: empty, failed or success. It is added to mTopLayout in
     * initView and updated from the REST callbacks.
     */
    private UiSceneView mUiSceneView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowStatusBarColor(this, "#32353E");
        setContentView(R.layout.activity_access_control_details);
        // The receiver touches mBtnBt, which is assigned only later in initView. Receivers
        // registered this way are delivered on the main thread after onCreate returns, so the
        // button is set by the time the first broadcast arrives.
        registerReceiver(btStateBroadcastReceiver,
                new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

        // parseArguments must run before initView, which reads mBackgroundId. Without a door DTO
        // no request is sent, and the page keeps its initial layout.
        parseArguments();
        initView();
        loadCache();
        if(mDoorAuthLiteDTO != null){
            loadData(mDoorAuthLiteDTO.getId());
        }
    }

    private void parseArguments() {
        mBackgroundId = getIntent().getIntExtra(EXTRA_BACKGROUND, R.drawable.shape_bg_top_rectangle_gradient_blackish_green);
        mBleDevice = getIntent().getParcelableExtra(EXTRA_DEVICE);
        mBackgroundColor = getIntent().getIntExtra(EXTRA_BACKGROUND_COLOR, 0);
        // Null when the activity is started without the extra; later click paths check it or
        // depend on it being present.
        mDoorAuthLiteDTO = (DoorAuthLiteDTO) getIntent().getSerializableExtra(EXTRA_DTO);
    }

    private void initView(){
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvCompany = (TextView) findViewById(R.id.tv_company);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvCount = (TextView) findViewById(R.id.tv_count);
        mAuthorize = (TextView) findViewById(R.id.tv_authorize);
        mQrImg = (ImageView) findViewById(R.id.img_qr);
        mBtnBt = (Button) findViewById(R.id.btn_bt);
        mContainer = (LinearLayout) findViewById(R.id.container);
        mBtnBt1 = (Button) findViewById(R.id.btn_bt1);
        mBtnRemote = (Button) findViewById(R.id.btn_remote);
        mLayoutFace = (LinearLayout) findViewById(R.id.layout_face);
        mLayoutAuthorize = (LinearLayout) findViewById(R.id.layout_show_auth);
        mLayoutTempAuth = (LinearLayout) findViewById(R.id.layout_temp_auth);
        mLayoutShowHotline = (LinearLayout) findViewById(R.id.layout_show_hotline);
        mTvHotline = (TextView) findViewById(R.id.tv_hotline);
        mLayoutTempTime = (RelativeLayout) findViewById(R.id.layout_temp_time);
        mLineDot = findViewById(R.id.line_temp);
        mLayoutScreenshot = (LinearLayout) findViewById(R.id.layout_screenshot_tip);
        mKnownBtn = (Button) findViewById(R.id.btn_know);

        // Applies the background only for a non-zero resource id.
        if (mBackgroundId != 0) {
            mContainer.setBackgroundResource(mBackgroundId);
        }

        mTopLayout = (FrameLayout) findViewById(R.id.activity_access_control_details);
        mUiSceneView = new UiSceneView(this, null);
        mUiSceneView.setEmptyMsg("暂无数据");
        mUiSceneView.setFailedMsg("数据加载失败");
        mUiSceneView.setFailedImage(R.drawable.entrance_guard_key_list_none_img);
        mUiSceneView.setEmptyImage(R.drawable.entrance_guard_key_list_none_img);
        // Retry is disabled, so a failed load stays on the failure view until the page is opened
        // again.
        mUiSceneView.setRetryOnFailEnable(false);
        // Added last, so it sits above the content with this opaque colour until updateUIStatus
        // changes its scene.
        mUiSceneView.getView().setBackgroundColor(Color.parseColor("#32353E"));
        mTopLayout.addView(mUiSceneView.getView());

        mBtnBt.setOnClickListener(mOnClickListener);
        mBtnBt1.setOnClickListener(mOnClickListener);
        mLayoutAuthorize.setOnClickListener(mOnClickListener);
        mLayoutFace.setOnClickListener(mOnClickListener);
        mLayoutTempAuth.setOnClickListener(mOnClickListener);
        mBtnRemote.setOnClickListener(mOnClickListener);
        mLayoutShowHotline.setOnClickListener(mOnClickListener);
        mKnownBtn.setOnClickListener(mOnClickListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only restarts listening after a detector exists and QR is supported. The first start
        // happens in initScreenshotDetector, because the detector does not exist yet on the first
        // onStart.
        if(mScreenshotDetector != null && isSupportQR == 1){
            mScreenshotDetector.startListen();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops listening on every pause so screenshots taken while another screen is in front do
        // not raise the tip.
        if(mScreenshotDetector != null){
            mScreenshotDetector.stopListen();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver in onCreate.
        unregisterReceiver(btStateBroadcastReceiver);
    }

    private void loadCache(){
        // Read once at creation; showAlertDialog updates both this field and the cache when the
        // user confirms.
        isTempAuthSwitch = CacheAccessControl.loadTempAuthTipHaveShow(this);
    }

    /**
     * Creates a new detector each time it is called. Any detected screenshot shows the tip layout,
     * which only btn_know hides again.
     */
    private void initScreenshotDetector(){
        mScreenshotDetector = ScreenshotDetector.newInstance(this);
        mScreenshotDetector.setListener(new ScreenshotDetector.OnScreenShotListener() {
            @Override
            public void onShot(String path) {
                mLayoutScreenshot.setVisibility(View.VISIBLE);
            }
        });
        mScreenshotDetector.startListen();
    }

    /**
     * Copies the flags and lists into fields on the calling thread, then posts every view change
     * to the UI thread. Each nullable flag defaults to 0, which means off. For example, a response
     * without isSupportRemote hides the remote button.
     */
    private void bindView(final GetUserKeyInfoResponse userKeyInfoResponse){
        if(userKeyInfoResponse == null){
            return;
        }

        final DoorAccessQRKeyDTO doorAccessQRKeyDTO = userKeyInfoResponse.getQrInfo();
        //判断开关
        isSupportQR = (userKeyInfoResponse.getIsSupportQR() == null ? 0 : userKeyInfoResponse.getIsSupportQR());
        final byte isSupportRemote = (userKeyInfoResponse.getIsSupportRemote() == null ? 0 : userKeyInfoResponse.getIsSupportRemote());
        final byte isSupportTempAuth = (userKeyInfoResponse.getIsSupportTempAuth() == null ? 0 : userKeyInfoResponse.getIsSupportTempAuth());
        final byte isSupportFaceOpen = (userKeyInfoResponse.getIsSupportFaceOpen() == null ? 0 : userKeyInfoResponse.getIsSupportFaceOpen());
        final int openRemainCount = (userKeyInfoResponse.getOpenRemainCount() == null ? 0 : userKeyInfoResponse.getOpenRemainCount());

        isAuthByCount = (userKeyInfoResponse.getIsAuthByCount() == null ? 0 : userKeyInfoResponse.getIsAuthByCount() );
        maxAuthDay = (userKeyInfoResponse.getMaxAuthDay() == null ? 2 : userKeyInfoResponse.getMaxAuthDay());
        maxAuthCount = (userKeyInfoResponse.getMaxAuthCount() == null ? 0 : userKeyInfoResponse.getMaxAuthCount());

        // These lists and the Bluetooth secret are kept for the click handlers; they stay null
        // until a detail response arrives.
        mAuthInfo = userKeyInfoResponse.getAuthInfo();
        mBtKey = userKeyInfoResponse.getBlueToothSecret();
        mCustomFields = userKeyInfoResponse.getCustomFields();
        final List<AclinkKeyExtraActionsDTO> extraActions = userKeyInfoResponse.getExtraActions();

        // runOnUiThread runs the block at once when already on the main thread and posts it
        // otherwise, so views are only touched on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(mDoorAuthLiteDTO != null){
                    mTvCompany.setText(mDoorAuthLiteDTO.getOwnerName());
                    // authType 0 hides the authorize label, temporary time row and dotted line; 1
                    // shows them. Any other value leaves them as the layout set them.
                    if(mDoorAuthLiteDTO.getAuthType().byteValue() == 0){
                        mAuthorize.setVisibility(View.GONE);
                        mLayoutTempTime.setVisibility(View.GONE);
                        mLineDot.setVisibility(View.GONE);
                    }else if(1 == mDoorAuthLiteDTO.getAuthType().byteValue()){
                        mAuthorize.setVisibility(View.VISIBLE);
                        if(mBackgroundColor != 0){
                            mAuthorize.setTextColor(mBackgroundColor);
                        }
                        mLayoutTempTime.setVisibility(View.VISIBLE);
                        mLineDot.setVisibility(View.VISIBLE);
                        // Count-based keys show the remaining opens. For example, openRemainCount
                        // 3 gives "剩余3次" (3 remaining); time-based keys hide the count.
                        if((byte)1 == isAuthByCount){
                            mTvCount.setVisibility(View.VISIBLE);
                            mTvCount.setText("剩余"+ openRemainCount + "次");
                        }else{
                            mTvCount.setVisibility(View.GONE);
                        }
                    }
                }
                // QR support swaps mBtnBt for mBtnBt1. Both share one click case, but the
                // Bluetooth state receiver only restyles mBtnBt.
                if((byte)1 == isSupportQR){//是否开启二维码 控制 二维码图片是否显示
                    mQrImg.setVisibility(View.VISIBLE);
                    mBtnBt.setVisibility(View.GONE);
                    mBtnBt1.setVisibility(View.VISIBLE);
                    // Screenshot detection is only started when the QR image is on screen.
                    initScreenshotDetector();
                }else{
                    mQrImg.setVisibility(View.GONE);
                    mBtnBt.setVisibility(View.VISIBLE);
                    mBtnBt1.setVisibility(View.GONE);
                }

                if((byte)1 ==isSupportRemote){//是否开启远程开门  控制 远程开门是否显示
                    mBtnRemote.setVisibility(View.VISIBLE);
                }else{
                    mBtnRemote.setVisibility(View.GONE);
                }

                if((byte)1 == isSupportFaceOpen){
                    mLayoutFace.setVisibility(View.VISIBLE);
                }else {
                    mLayoutFace.setVisibility(View.GONE);
                }

                if((byte)1 == isSupportTempAuth){
                    mLayoutTempAuth.setVisibility(View.VISIBLE);
                }else{
                    mLayoutTempAuth.setVisibility(View.GONE);
                }

                // The validity text reads "start 至 end有效", meaning valid from start to end, with
                // both times formatted by DateUtils from the key's create and expire milliseconds.
                if(doorAccessQRKeyDTO != null){
                    mTvName.setText((doorAccessQRKeyDTO.getDoorDisplayName() == null ? " ": doorAccessQRKeyDTO.getDoorDisplayName()));
                    String start = DateUtils.getTimeWithOutYearAndMillis(doorAccessQRKeyDTO.getCreateTimeMs());
                    String end = DateUtils.getTimeWithOutYearAndMillis(doorAccessQRKeyDTO.getExpireTimeMs());
                    mTvTime.setText(start + " 至 " +end + "有效");
                    //获取二维码
                    showQr(AccessControlDetailsActivity.this, mQrImg, doorAccessQRKeyDTO.getQrDriver(), doorAccessQRKeyDTO.getQrCodeKey(),
                            doorAccessQRKeyDTO.getCurrentTime(), doorAccessQRKeyDTO.getQrImageTimeout());
                }

                // Each HOTLINE item overwrites mHotlinePhone, so the last one in the list wins; a
                // null content hides the row. Items of other types are ignored.
                if(extraActions != null && extraActions.size() > 0){
                    for(int i = 0; i < extraActions.size(); i++){
                        AclinkKeyExtraActionsDTO item = extraActions.get(i);
                        if(item != null){
                            if((item.getExtraActionType().byteValue()) == (AclinkExtraActionsItemType.HOTLINE.getCode())){
                                mHotlinePhone = item.getExtraActionContent();
                                mTvHotline.setText(mHotlinePhone);
                                if(mHotlinePhone != null){
                                    mLayoutShowHotline.setVisibility(View.VISIBLE);
                                }else{
                                    mLayoutShowHotline.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }

            }
        });
    }

    /**
     * Picks the QR rendering by comparing qrDriver to known driver codes, ignoring case. Two codes
     * wrap the key through QrCodeUtil, the second also passing the server time and the image
     * timeout. One code encodes the key as is, and "uclbrt" treats the key as a Base64 image. An
     * unknown code only shows a toast, "未知门禁二维码类型" (unknown door QR type), and leaves the image
     * unchanged.
     */
    private void showQr(Context context, ImageView imgQr, String qrDriver, String qrKey, long currentTime, long qrExpire){
        if (qrDriver.equalsIgnoreCase(DoorAccessDriverType.ZUOLIN.getCode())) {
            String qrCodeKey = QrCodeUtil.createZlQrCode(qrKey);
            displayQrImage(qrCodeKey, imgQr);
        } else if (qrDriver.equalsIgnoreCase(DoorAccessDriverType.HUARUN_ANGUAN.getCode())) {
            displayQrImage(qrKey, imgQr);
        } else if(qrDriver.equalsIgnoreCase(DoorAccessDriverType.ZUOLIN_V2.getCode())){
            String qrCodeKey = QrCodeUtil.createZlQrCodeForFlapDoor(qrKey, currentTime, qrExpire);
            displayQrImage(qrCodeKey, imgQr);
        }else if(qrDriver.equalsIgnoreCase( "uclbrt")){
            displayQrImageBase64(qrKey, imgQr);
        } else {
            ToastManager.showToastShort(context, "未知门禁二维码类型");
        }
    }

    /**
     * Encodes the text into a bitmap with the fixed encoder arguments shown. A null text clears
     * the image, a null bitmap keeps the previous one, and any exception is only logged.
     */
    private void displayQrImage(String info, ImageView imageView) {
        if (imageView != null) {
            try {
                if (info != null ) {
                    Bitmap qrCodeBitmap = Encoder.createQRCodeBitmap(info, (int)400, (int)10,false,null,0,false);
                    if (qrCodeBitmap != null) {
                        imageView.setImageBitmap(qrCodeBitmap);
                    }
                }else{
                    imageView.setImageBitmap(null);
                }
            } catch (Exception e){
                ELog.i(TAG, "displayQrImage.." + e.toString());
            }
        }
    }

    /**
     * Decodes the Base64 text into bytes and then into a bitmap. If the bytes are not an image,
     * decodeByteArray returns null and the old image stays. Malformed Base64 throws, and that is
     * caught and logged like any other exception.
     */
    public void displayQrImageBase64(String info, ImageView imageView) {
        if (imageView != null) {
            try {
                if (info != null) {
                    byte[] imageAsBytes = Base64.decode(info, Base64.DEFAULT);
                    Bitmap qrcodeBitmap = BitmapFactory.decodeByteArray(imageAsBytes,0,imageAsBytes.length);
                    if (qrcodeBitmap != null) {
                        imageView.setImageDrawable(new BitmapDrawable(qrcodeBitmap));
                    }
                }else{
                    imageView.setImageDrawable(null);
                }
            } catch (Exception e){
                ELog.i(TAG, "displayQrImageBase64.." + e.toString());
            }
        }
    }

    /**
     * Tagged REQUEST_DETAILS so that onRestComplete calls bindView on success and onRestError
     * shows the failure scene.
     */
    private void loadData(long authId){
        GetUserKeyInfoCommand cmd = new GetUserKeyInfoCommand();
        cmd.setAuthId(authId);
        GetUserKeyInfoRequest request = new GetUserKeyInfoRequest(this, cmd);
        request.setId(REQUEST_DETAILS);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * An authId of 0 sends nothing and shows no progress. Otherwise the progress dialog opened
     * here is closed in onRestComplete or onRestError under REQUEST_REMOTE.
     */
    public void remoteOpenDoor(long authId) {
        if (0 != authId) {
            showProgress("开始远程开门");
            AclinkRemoteOpenCommand cmd = new AclinkRemoteOpenCommand();
            cmd.setAuthId(authId);
            AclinkRemoteOpenRequest request = new AclinkRemoteOpenRequest(this, cmd);
            request.setId(REQUEST_REMOTE);
            request.setRestCallback(this);
            executeRequest(request.call());
        }
    }

    /**
     * One listener serves every clickable view and dispatches on the view id.
     */
    private MildClickListener mOnClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View view) {
            switch (view.getId()) {
                case R.id.btn_bt:
                case R.id.btn_bt1:
                    // The device is checked before the key, so with both missing the user sees
                    // "门禁不在附近" (door not nearby). mBtKey stays null until a detail response is
                    // bound. The progress opened here is closed by the AclinkController callbacks
                    // below.
                    if(mBleDevice == null){
                        ToastManager.showToastShort( AccessControlDetailsActivity.this, "门禁不在附近");
                    }else if(mBtKey == null){
                        ToastManager.showToastShort( AccessControlDetailsActivity.this, "开门钥匙为空");
                    }else{
                        showProgress("正在开门");
                        AclinkController.instance().openDoor(AccessControlDetailsActivity.this, mBleDevice,
                                mBtKey, AccessControlDetailsActivity.this);
                    }
                    break;
                case R.id.btn_know://知道了
                    mLayoutScreenshot.setVisibility(View.GONE);
                    break;
                case R.id.btn_remote:
                    // Uses the door id from the intent, not anything from the detail response.
                    if(mDoorAuthLiteDTO != null){
                        remoteOpenDoor(mDoorAuthLiteDTO.getId());
                    }
                    break;
                case R.id.layout_show_auth:
                    // Before the details load, mAuthInfo is null and tapping the row does nothing.
                    // Otherwise the list is wrapped in a model and passed to AuthorizeInfoActivity
                    // as JSON.
                    if(mAuthInfo != null){
                        ExtraKeyAuthInfoModel model = new ExtraKeyAuthInfoModel();
                        model.setObject( (List<KeyAuthInfoDTO>) mAuthInfo);
                        String json = GsonHelper.toJson(model);
                        AuthorizeInfoActivity.actionActivity(AccessControlDetailsActivity.this, json);
                    }
                    break;
                case R.id.layout_face:
                    ShowFacePhotoActivity.actionActivity(AccessControlDetailsActivity.this);
                    break;
                case R.id.layout_temp_auth:
                    // The first time, this shows the warning dialog, whose confirm button opens
                    // the same screen with the same arguments. After the cached flag is set, it
                    // goes there directly. Both paths read mDoorAuthLiteDTO, so a door must have
                    // been passed in.
                    if (!isTempAuthSwitch) {
                        showAlertDialog(AccessControlDetailsActivity.this);
                    } else {
                        ExtraCustomFieldModel model = new ExtraCustomFieldModel();
                        model.setData((List<AclinkFormTitlesDTO>)mCustomFields);
                        String json = GsonHelper.toJson(model);
                        AuthorizeTempActivity.actionActivity(AccessControlDetailsActivity.this,
                                mDoorAuthLiteDTO.getHardwareId(), mDoorAuthLiteDTO.getDoorId(),
                                mDoorAuthLiteDTO.getDoorName(), isAuthByCount == (byte)1, maxAuthCount, maxAuthDay, json);
                    }
                    break;
                case R.id.layout_show_hotline:
                    // showCallAlert returns without a dialog when no hotline number was bound.
                    showCallAlert(AccessControlDetailsActivity.this, mHotlinePhone);
                    break;
            }
        }
    };

    /**
     * 接口回调
     */
    @Override
    public void onRestStateChanged(RestRequestBase request,
                                    RestRequestBase.RestState restState) {
    }

    /**
     * Returns true only when a response was handled. A null request, a null response body or an
     * unknown id returns false.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request,
                                   RestResponseBase responseBase) {
        if (request == null) {
            return false;
        }

        switch (request.getId()) {
            case REQUEST_DETAILS:
                if(responseBase == null){
                    return false;
                }
                // The cast relies on the details request always producing a
                // GetUserKeyInfoRestResponse. An empty inner response switches the page to the
                // empty scene.
                GetUserKeyInfoResponse userKeyInfoResponse = ((GetUserKeyInfoRestResponse) responseBase).getResponse();
                if (userKeyInfoResponse == null) {
                    mUiSceneView.updateUIStatus(UiSceneView.UiScene.EMPTY);
                    return false;
                }
                // Fields and views are bound before the loading cover is switched to success.
                bindView(userKeyInfoResponse);
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
                return true;
            case REQUEST_REMOTE:
                if(request == null || responseBase == null){
                    return false;
                }
                // Reports that the remote command was sent, not that the door opened; the progress
                // from remoteOpenDoor is closed here.
                ToastManager.showToastShort(AccessControlDetailsActivity.this, "开门指令发送成功");
                hideProgress();
                return true;
        }
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // Failed detail loads show the failure scene, with retry disabled in initView; a failed
        // remote open only closes its progress. Returning false leaves any further error handling
        // to the caller.
        switch (request.getId()) {
            case REQUEST_DETAILS:
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                break;
            case REQUEST_REMOTE:
                hideProgress();
                break;
        }
        return false;
    }

    /**
     * The toast appears only on success, with a null message replaced by "未知错误" (unknown error).
     * The progress is always hidden, so a failed open just closes the dialog.
     */
    private void showOpendoorResult(String msg, boolean success) {
        if (success) {
            if(msg == null){
                msg = "未知错误";
            }
            ToastManager.showToastShort(this, msg);
        }

        hideProgress();

    }

    @Override
    public void onConnectSuccess(BleDevice device, int status) {

    }

    /**
     *
     * @param errorCode
     *            errorCode ==0表示成功否则即为失败
     */
    @Override
    public void aclinkControl(BleDevice mBleDevice, byte openDoorType, int errorCode, String message) {
        // 0--成功
        if (errorCode == 0) {
            // Success shows "开门成功" (door opened) and plays the opendoor sound once with looping
            // off.
            showOpendoorResult("开门成功", true);
            MediaPlayer mPlayer = MediaPlayer.create(this, R.raw.opendoor);
            mPlayer.setLooping(false);
            mPlayer.start();
        } else {
            showOpendoorResult(null, false);
        }
    }

    @Override
    public void onDisConnected(boolean channelActive, BleDevice device, int openDoorType) {
        // A disconnect closes the open-door progress and tells the user the link dropped.
        hideProgress();
        ToastManager.showToastShort(this, "连接已断开!");

    }

    @Override
    public void onConnectFail() {
        // A failed connection closes the progress and uses the same "door not nearby" text as the
        // click check.
        hideProgress();
        ToastManager.showToastShort(this, "门禁不在附近");

    }

    /**
     * Only STATE_ON and STATE_OFF change anything. A missing extra reads as 0, which matches no
     * case. Off makes mBtnBt unclickable with an off icon, and on restores clicks and its
     * selector. mBtnBt1 is never touched.
     */
    private BroadcastReceiver btStateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            switch (blueState) {
                case BluetoothAdapter.STATE_TURNING_ON:
                    break;
                case BluetoothAdapter.STATE_ON:
                    mBtnBt.setClickable(true);
                    mBtnBt.setBackgroundResource(R.drawable.selector_ac_bt_switch);
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    break;
                case BluetoothAdapter.STATE_OFF:
                    mBtnBt.setClickable(false);
                    mBtnBt.setBackgroundResource(R.drawable.entrance_guard_key_detail_bluetooth_off_icon);
                    break;
            }
        }
    };

    /**
     * 窗口颜色
     * @param activity
     * @param color
     */
    public void setWindowStatusBarColor(Activity activity, String color) {
        // Runs only on API 21 and above. Any exception, such as an unparsable colour or an action
        // bar that is absent, is caught and printed, and the steps after the failing call are
        // skipped.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor(color));
                this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
                window.setNavigationBarColor(Color.parseColor(color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 临时授权使用提示
     * @param context
     */
    public void showAlertDialog(final Context context){
        // Cancel only dismisses the dialog. Confirm sets the flag in memory and in the cache, so
        // the warning appears once across launches, then opens the temporary-authorization screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("使用提示") //设置标题
                .setMessage("请谨慎使用门禁临时授权功能，避免向未知用户授权，以防安全隐患")//设置信息
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() { //点击取消会做的事件
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {   //点击确定要做的事件
                    public void onClick(DialogInterface dialog, int which) {
                        isTempAuthSwitch = true;
                        CacheAccessControl.cacheTempAuthTipHaveShow(context, true);

                        ExtraCustomFieldModel model = new ExtraCustomFieldModel();
                        // Builds the same JSON payload and arguments as the direct path in the
                        // click listener, so both routes open AuthorizeTempActivity identically.
                        model.setData(mCustomFields);
                        String json = GsonHelper.toJson(model);

                        AuthorizeTempActivity.actionActivity(context, mDoorAuthLiteDTO.getHardwareId(), mDoorAuthLiteDTO.getDoorId(),
                                mDoorAuthLiteDTO.getDoorName(), isAuthByCount == (byte)1, maxAuthCount, maxAuthDay, json);

                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 拨打电话
     * @param context
     * @param alert
     */
    public void showCallAlert(final Context context, final String alert){
        // Returns without a dialog when there is no number to show.
        if(alert == null){
            return ;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示") //设置标题
                .setMessage(alert)//设置信息
                .setNegativeButton("取消", new DialogInterface.OnClickListener() { //点击取消会做的事件
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {   //点击确定要做的事件
                    public void onClick(DialogInterface dialog, int which) {
                        // Dials mHotlinePhone rather than the alert argument; the two are the same
                        // value when called from the hotline click.
                        DeviceUtils.call(AccessControlDetailsActivity.this, mHotlinePhone);
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
