/*
 * Runs a front-camera screen that waits for a face inside a square frame, takes a photo, and
 * registers it as the user's facial recognition photo. The surface callbacks open and configure
 * the camera. Each preview frame that arrives while no detection is running starts a
 * FaceDetectThread, which reports through mainHandler whether a face sits in mDetectorRect, and
 * that report enables or disables the shot button. Taking a picture stops the preview and keeps
 * the JPEG bytes in imgData. Confirming rotates, mirrors and crops them; the background handler
 * writes a temp file, and the main thread uploads it and then calls syncFaceHead, which finishes
 * with RESULT_OK. The detection thread and the main thread share the preview sizes, the
 * orientation fields, the faces arrays and the isThreadWorking flag.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.FaceDetector;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.accesscontrol.customization.facedetect.CameraUtil;
import com.taltevo.android.vendor.modual.accesscontrol.customization.facedetect.FaceResult;
import com.taltevo.android.vendor.modual.accesscontrol.customization.facedetect.ImageUtils;
import com.taltevo.android.vendor.modual.accesscontrol.customization.rest.SetFacialRecognitionPhotoRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.aclink.SetFacialRecognitionPhotoCommand;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Registered as its own preview, surface and click listener, so camera frames, surface lifecycle
 * events and button taps all arrive on this one object.
 */
public class ShotFaceActivity extends Activity implements Camera.PreviewCallback,
        SurfaceHolder.Callback, View.OnClickListener{

    private final String TAG = "ShotFaceActivity..";
    /**
     * MSG_HANDLER_PICTURE is sent only to the background handler and the two face codes only to
     * mainHandler, so the values only need to differ within each handler.
     */
    private final static int MSG_HANDLER_PICTURE = 1;
    private final static int MSG_HANDLER_HAVE_FACES = 2;
    private final static int MSG_HANDLER_NO_FACES = 3;

    private SurfaceView mSurfaceView;
    private TextView mTvCancel, mTips1, mTips2;
    private LinearLayout mLayoutShotArea;
    private ImageView mImgFaceArea;
    private Button mShot, mBtnBack, mBtnConfirm;
    private RelativeLayout mLayoutBtn, mLayoutConfirm;

    private Camera mCamera;
    /**
     * Changed by surfaceCreated only while it is still 0. It ends as the lowest index above 0
     * whose camera faces front, or stays 0 when no such camera exists.
     */
    private int mCameraId = 0;
    /**
     * Set true when a frame is handed to a detection thread and set false when that thread posts
     * back on handler, or when startPreview restarts the preview. While it is true, onPreviewFrame
     * drops incoming frames.
     */
    private boolean isThreadWorking = false;
    private FaceDetectThread mDetectThread = null;
    private FaceDetector mFaceDetector;
    private int previewWidth;
    private int previewHeight;
    /**
     * Width of the downscaled frame used for detection, picked in setOptimalPreviewSize from the
     * preview width. The detection code derives the matching height from the preview's aspect
     * ratio.
     */
    private int prevSettingWidth;
    private int prevSettingHeight;
    /**
     * Created in initView on the main thread, so runnables the detection thread posts to it run on
     * the UI thread.
     */
    private Handler handler;
    /**
     * JPEG bytes from the last takePicture callback, read when the confirm button is pressed.
     */
    private byte[] imgData;
    private static final int MAX_FACE = 3;
    /**
     * One slot per face the detector may return, refilled by each detection run and then tested by
     * isInTarget.
     */
    private FaceResult[] faces;
    /**
     * Last accepted face per slot with its timestamp, used to give a face in a new frame the same
     * id as a nearby face seen under a second earlier.
     */
    private FaceResult[] faces_previous;
    /**
     * Next id handed to a face that matches no recent previous face. It only grows.
     */
    private int mNextFaceId = 0;
    /**
     * Screen-space square under the 44dp top bar, as wide as the display. With a 1080px display at
     * density 3 it is (0, 132, 1080, 1212).
     */
    private Rect mDetectorRect;
    private Handler mBackgroundHandler;
    /**
     * Written on the background thread after the JPEG is saved and read by uploadFaceHead on the
     * main thread. It holds the newest file after every confirm.
     */
    private String faceHeadPath;
    protected ProgressDialog mProgressDialog;

    /**
     * The context is cast to BaseFragmentActivity, so it must be one or a ClassCastException is
     * thrown. The result is RESULT_OK only after the photo has been uploaded and registered.
     */
    public static void actionActivityForResult(Context context, int requestCode) {
        Intent intent = new Intent(context, ShotFaceActivity.class);
        ((BaseFragmentActivity)context).startActivityForResult(intent, requestCode);
    }

    public static void actionActivity(Context context) {
        context.startActivity(new Intent(context, ShotFaceActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; the platform rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shot_face);

        // initView must run first because adjustLayout reads the layout params of the views it
        // finds.
        initView();
        adjustLayout();
    }

    private void initView(){
        mSurfaceView = findViewById(R.id.surfaceview);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTips1 = findViewById(R.id.tips1);
        mTips2 = findViewById(R.id.tips2);
        mShot = findViewById(R.id.btn_shot);
        mLayoutShotArea = findViewById(R.id.layout_shot_area);
        mImgFaceArea = findViewById(R.id.img_face_area);
        mLayoutBtn = findViewById(R.id.layout_btn);
        mLayoutConfirm = findViewById(R.id.layout_confirm);
        mBtnBack = findViewById(R.id.btn_back);
        mBtnConfirm = findViewById(R.id.btn_confirm);


        mTvCancel.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        mShot.setOnClickListener(this);

        handler = new Handler();
        // Every slot is filled up front so the detection thread can call clear and setFace on any
        // slot without null checks.
        faces = new FaceResult[MAX_FACE];
        faces_previous = new FaceResult[MAX_FACE];
        for (int i = 0; i < MAX_FACE; i++) {
            faces[i] = new FaceResult();
            faces_previous[i] = new FaceResult();
        }
    }

    /**
     * Lays out a square preview region of display width below a 44dp bar. For example, at 1080px
     * width and density 3, the shot area's top margin is 132 + 1080 = 1212 and the 250dp (750px)
     * face frame gets 132 + (1080 - 750) / 2 = 297.
     */
    private void adjustLayout(){

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mLayoutShotArea.getLayoutParams();
        layoutParams.topMargin = DensityUtils.dp2px(this, 44) + DensityUtils.displayWidth(this);
        mLayoutShotArea.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams_face_area = (RelativeLayout.LayoutParams)mImgFaceArea.getLayoutParams();
        layoutParams_face_area.topMargin = DensityUtils.dp2px(this, 44) + (DensityUtils.displayWidth(this) - DensityUtils.dp2px(this, 250))/2;
        mImgFaceArea.setLayoutParams(layoutParams_face_area);

        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams)mLayoutBtn.getLayoutParams();
        // This margin is set in raw pixels, not converted from dp like the others.
        layoutParams1.bottomMargin = 44;
        mLayoutBtn.setLayoutParams(layoutParams1);

        // Same square as the layout above, in screen pixels; isInTarget compares mapped face boxes
        // against it.
        mDetectorRect = new Rect(0, DensityUtils.dp2px(this, 44), DensityUtils.displayWidth(this), DensityUtils.dp2px(this, 44) + DensityUtils.displayWidth(this));
    }


    /**
     * Starts a HandlerThread on first use and keeps its handler until onDestroy quits the looper
     * and clears the field. A later call would start a new thread.
     */
    private Handler getBackgroundHandler() {
        if (mBackgroundHandler == null) {
            HandlerThread thread = new HandlerThread("background");
            thread.start();
            mBackgroundHandler = new Handler(thread.getLooper()){
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what){
                        case MSG_HANDLER_PICTURE:
                            if(msg.obj != null ){
                                PictureData pictureData = (PictureData) msg.obj;
                                // A message without a PictureData or without a bitmap is ignored,
                                // so nothing is written or uploaded.
                                if(pictureData != null && pictureData.getBitamp() != null){

                                    // Posting to the same handler still runs the write on the
                                    // background thread, after handleMessage has returned.
                                    getBackgroundHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The timestamp keeps each confirm's file name
                                            // distinct, and faceHeadPath then points at the newest
                                            // one.
                                            File file = FileManager.getTempFile(ShotFaceActivity.this, "face_tmp_" +  System.currentTimeMillis() + ".jpg");
                                            faceHeadPath = file.getPath();
                                            OutputStream outputStream = null;
                                            try {
                                                outputStream = new FileOutputStream(file);
                                                pictureData.getBitamp().compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                                                // The upload is queued only after compress and flush
                                                // succeed. An IOException skips it.
                                                outputStream.flush();
                                                // 上传头像 (the progress dialog and the request belong to the main thread)
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        uploadFaceHead();
                                                    }
                                                });
                                            } catch (IOException e) {
                                                // On a write failure the error is only logged. No
                                                // dialog or toast appears and the confirm screen
                                                // stays as it is.
                                                Log.w(TAG, "Cannot write to " + file, e);
                                            } finally {
                                                if (outputStream != null) {
                                                    try {
                                                        outputStream.close();
                                                    } catch (IOException e) {
                                                        // do nothing
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
        }
        return mBackgroundHandler;
    }

    /**
     * Shows the progress dialog, uploads the file, and on success passes the returned uri and url
     * to syncFaceHead. The dialog stays open through the sync and is hidden on upload failure or
     * when the sync request reaches DONE or QUIT.
     */
    private void uploadFaceHead(){
        // Returns without feedback when no file has been written yet or the file is gone.
        if(faceHeadPath == null || !new File(faceHeadPath).exists()){
            return;
        }

        showProgress("上传中...");

        UploadRequest uploadRequest = new UploadRequest(this, faceHeadPath, new UploadRestCallback() {
            @Override
            public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
                // The uri and url from the upload response go unchanged into the registration
                // command.
                String contentUri = response.getResponse().getUri();
                String contentUrl = response.getResponse().getUrl();
                syncFaceHead(contentUri, contentUrl);
            }

            @Override
            public void onUploadFailed(UploadRequest request, String error) {
                hideProgress();
                ToastManager.showToastShort(ShotFaceActivity.this, "上传失败..." + error);
            }
        });

        uploadRequest.setNeedCompress(true);
        uploadRequest.call();
    }

    /**
     * Builds the registration command from the current community's type and id plus the uploaded
     * image's uri and url. It queues the request with this activity as its owner in
     * RestRequestManager.
     */
    private void syncFaceHead(String contentUri, String contentUrl){
        SetFacialRecognitionPhotoCommand cmd = new SetFacialRecognitionPhotoCommand();
        cmd.setOwnerType(CommunityHelper.getCurrent().getType());
        cmd.setOwnerId(CommunityHelper.getCommunityId());
        cmd.setImgUri(contentUri);
        cmd.setImgUrl(contentUrl);
        SetFacialRecognitionPhotoRequest request = new SetFacialRecognitionPhotoRequest(this, cmd);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase restRequest, RestResponseBase response) {
                // Success here means both the request and the response are present. The activity
                // then reports RESULT_OK and closes. Otherwise it returns false.
                if(restRequest != null && response != null){
                    ToastManager.showToastShort(ShotFaceActivity.this, "上传成功！");
                    setResult(Activity.RESULT_OK);
                    finish();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
                // No message is shown on error; the progress dialog is closed by the state
                // callback below.
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                // Both DONE and QUIT close the dialog, so it goes away whether the request
                // succeeded, failed or was dropped. Other states leave it showing.
                switch (state){
                    case DONE:
                        hideProgress();
                        break;
                    case QUIT:
                        hideProgress();
                        break;
                }
            }
        });

        RestRequestManager.addRequest(request.call(), this);
    }

    /**
     * Reuses one dialog instance and swallows the back key, so while it shows, the user cannot
     * dismiss it by touch or back.
     */
    protected void showProgress(String tip) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setMessage(tip);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        mProgressDialog.show();
    }

    /**
     * Does nothing when showProgress was never called.
     */
    protected void hideProgress() {
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * setNavigationBarColor exists only from API 21, so any caller must check the platform level
     * first.
     */
    @TargetApi(21)
    private void setNavigationBarTransparent() {
        Window window = getWindow();
        window.setNavigationBarColor(Color.TRANSPARENT);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is released on pause so other apps can use it; startCamera opens it again.
        releaseCamera();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Configure preview surface.
        SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setFormat(ImageFormat.NV21);
    }


    /**
     * Matches the literal 1 passed to the system request in onResume; onRequestPermissionsResult
     * handles only this code.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1;

    /**
     * Three paths. Without permission, it either shows a rationale dialog whose confirm asks
     * through PermissionUtils with code 4, or asks the system directly with code 1. With
     * permission, it restarts the camera using the last surface size.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("您尚未设置相机使用权限，请打开相机权限")
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PermissionUtils.requestPermissions(ShotFaceActivity.this, PermissionUtils.PERMISSION_CAMERA, 4);
                            }
                        })
                        .create().show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA}, 1);
            }
        } else {
            // On the confirm screen the shot button is GONE, so the camera is not restarted and
            // the captured image stays on screen. Before the first surfaceChanged both sizes are 0
            // and startCamera returns at once.
            if (mShot == null || mShot.getVisibility() == View.VISIBLE){
                startCamera(mPreviewWidth, mPreviewHeight);
            }
        }
    }

    /**
     * From API 18, quitSafely lets messages already queued, such as a pending file write, run
     * before the looper stops. quit drops them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBackgroundHandler != null) {
            if (Build.VERSION.SDK_INT >= 18) {
                mBackgroundHandler.getLooper().quitSafely();
            } else {
                mBackgroundHandler.getLooper().quit();
            }
            mBackgroundHandler = null;
        }

        // Close camera.
        releaseCamera();
    }

    /**
     * Handles only REQUEST_CAMERA_PERMISSION. More than one permission or result throws. An empty
     * result or a denial only shows a toast; other request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (permissions.length > 1 || grantResults.length > 1) {
                throw new RuntimeException("Error on requesting camera permission.");
            }
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "请打开相机权限", Toast.LENGTH_SHORT).show();
            }
        }
    }



    /**
     * Cancel closes the screen, shot captures, back returns to shooting, and confirm processes the
     * captured JPEG.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId){
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.btn_shot:
                takePicture();
                break;
            // Back slides both buttons to x = width / 2 - 30dp. At 1080px and density 3 that is
            // 540 - 90 = 450, where they sit stacked before takePicture splits them.
            case R.id.btn_back:
                mLayoutConfirm.setVisibility(View.INVISIBLE);
                mShot.setVisibility(View.VISIBLE);
                mTips1.setText("点击拍摄");
                mTips2.setText("请确保光照充足，无佩戴头饰，正脸在取景框内");
                startCamera(mPreviewWidth, mPreviewHeight);

                mBtnBack.animate().x(DensityUtils.displayWidth(this)/2 - DensityUtils.dp2px(this, 30)).start();
                mBtnConfirm.animate().x(DensityUtils.displayWidth(this)/2 - DensityUtils.dp2px(this, 30)).start();
                break;
            case R.id.btn_confirm:

                if(imgData != null&& imgData.length > 0){
                    // The rotation starts from the camera display orientation and is turned a
                    // further 180 degrees when mDisplayRotation is a multiple of 180.
                    int degree = mDisplayOrientation;

                    // 镜像情况
                    if(mDisplayRotation % 180 == 0){
                        // Orientation 270 gives 450, which is over 360, so degree becomes 90.
                        // Orientation 90 gives 270, and orientation 180 gives 360, which is not
                        // over 360 and is kept.
                        int num = mDisplayOrientation + 180;
                        if(num > 360){
                            degree = mDisplayOrientation - 180;
                        } else {
                            degree = num;
                        }
                    }

                    // Steps: decode, rotate unless the angle is 0, then mirror and crop to a
                    // square. The file write runs on the background thread, the upload on the main thread.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                    // A null bitmap from an undecodable byte array ends the confirm without any
                    // message.
                    if(bitmap != null){
                        Bitmap bitmapNew;
                        if(degree == 0){
                            bitmapNew = imageCrop(bitmap);
                        } else {
                            bitmapNew = imageCrop(rotaingImageView(degree, bitmap));
                        }

                        // The finished square bitmap is handed to the background thread inside
                        // PictureData. Writing and uploading continue there.
                        if(bitmapNew != null){
                            PictureData pictureData = new PictureData();
                            pictureData.setBitamp(bitmapNew);
                            Message msg = new Message();
                            msg.what = MSG_HANDLER_PICTURE;
                            msg.obj = pictureData;
                            getBackgroundHandler().sendMessage(msg);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Created with the activity on the main thread, so the posted UI updates run there. A face
     * found in the target enables the shot button; any other result disables it and hides the
     * second tip.
     */
    private Handler mainHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_HANDLER_HAVE_FACES:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mImgFaceArea.setBackgroundResource(R.drawable.entrance_guard_face_recognition_recognized_bg);
                            mShot.setEnabled(true);
                            mTips1.setText("点击拍摄");
                            mTips2.setVisibility(View.VISIBLE);
                        }
                    });
                    break;
                case MSG_HANDLER_NO_FACES:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mImgFaceArea.setBackgroundResource(R.drawable.entrance_guard_face_recognition_none_bg);
                            mShot.setEnabled(false);
                            mTips1.setText("请调整脸部至取景框内");
                            mTips2.setVisibility(View.GONE);
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Clearing isThreadWorking lets the first frame after a restart start detection, even if a
     * previous run never reported back.
     */
    private void startPreview() {
        if (mCamera != null) {
            isThreadWorking = false;
            mCamera.startPreview();
            mCamera.setPreviewCallback(this);
        }
    }

    /**
     * Blocks the calling thread until the previous detection thread ends, so two runs never
     * overlap. The field is cleared only after a completed join on a live thread. An interrupt is
     * printed and the new thread still starts.
     */
    private void waitFormFaceDetectorThreadComplete(){
        if(mDetectThread == null){
            return;
        } else if (mDetectThread.isAlive()) {
            try {
                mDetectThread.join();
                mDetectThread = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Preview size, picture size and focus mode are collected in one Parameters object and applied
     * with a single setParameters. Nothing happens without an open camera.
     */
    private void configureCamera(int width, int height) {
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            setOptimalPreviewSize(parameters, width, height);
            setOptimalPictureSize(parameters, width, height);
            setAutoFocus(parameters);

            mCamera.setParameters(parameters);
        }
    }

    /**
     * Filled by setDisplayOrientation and read by the detection thread, isInTarget and the confirm
     * step to undo the camera's turn.
     */
    private int mDisplayOrientation;
    private int mDisplayRotation;

    /**
     * The display rotation and camera id go through CameraUtil to give the angle the preview is
     * turned on screen; the same angle is kept for later image rotation.
     */
    private void setDisplayOrientation() {
        if(mCamera != null){
            mDisplayRotation = CameraUtil.getDisplayRotation(this);
            mDisplayOrientation = CameraUtil.getDisplayOrientation(mDisplayRotation, mCameraId);
            mCamera.setDisplayOrientation(mDisplayOrientation);
        }
    }

    private void setErrorCallback() {
        if(mCamera != null){
            mCamera.setErrorCallback(new Camera.ErrorCallback() {
                @Override
                public void onError(int error, Camera camera) {
                    Log.e(TAG, "Encountered an unexpected camera error: " + error);
                }
            });
        }
    }

    private void setOptimalPreviewSize(Camera.Parameters parameters, int width, int height) {
        List<Camera.Size> previewSizeList = parameters.getSupportedPreviewSizes();
        float ratio = ((float) width) / height;
        Camera.Size size = CameraUtil.getOptimalPreviewSize(this, previewSizeList, ratio);
        previewWidth = size.width;
        previewHeight = size.height;

        Log.e(TAG, "previewWidth" + previewWidth);
        Log.e(TAG, "previewHeight" + previewHeight);

        // Picks the detection width from a quarter of the preview width using integer division.
        // 1920 gives 480, so 360x270; 1440 gives 360, which is not over 360, so 320x240; 1280
        // gives 320, so 240x160; 640 gives 160x120.
        if (previewWidth / 4 > 360) {
            prevSettingWidth = 360;
            prevSettingHeight = 270;
        } else if (previewWidth / 4 > 320) {
            prevSettingWidth = 320;
            prevSettingHeight = 240;
        }else if(previewWidth / 4 > 240) {
            prevSettingWidth = 240;
            prevSettingHeight = 160;
        } else {
            prevSettingWidth = 160;
            prevSettingHeight = 120;
        }

        parameters.setPreviewSize(size.width, size.height);
    }

    /**
     * Uses the same size helper and the same surface aspect ratio as the preview, applied to the
     * supported picture sizes.
     */
    private void setOptimalPictureSize(Camera.Parameters parameters, int width, int height) {
        List<Camera.Size> sizeList = parameters.getSupportedPictureSizes();
        float ratio = ((float) width) / height;
        Camera.Size optimalSize = CameraUtil.getOptimalPreviewSize(this, sizeList, ratio);
        parameters.setPictureSize(optimalSize.width, optimalSize.height);
    }

    /**
     * Continuous picture focus is set only when the camera lists it; otherwise the camera keeps
     * its default focus mode.
     */
    private void setAutoFocus(Camera.Parameters parameters) {
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
    }

    /**
     * Starts at most one detection thread at a time. Frames arriving while isThreadWorking is true
     * are skipped, and the frame's byte array is handed straight to the new thread.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {

        if (isThreadWorking == false) {
            isThreadWorking = true;
            waitFormFaceDetectorThreadComplete();
            mDetectThread = new FaceDetectThread(handler, this);
            mDetectThread.setData(data);
            mDetectThread.start();
        }
    }

    /**
     * Chooses the camera id, opens the camera if none is held and attaches the preview surface.
     * Any failure is only logged and can leave mCamera null until startCamera tries again.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            int number = Camera.getNumberOfCameras();
            for (int i = 0; i < number; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    // With front cameras at indices 1 and 2, the id becomes 1 and stays there.
                    // With front cameras at 0 and 2, it is still 0 after index 0 and becomes 2.
                    if(mCameraId == 0){
                        mCameraId = i;
                    }
                }
            }
            if (mCamera == null) {
                mCamera = Camera.open(mCameraId);
            }
            Camera.getCameraInfo(mCameraId, info);
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
        } catch (Exception e) {
            Log.e(TAG, "Could not preview the image.", e);
        }
    }

    /**
     * Last surface size from surfaceChanged, reused by onResume and the back button to restart the
     * camera. Both are 0 until the first surfaceChanged.
     */
    private int mPreviewWidth;
    private int mPreviewHeight;
    /**
     * Every size change restarts the camera with the new surface size, which also re-picks the
     * preview size and detection width.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        if (surfaceHolder.getSurface() == null) {
            return;
        }
        mPreviewWidth = width;
        mPreviewHeight = height;
        startCamera(width, height);
    }

    /**
     * Only stops the preview. The camera is released in onPause and onDestroy.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        stopCamera();
    }


    /**
     * Maps each face from preview coordinates to screen coordinates, mirrors it horizontally and
     * tests the box against mDetectorRect. The first face that fits returns true.
     */
    private boolean isInTarget(FaceResult[] faceResults) {

        if (faceResults == null || faceResults.length == 0) {
            return false;
        }

        float factorX = DensityUtils.displayWidth(this) *1.0f / previewWidth;
        float factorY = mSurfaceView.getHeight() *1.0f / previewHeight;
        // At 90 or 270 degrees the preview is shown turned, so its height spans the screen width.
        // For a 1920x1080 preview on a 1080px-wide, 1920px-tall view, both factors are 1.
        if(mDisplayOrientation == 90 || mDisplayOrientation == 270){
            factorX = DensityUtils.displayWidth(this)*1.0f / previewHeight;
            factorY = mSurfaceView.getHeight() *1.0f / previewWidth;
        }

        RectF rectF = new RectF();

        for (FaceResult faceResult : faceResults) {

            PointF pointF = new PointF();
            faceResult.getMidPoint(pointF);

            // A midpoint with a zero coordinate is treated as an empty slot and skipped.
            if(pointF.x == 0 || pointF.y ==0){
                continue;
            }

            float eyeDistance = faceResult.eyesDistance();
            // The box spans 1.2 eye distances on each side, 0.65 above and 1.75 below the
            // midpoint. A midpoint of (300, 700) with eye distance 100 and factors of 1 gives
            // (180, 635, 420, 875).
            rectF.set(new RectF((pointF.x - eyeDistance*1.2f)*factorX, (pointF.y - eyeDistance*0.65f)*factorY, (pointF.x + eyeDistance * 1.2f)*factorX, (pointF.y + eyeDistance * 1.75f)*factorY));

            float left = rectF.left;
            float right = rectF.right;
            // Mirrors across the display width. With width 1080, the box from 180 to 420 becomes
            // 660 to 900.
            rectF.left = DensityUtils.displayWidth(this) - right;
            rectF.right = DensityUtils.displayWidth(this) - left;
            float offset = 20;
            // The sides may stick out by up to 20px and the bottom by up to 40px, but the top must
            // be strictly inside. The box (660, 635, 900, 875) passes against (0, 132, 1080,
            // 1212).
            if(mDetectorRect.left < (rectF.left + offset) && mDetectorRect.right > (rectF.right - offset) && mDetectorRect.top < (rectF.top) && mDetectorRect.bottom > (rectF.bottom - offset * 2)){
                return true;
            }

        }
        return false;
    }

    /**
     * Requests only the JPEG callback. When it arrives, the method shows the confirm layout, hides
     * the shot button, stops the preview, keeps the bytes and slides back left and confirm right
     * by 70dp over 300ms.
     */
    private void takePicture() {
        if(mCamera != null){
            mCamera.takePicture(null, null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    if (data != null && data != null) {
                        mLayoutConfirm.setVisibility(View.VISIBLE);
                        mShot.setVisibility(View.GONE);

                        stopCamera();

                        mTips1.setText("确认图像");
                        mTips2.setText("使用此照片作为人脸图像");

                        imgData = data;

                        mBtnBack.animate().x(mBtnBack.getX() - DensityUtils.dp2px(ShotFaceActivity.this,70)).setDuration(300).start();
                        mBtnConfirm.animate().x(mBtnConfirm.getX() + DensityUtils.dp2px(ShotFaceActivity.this,70)).setDuration(300).start();
                    }
                }
            });
        }
    }

    /**
     * A zero width or height returns at once. The method opens the camera if needed, then
     * configures size, orientation and error logging before restarting the preview.
     */
    void startCamera(int width, int height) {
        if(width == 0 || height == 0){
            return;
        }
        try  {
            // The preview must be stopped before the preview size can change. The camera is opened
            // here if it is not held yet; a failure is logged and the preview stays off.
            if (mCamera == null) {
                mCamera = Camera.open(mCameraId);
                mCamera.setPreviewDisplay(mSurfaceView.getHolder());
            }
            mCamera.stopPreview();
            configureCamera(width, height);
            setDisplayOrientation();
            setErrorCallback();

            // With a 1920x1080 preview and detection width 360, the factor is 0.5625 and the
            // detector is built for 360x202.
            float factor = previewHeight * 1.0f / previewWidth;
            mFaceDetector = new FaceDetector(prevSettingWidth, (int) (prevSettingWidth * factor), MAX_FACE);

            startPreview();
        }catch(Exception e){
            Log.i(TAG, "startCamera..." + e.toString());
        }
    }

    /**
     * Stops the preview but keeps the camera open, so startCamera can resume without reopening it.
     */
    void stopCamera(){
        if (mCamera != null){
            mCamera.stopPreview();
        }
    }

    /**
     * Clearing mCamera after release is what makes startCamera and surfaceCreated open the camera
     * again.
     */
    private void releaseCamera(){
        if (mCamera != null) {
            mCamera.setPreviewCallbackWithBuffer(null);
            mCamera.setErrorCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * One thread is created per analysed frame. It reads the preview sizes and orientation fields
     * and writes faces, faces_previous, mNextFaceId and mFaceDetector without locking, relying on
     * isThreadWorking to keep runs apart.
     */
    private class FaceDetectThread extends Thread {
        private Handler handler = null;
        private byte[] data = null;
        private Context context = null;

        public FaceDetectThread(Handler handler, Context context) {
            this.context = context;
            this.handler = handler;
        }

        public void setData(byte[] data) {
            this.data = data;
        }

        /**
         * Converts the NV21 frame to a small RGB_565 bitmap, turns it upright and runs the
         * platform face detector. It then maps results back to preview coordinates, assigns ids,
         * reports to mainHandler and finally clears isThreadWorking.
         */
        public void run() {
            float scaleX;
            float scaleY;

            // With a 1920x1080 preview and detection width 360, the detection height is (int)(360
            // * 0.5625) = 202.
            float factor = previewHeight * 1.0f / previewWidth;
            int disWidth = prevSettingWidth;
            int disHeight = (int) (disWidth * factor);

            //获得Bitmap
            Bitmap bitmap = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.RGB_565);

            // The bitmap created above only supplies the preview dimensions. The frame is encoded
            // as a JPEG at quality 100 and decoded as RGB_565, the format the face detector needs.
            YuvImage newImage = new YuvImage(data, ImageFormat.NV21, bitmap.getWidth(), bitmap.getHeight(), null);
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            if(!newImage.compressToJpeg(rect, 100, stream)){
                Log.e("CreateBitmap", "compressToJpeg failed");
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(stream.toByteArray()), null, options);
            //将Bitmap缩小可以提高人脸检测速度。但是也不能开道人脸检测要求的大小，否则无法检测出人脸。

            bitmap = Bitmap.createScaledBitmap(bitmap, disWidth, disHeight, false);
            //定义scalex 和 scaley
            scaleX = previewWidth / (float) disWidth;
            // Scale factors map detector coordinates back to the full preview. With the example
            // sizes they are 1920 / 360 ≈ 5.33 and 1080 / 202 ≈ 5.35.
            scaleY = previewHeight / (float) disHeight;

            //手机竖放， 宽的跟高的互换， 前置时镜像翻转
            Camera.CameraInfo info = new Camera.CameraInfo();
            // The camera's facing decides whether the extra 180-degree turn applies, the same rule
            // the confirm step uses for the captured photo.
            Camera.getCameraInfo(mCameraId, info);

            int degrees = mDisplayOrientation;

            // 镜像情况
            if(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && mDisplayRotation % 180 == 0){
                // Orientation 270 becomes 90 and orientation 90 becomes 270. Orientation 180
                // becomes 360, which matches no case below, so the bitmap is left unrotated.
                int num = mDisplayOrientation + 180;
                if(num > 360){
                    degrees = mDisplayOrientation - 180;
                } else {
                    degrees = num;
                }
            }

            switch (degrees) {
                case 0:
                    break;
                case 90:
                    bitmap = ImageUtils.rotate(bitmap, 90f);
                    // After a quarter turn, the preview's height pairs with the rotated bitmap's
                    // width and its width with the bitmap's height.
                    scaleX = previewHeight / (float) bitmap.getWidth();
                    scaleY = previewWidth / (float) bitmap.getHeight();
                    break;
                case 180:
                    bitmap = ImageUtils.rotate(bitmap, 180);
                    break;
                case 270:
                    bitmap = ImageUtils.rotate(bitmap, 270);
                    scaleX = previewHeight / (float) disHeight;
                    scaleY = previewWidth / (float) disWidth;
                    break;
            }

            //人脸数组信息
            FaceDetector.Face[] facesFrDetect = new FaceDetector.Face[MAX_FACE];
            //将Bitmap转为检测模板
            Bitmap evenWidthBitmap;
            // The platform face detector requires an even bitmap width. An odd width is stretched
            // by one pixel, and an odd height is padded the same way below.
            if (bitmap.getWidth() % 2 == 1) {
                evenWidthBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() + 1, bitmap.getHeight(), false);
            } else {
                evenWidthBitmap = bitmap;
            }
            Bitmap bmp = null;
            if (evenWidthBitmap.getHeight() % 2 != 1) {
                bmp = evenWidthBitmap;
            } else {
                bmp = Bitmap.createScaledBitmap(evenWidthBitmap, evenWidthBitmap.getWidth(), evenWidthBitmap.getHeight() + 1, false);
            }

            // Built for the exact size of the final bitmap, since findFaces expects the dimensions
            // given to the constructor.
            mFaceDetector = new FaceDetector(bmp.getWidth(), bmp.getHeight(), MAX_FACE);
            mFaceDetector.findFaces(bmp, facesFrDetect);

            // Counts only faces that pass the size check, and decides below whether any face is
            // reported at all.
            int allFacesSize = 0;
            for (int i = 0; i < MAX_FACE; i++) {
                //眉心的坐标
                if(facesFrDetect[i] == null){
                    // A slot the detector left empty is cleared, so isInTarget skips it.
                    faces[i].clear();
                } else {
                    PointF pointF = new PointF();
                    facesFrDetect[i].getMidPoint(pointF);
                    pointF.x *= scaleX;
                    pointF.y *= scaleY;
                    //眉心间距
                    float eyeDisatance = facesFrDetect[i].eyesDistance() * scaleX;
                    //置信度
                    float confidence = facesFrDetect[i].confidence();
                    //三维旋转弧度
                    float pose = facesFrDetect[i].pose(FaceDetector.Face.EULER_Y);
                    //人脸序号
                    int id = mNextFaceId;
                    // The box spans 1.2 eye distances on each side, 0.55 above and 1.85 below the
                    // midpoint, in preview coordinates.
                    Rect faceRect = new Rect((int)(pointF.x - eyeDisatance * 1.2f), (int)(pointF.y - eyeDisatance * 0.55f), (int)(pointF.x + eyeDisatance * 1.2f), (int)(pointF.y + eyeDisatance * 1.85f));

                    // Keeps faces whose box is over 10000 square pixels. An eye distance of 60
                    // gives 144x144, which passes; 40 gives 96x96, which is too small. A slot with
                    // a too-small face is left as it was.
                    if ((faceRect.height() * faceRect.width()) > 100* 100) {

                        // A face keeps the id of an earlier face if its midpoint falls in that
                        // face's box and less than 1000 ms have passed. Otherwise it takes a fresh
                        // id from the mNextFaceId counter.
                        for (int j = 0; j < MAX_FACE; j++) {
                            //取出保存的上一次的人脸数据
                            float preEyesDis = faces_previous[j].eyesDistance();
                            // The previous face's match box is wider than the current face box:
                            // 1.5 eye distances on each side, 1.15 above and 1.85 below.
                            PointF prePointF = new PointF();
                            faces_previous[j].getMidPoint(prePointF);

                            /** 两眼间距
                             * 通过眼睛的位置和距离来画出 框框的位置 */
                            RectF preRect = new RectF(prePointF.x - preEyesDis * 1.5f, prePointF.y - preEyesDis * 1.15f, prePointF.x + preEyesDis * 1.5f, prePointF.y + preEyesDis * 1.85f);

                            boolean inPreviousFace= preRect.contains(pointF.x, pointF.y);

                            // 当前眉心落在上次记录的人脸框内且间隔不足1秒时，沿用上次的人脸序号
                            if(inPreviousFace && ((System.currentTimeMillis() - faces_previous[j].getTime()) < 1000)){
                                // Takes the first matching previous face in slot order and stops
                                // searching.
                                id = faces_previous[j].getId();
                                break;
                            }
                        }
                        // The counter advances only when the face kept the fresh id, so reused ids
                        // do not consume numbers.
                        if (id == mNextFaceId) {
                            mNextFaceId++;
                        }

                        ++allFacesSize;
                        faces[i].setFace(id, pointF, eyeDisatance, confidence, pose, System.currentTimeMillis());
                        // Stored in the same slot index, so matching in the next frame sees this
                        // face with its current time.
                        faces_previous[i].set(faces[i].getId(), faces[i].getMidEye(), faces[i].eyesDistance(), faces[i].getConfidence(), faces[i].getPose(), faces[i].getTime());
                    }
                }
            }
            // Faces are reported as present only when at least one passed the size check and one
            // of the slots fits the target square.
            if(allFacesSize > 0){

                if(isInTarget(faces)){
                    mainHandler.sendEmptyMessage(MSG_HANDLER_HAVE_FACES);
                } else {
                    mainHandler.sendEmptyMessage(MSG_HANDLER_NO_FACES);
                }
            } else {
                mainHandler.sendEmptyMessage(MSG_HANDLER_NO_FACES);
            }

            //此回调处理检测完成后的操作
            //此线程工作完成，可以下一次检测
            handler.post(new Runnable() {
                // Runs on the main thread through handler, so the next preview frame can start a
                // new detection.
                public void run() {
                    isThreadWorking = false;
                }
            });
        }
    }


    /**
     * Mirrors the photo horizontally and cuts a square as wide as the image, starting 44dp down in
     * proportion to the screen height. The input bitmap and the mirrored copy are recycled, so
     * callers must not use the input afterwards.
     */
    public Bitmap imageCrop(Bitmap bitmap) {
        if(bitmap == null){
            return null;
        }
        int h = bitmap.getHeight(); // 得到图片的高

        Bitmap bitmapReversed = reverseBitmap(bitmap);

        // For a 1080x1920 image on a 1920px-tall display at density 3, the offset is 132 * 1920 /
        // 1920 = 132 and the square covers rows 132 to 1211.
        Bitmap bitmapNew = Bitmap.createBitmap(bitmapReversed, 0, (int)((float) DensityUtils.dp2px(this, 44)*h/DensityUtils.displayHeight(this)), bitmap.getWidth(), bitmap.getWidth(), null,false);

        if (bitmap != null) {
            bitmap.recycle();
        }

        if (bitmapReversed != null) {
            bitmapReversed.recycle();
        }

        return bitmapNew;
    }

    /**
     * A scale of -1 on x flips left and right. The input is recycled and only the flipped copy
     * survives; null gives null.
     */
    private Bitmap reverseBitmap(Bitmap bitmap){
        if(bitmap != null){
            Matrix matrix = new Matrix();
            matrix.setScale(-1f, 1);
            Bitmap newBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            return newBm;
        }
        return null;
    }

    /**
     * Carries the processed bitmap to the background handler inside Message.obj.
     */
    class PictureData{
        Bitmap bitamp;

        public Bitmap getBitamp() {
            return bitamp;
        }

        public void setBitamp(Bitmap bitamp) {
            this.bitamp = bitamp;
        }
    }

    /**
     * 读取照片exif信息中的旋转角度
     *
     * @param buffer
     * @return 角度
     */
    public int readPictureDegree(byte[] buffer) {
        if (buffer == null || buffer.length == 0) {
            return 0;
        }
        int degree = 0;
        try {
            InputStream is = new ByteArrayInputStream(buffer);
            ExifInterface exifInterface = new ExifInterface(is);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            ELog.i(TAG, "Degree-" + orientation);
            // Only the three pure rotation tags map to degrees. Normal, missing, flipped or
            // transposed orientations give 0, as does an unreadable stream.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Rotates with filtering into a new bitmap and recycles the source once a distinct result
     * exists. On OutOfMemoryError the unrotated source is returned instead.
     */
    public static Bitmap rotaingImageView(int angle , Bitmap bitmap) {
        //旋转图片 动作
        if(bitmap == null){
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap resizedBitmap = null;
        try {
            resizedBitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(), bitmap.getHeight(),matrix,true);
        } catch (OutOfMemoryError e) {

        }

        // A failed rotation falls back to the source, and the identity check keeps the source from
        // being recycled when it is also the result.
        if(resizedBitmap == null){
            resizedBitmap = bitmap;
        }	if(bitmap != resizedBitmap){
            bitmap.recycle();
        }
        return resizedBitmap;
    }
}
