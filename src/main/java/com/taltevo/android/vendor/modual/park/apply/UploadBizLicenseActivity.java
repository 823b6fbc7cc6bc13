/*
 * Runs the first step of a five-step document upload flow: picking, previewing and uploading a
 * business licence photo. Tapping the front container opens a bottom dialog offering album or
 * camera. The choice creates a temp file path, asks for the needed permission if missing, and
 * launches PicturePicker to write the picture to that path. onActivityResult decodes the file into
 * the preview. The next-step button uploads it with this activity as the UploadRestCallback. On
 * completion an UploadAttachment is recorded and UploadIDActivity is started with the incoming
 * extras and the attachment list. A local broadcast finishes this screen.
 */
package com.taltevo.android.vendor.modual.park.apply;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.gallery.picturepicker.PicturePicker;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.ImageUtils;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.park.model.UploadAttachment;
import com.taltevo.android.vendor.modual.park.widget.StepsLineView;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.rest.parking.ParkingRequestContentType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadBizLicenseActivity extends BaseFragmentActivity implements PermissionUtils.PermissionListener, UploadRestCallback {
    private static final String TAG =UploadBizLicenseActivity.class.getSimpleName();
    private StepsLineView mStepsLineView;
    private LinearLayout mFrontContainer;

    private ImageView mImgFront;
    private TextView mTvFront;
    private String mFrontImagePath;
    private BottomDialog mFrontBottomDialog;
    private TextView mBtnNextStep;
    /**
     * These are the dialog item ids that AvatarListener compares against, so the order of items in
     * the dialog does not matter.
     */
    private static final int INDEX_CAMERA = 0;
    private static final int INDEX_ALBUM = 1;
    /**
     * Collects the uploaded results, and is handed to the next step once all expected uploads are
     * done.
     */
    private ArrayList<UploadAttachment> attachments = new ArrayList<>();
    /**
     * The count of uploads still expected before moving on. This screen uploads one image.
     */
    private int imgCount = 1;

    public static void actionActivity(Context context, Bundle extras) {
        Intent intent = new Intent(context, UploadBizLicenseActivity.class);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_upload_biz_license);
        initView();
        initListener();
        initReceiver();

    }

    private void initReceiver() {
        // Any local broadcast with this action finishes this screen. The receiver is unregistered
        // in onDestroy, so it does not keep the destroyed activity reachable.
        LocalBroadcastManager.getInstance(this).registerReceiver(mPaySuccessReceiver,
                new IntentFilter("com.taltevo.android.kexin.upload.finish"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPaySuccessReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver mPaySuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UploadBizLicenseActivity.this.finish();
        }
    };

    /**
     * Passed to the step view together with the five labels built in initView.
     */
    private int mCurrent = 1;
    private List<String> mTimeline = new ArrayList<>();

    private void initView() {
        mFrontContainer = (LinearLayout) findViewById(R.id.front_container);
        mTvFront = (TextView) findViewById(R.id.tv_front);
        mImgFront = (ImageView) findViewById(R.id.img_front);
        mBtnNextStep = (TextView) findViewById(R.id.btn_next_step);
        mStepsLineView = (StepsLineView) findViewById(R.id.stepsline_view);


        mTimeline.add("营业执照");
        mTimeline.add("身份证");
        mTimeline.add("行驶证");
        mTimeline.add("驾驶证");
        mTimeline.add("完成");
        mStepsLineView.setup(mTimeline, mCurrent);

    }

    private class AvatarListener implements BottomDialog.OnBottomDialogClickListener {
        @Override
        public void onClick(BottomDialogItem item) {
            // cancel item
            if (item.id == BottomDialog.ID_CANCEL)
                return;
            // The timestamp gives each pick a new file name. The path is stored before the
            // permission check so onPermissionGranted can later launch the picker with the same
            // path.
            File toFile = FileManager.getTempFile(TaltevoApp.getContext(), "parking_tmp_" + System.currentTimeMillis() + ".jpg");
            String imagePath = toFile.toString();
            mFrontImagePath = imagePath;
            if (item.id == INDEX_CAMERA) {
                if (!PermissionUtils.hasPermissionForCamera(UploadBizLicenseActivity.this)) {
                    // Request codes 4 (camera) and 2 (storage) must match the cases in
                    // onPermissionGranted.
                    PermissionUtils.requestPermissions(UploadBizLicenseActivity.this, PermissionUtils.PERMISSION_CAMERA, 4);
                } else {
                    PicturePicker.action(UploadBizLicenseActivity.this, 0, PicturePicker.TYPE.TYPE_CAMERA, 600, 400, 3, 2, mFrontImagePath);
                }
            } else if (item.id == INDEX_ALBUM) {
                if (!PermissionUtils.hasPermissionForStorage(UploadBizLicenseActivity.this)) {
                    PermissionUtils.requestPermissions(UploadBizLicenseActivity.this, PermissionUtils.PERMISSION_STORAGE, 2);
                } else {
                    PicturePicker.action(UploadBizLicenseActivity.this, 0, PicturePicker.TYPE.TYPE_ALBUM, 600, 400, 3, 2, mFrontImagePath);
                }
            }
        }
    }

    private void initListener() {
        mFrontContainer.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // The dialog is built on first tap and reused after that.
                if (null == mFrontBottomDialog) {
                    final ArrayList<BottomDialogItem> items = new ArrayList<>();
                    items.add(new BottomDialogItem(INDEX_ALBUM, R.string.picture_album));
                    items.add(new BottomDialogItem(INDEX_CAMERA, R.string.picture_camera));
                    mFrontBottomDialog = new BottomDialog(UploadBizLicenseActivity.this, items, new AvatarListener());
                }
                mFrontBottomDialog.show();
            }
        });

        mBtnNextStep.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // This only checks that a path has been assigned, which happens as soon as album
                // or camera is chosen.
                if(Utils.isNullString(mFrontImagePath)){
                    ToastManager.show(UploadBizLicenseActivity.this,"请上传营业执照");
                    return;
                }
                showProgress(getString(R.string.uploading));                    //上传比较耗费资源和时间
                // The result arrives in onUploadComplete or onUploadFailed, because this activity
                // is passed as the callback.
                UploadRequest uploadRequest = new UploadRequest(UploadBizLicenseActivity.this, mFrontImagePath, UploadBizLicenseActivity.this);
                uploadRequest.setNeedCompress(false);
                uploadRequest.call();
            }
        });
    }


    @Override
    public void onPermissionGranted(int requestCode) {
        // Only codes 2 and 4 launch the picker. Any other granted code is ignored.
        switch (requestCode) {
            case 2:
                PicturePicker.action(UploadBizLicenseActivity.this, 0, PicturePicker.TYPE.TYPE_ALBUM, 600, 400, 3, 2, mFrontImagePath);
                break;
            case 4:
                PicturePicker.action(UploadBizLicenseActivity.this, 0, PicturePicker.TYPE.TYPE_CAMERA, 600, 400, 3, 2, mFrontImagePath);
                break;
        }
    }
    @Override
    public void onPermissionDenied(int requestCode) {
        PermissionUtils.showPermissionDialog(R.string.flavor_app_name, UploadBizLicenseActivity.this, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @androidx.annotation.NonNull String[] permissions, @androidx.annotation.NonNull int[] grantResults) {
        // When PermissionUtils reports that it handled the result, the superclass call is skipped.
        if (PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this))
            return;
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked. Any RESULT_OK result goes on to the file check, and other
        // result codes leave the preview as it is.
        switch (resultCode) {
            case RESULT_OK:
                break;
            default:
                return;
        }
        // If nothing was written to the path, as after a cancelled capture, the preview stays
        // unchanged.
        if (null == mFrontImagePath || !(new File(mFrontImagePath).exists()))
            return;

        // The file is decoded with the display width and height passed as bounds, then shown in
        // place of the hint text.
        Bitmap bitmap = ImageUtils.decodeFile(StaticUtils.getDisplayWidth(), StaticUtils.getDisplayHeight(), new File(mFrontImagePath));
        mImgFront.setImageBitmap(bitmap);
        mImgFront.setVisibility(View.VISIBLE);
        mTvFront.setVisibility(View.GONE);
    }

    @Override
    public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
        // A null response only hides the progress dialog. No attachment is recorded and the flow
        // does not advance.
        if(response == null){
            hideProgress();
            return;
        }
        String url = response.getResponse().getUrl();
        String uri = response.getResponse().getUri();
        UploadAttachment attachment = new UploadAttachment();
        // The attachment is tagged with the business-licence content code, and stores the url and
        // uri from the server response.
        attachment.type = ParkingRequestContentType.BUSINESS_LICENSE.getCode();
        attachment.url = url;
        attachment.uri = uri;
        attachments.add(attachment);
        // Trace: imgCount starts at 1, this upload brings it to 0, UploadIDActivity starts with
        // the original extras and the attachments, and the count is then set to 2.
        imgCount--;
        ELog.d(TAG,"imgCount:"+imgCount);
        if(imgCount == 0){
            UploadIDActivity.actionActivity(this,getIntent().getExtras(),attachments);
            imgCount = 2;
        }
    }

    @Override
    public void onUploadFailed(UploadRequest request, String msg) {
        // On failure nothing is added and imgCount is unchanged, so pressing next again retries
        // the same file.
        hideProgress();
        ToastManager.show(this,R.string.upload_failed);
    }

}
