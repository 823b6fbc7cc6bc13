/*
 * Collects the front and back photos of an identity card, plus an identity number when the parking
 * lot config asks for one, and uploads both photos before moving to the vehicle licence step.
 * Tapping a side records it in mRequestCode and opens a picker dialog. AvatarListener assigns that
 * side a fresh temp file path, then, once permission is present, PicturePicker fills the file and
 * onActivityResult shows a preview. The next-step button validates input and starts two uploads;
 * onUploadComplete counts them down and forwards all attachments when both finish. A local
 * broadcast closes the screen.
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
import com.taltevo.android.utils.RegexMatchUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.park.model.UploadAttachment;
import com.taltevo.android.vendor.modual.park.widget.KeyboardEditText;
import com.taltevo.android.vendor.modual.park.widget.StepsLineView;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.parking.ParkingConfigFlag;
import com.taltevo.rest.parking.ParkingLotDTO;
import com.taltevo.rest.parking.ParkingRequestContentType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Implements PermissionUtils.PermissionListener so permission results come back here, and
 * UploadRestCallback so both photo uploads report to the same instance.
 */
public class UploadIDActivity extends BaseFragmentActivity implements PermissionUtils.PermissionListener, UploadRestCallback {
    private static final String TAG = UploadIDActivity.class.getSimpleName();

    /**
     * These request codes serve two roles: the activity-result code passed to PicturePicker and
     * the value of mRequestCode that selects which side's path is read or written.
     */
    private static final int REQUEST_CODE_FRONT_IMAGE = 0;
    private static final int REQUEST_CODE_BACK_IMAGE = 1;

    private static final int INDEX_CAMERA = 0; // 拍照的索引值
    private static final int INDEX_ALBUM = 1; // 打开相册的索引值

    /**
     * Finishes this screen when the local broadcast registered in initReceiver arrives; it is
     * unregistered in onDestroy.
     */
    private BroadcastReceiver mPaySuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    private LinearLayout mContentContainer;
    private StepsLineView mStepsLineView;
    private LinearLayout mFrontContainer;
    private LinearLayout mBackContainer;
    private TextView mTvFront;
    private ImageView mImgFront;
    private TextView mTvBack;
    private ImageView mImgBack;
    private KeyboardEditText mEtIdentity;
    private TextView mBtnNextStep;

    /**
     * Starts with any attachments handed over by the previous step and gains one entry per
     * successful upload; the whole list is passed on to the next screen.
     */
    private ArrayList<UploadAttachment> attachments = new ArrayList<>();
    /**
     * Number of uploads still outstanding; each successful completion lowers it, and it is set
     * back to 2 after forwarding.
     */
    private int imgCount = 2;

    private BottomDialog mFrontBottomDialog;
    private BottomDialog mBackBottomDialog;
    private String mFrontImagePath;
    private String mBackImagePath;
    /**
     * Side currently being picked, shared by the click listeners, AvatarListener and
     * onPermissionGranted, so a permission prompt resumes for the same side.
     */
    private int mRequestCode;
    /**
     * Index of the active step for StepsLineView; it becomes 2 when a business licence step is
     * placed before the ID card step.
     */
    private int mCurrent = 1;
    private List<String> mTimeline = new ArrayList<>();
    private String identity;
    /**
     * True only when the parking lot JSON marks identity card input as supported; it controls both
     * the number field's visibility and its validation.
     */
    private boolean identityCardFlag;

    /**
     * The optional bundle is copied into the intent's extras and the attachments travel under the
     * "attachments" key; onCreate reads that key and a "json" extra back.
     */
    public static void actionActivity(Context context, Bundle bundle, ArrayList<UploadAttachment> attachments) {
        Intent intent = new Intent(context, UploadIDActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra("attachments", attachments);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_id);

        // Views must be bound before the listeners are attached and before the JSON branch below
        // uses mStepsLineView and mEtIdentity.
        initView();
        initListener();
        initReceiver();

        Intent intent = getIntent();
        ArrayList<UploadAttachment> mAttachments = intent.getParcelableArrayListExtra("attachments");
        // A null or empty list leaves attachments empty.
        if (CollectionUtils.isNotEmpty(mAttachments)) {
            this.attachments.addAll(mAttachments);
        }
        String json = intent.getStringExtra("json");
        // Without a "json" extra the step line is not set up and identityCardFlag stays false, so
        // the number is never checked or forwarded.
        if (!Utils.isNullString(json)) {
            ParkingLotDTO parkingLot = GsonHelper.fromJson(json, ParkingLotDTO.class);
            // A null flag counts as not supported.
            identityCardFlag = parkingLot.getIdentityCardFlag() != null && parkingLot.getIdentityCardFlag().byteValue() == ParkingConfigFlag.SUPPORT.getCode();
            // Example: with business licence support the steps are 营业执照, 身份证, 行驶证, 驾驶证, 完成 with
            // mCurrent 2; without it the list has four entries starting at 身份证 and mCurrent stays
            // 1.
            if (parkingLot.getBusinessLicenseFlag().byteValue() == ParkingConfigFlag.SUPPORT.getCode()) {
                mCurrent = mCurrent + 1;
                mTimeline.add("营业执照");
            }
            mTimeline.add("身份证");
            mTimeline.add("行驶证");
            mTimeline.add("驾驶证");
            mTimeline.add("完成");
            mStepsLineView.setup(mTimeline, mCurrent);
            if (identityCardFlag) {
                mEtIdentity.setVisibility(View.VISIBLE);
                mEtIdentity.setShowUnderView(mContentContainer);
            } else {
                mEtIdentity.setVisibility(View.GONE);
            }
        }
    }

    private void initReceiver() {
        // The receiver is registered for this action string only.
        LocalBroadcastManager.getInstance(this).registerReceiver(mPaySuccessReceiver, new IntentFilter("com.taltevo.android.kexin.upload.finish"));
    }

    @Override
    protected void onDestroy() {
        // Unregistering here ensures the receiver no longer fires on this activity after it is
        // destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPaySuccessReceiver);
        super.onDestroy();
    }

    private void initView() {
        mContentContainer = (LinearLayout) findViewById(R.id.container);
        mFrontContainer = (LinearLayout) findViewById(R.id.front_container);
        mBackContainer = (LinearLayout) findViewById(R.id.back_container);
        mTvFront = (TextView) findViewById(R.id.tv_front);
        mTvBack = (TextView) findViewById(R.id.tv_back);
        mImgFront = (ImageView) findViewById(R.id.img_front);
        mImgBack = (ImageView) findViewById(R.id.img_back);
        mEtIdentity = (KeyboardEditText) findViewById(R.id.et_identity_card);
        mBtnNextStep = (TextView) findViewById(R.id.btn_next_step);
        mStepsLineView = (StepsLineView) findViewById(R.id.stepsline_view);
    }

    private void initListener() {
        // The dialog is built once on first tap and reused; mRequestCode is set before it is shown
        // because AvatarListener reads it when an item is chosen.
        mFrontContainer.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View view) {
                mRequestCode = REQUEST_CODE_FRONT_IMAGE;
                if (mFrontBottomDialog == null) {
                    ArrayList<BottomDialogItem> items = new ArrayList<>();
                    items.add(new BottomDialogItem(INDEX_ALBUM, R.string.picture_album));
                    items.add(new BottomDialogItem(INDEX_CAMERA, R.string.picture_camera));
                    mFrontBottomDialog = new BottomDialog(UploadIDActivity.this, items, new AvatarListener());
                }
                mFrontBottomDialog.show();
            }
        });
        mBackContainer.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View view) {
                mRequestCode = REQUEST_CODE_BACK_IMAGE;
                if (mBackBottomDialog == null) {
                    ArrayList<BottomDialogItem> items = new ArrayList<>();
                    items.add(new BottomDialogItem(INDEX_ALBUM, R.string.picture_album));
                    items.add(new BottomDialogItem(INDEX_CAMERA, R.string.picture_camera));
                    mBackBottomDialog = new BottomDialog(UploadIDActivity.this, items, new AvatarListener());
                }
                mBackBottomDialog.show();
            }
        });
        mBtnNextStep.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View view) {
                // Checks run in order: front photo, back photo, then the number if required; the
                // first failure shows its message and stops.
                if (Utils.isNullString(mFrontImagePath)) {
                    ToastManager.show(UploadIDActivity.this, "请上传身份证正面照");
                    return;
                }
                if (Utils.isNullString(mBackImagePath)) {
                    ToastManager.show(UploadIDActivity.this, "请上传身份证反面照");
                    return;
                }
                if (identityCardFlag) {
                    identity = mEtIdentity.getText().toString();
                    if (Utils.isNullString(identity)) {
                        ToastManager.show(UploadIDActivity.this, "请输入身份证号码");
                        return;
                    }
                    // Spaces are stripped before the format check, and this normalized value is
                    // what onUploadComplete later forwards as "identityCard".
                    identity = identity.trim().replace(" ", "");
                    if (!RegexMatchUtils.isIdentityCard(identity)) {
                        ToastManager.show(UploadIDActivity.this, "身份证号码格式有误");
                        return;
                    }
                }

                // hideProgress is only called from the null-response branch of onUploadComplete
                // and from onUploadFailed.
                showProgress(getString(R.string.uploading));
                // Both uploads start at once with this activity as callback, so their completions
                // may arrive in either order; compression is turned off for each.
                UploadRequest frontUpload = new UploadRequest(UploadIDActivity.this, mFrontImagePath, UploadIDActivity.this);
                frontUpload.setNeedCompress(false);
                frontUpload.call();
                UploadRequest backUpload = new UploadRequest(UploadIDActivity.this, mBackImagePath, UploadIDActivity.this);
                backUpload.setNeedCompress(false);
                backUpload.call();
            }
        });
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // These codes match the ones AvatarListener passes to PermissionUtils.requestPermissions,
        // 2 for storage and 4 for camera, and reopen the picker with the temp path AvatarListener
        // already assigned.
        switch (requestCode) {
            case 2: // 存储权限
                PicturePicker.action(this, mRequestCode, PicturePicker.TYPE.TYPE_ALBUM,
                        600, 400, 3, 2, mRequestCode == REQUEST_CODE_FRONT_IMAGE ? mFrontImagePath : mBackImagePath);
                break;
            case 4: // 相机权限
                PicturePicker.action(this, mRequestCode, PicturePicker.TYPE.TYPE_CAMERA,
                        600, 400, 3, 2,  mRequestCode == REQUEST_CODE_FRONT_IMAGE ? mFrontImagePath : mBackImagePath);
                break;
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        // A denial for either code routes to PermissionUtils' dialog, which receives the same
        // request code.
        PermissionUtils.showPermissionDialog(R.string.flavor_app_name, this, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // When PermissionUtils reports the result as handled, the superclass call is skipped.
        if (PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick leaves the previous preview on screen.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_FRONT_IMAGE: {
                // The picker is expected to write to the temp path chosen in AvatarListener; if no
                // file is there the preview is not changed.
                if (mFrontImagePath == null || !(new File(mFrontImagePath)).exists()) {
                    return;
                }
                // The bitmap is decoded against the display size so the preview is bounded by the
                // screen dimensions.
                Bitmap bitmap = ImageUtils.decodeFile(StaticUtils.getDisplayWidth(), StaticUtils.getDisplayHeight(), new File(mFrontImagePath));
                mImgFront.setImageBitmap(bitmap);
                mImgFront.setVisibility(View.VISIBLE);
                // The placeholder text is hidden once a preview image is showing.
                mTvFront.setVisibility(View.GONE);
            }

            break;
            case REQUEST_CODE_BACK_IMAGE: {
                if (mBackImagePath == null || !(new File(mBackImagePath)).exists()) {
                    return;
                }
                Bitmap bitmap = ImageUtils.decodeFile(StaticUtils.getDisplayWidth(), StaticUtils.getDisplayHeight(), new File(mBackImagePath));
                mImgBack.setImageBitmap(bitmap);
                mImgBack.setVisibility(View.VISIBLE);
                mTvBack.setVisibility(View.GONE);
            }

            break;
            default:
                // Request codes other than the two photo codes are passed to the base activity.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
        // A null response hides progress without adding an attachment or lowering imgCount.
        if (response == null) {
            hideProgress();
            return;
        }
        String url = response.getResponse().getUrl();
        String uri = response.getResponse().getUri();
        UploadAttachment attachment = new UploadAttachment();
        // Both photos are tagged with the ID_CARD content type, and they are appended in
        // completion order.
        attachment.type = ParkingRequestContentType.ID_CARD.getCode();
        attachment.url = url;
        attachment.uri = uri;
        attachments.add(attachment);
        imgCount--;
        ELog.d(TAG, "imgCount:" + imgCount);
        // Example: imgCount starts at 2; the first success lowers it to 1 and the second to 0,
        // which triggers the move to the next screen.
        if (imgCount == 0) {
            // Reusing this activity's own intent carries its extras, including "json", forward,
            // with the normalized number added when it was required.
            Intent intent = getIntent();
            if (identityCardFlag) {
                intent.putExtra("identityCard", identity);
            }
            UploadVehicleLicenseActivity.actionActivity(this, intent.getExtras(), attachments);
            // Setting the count back to 2 lets a later tap on next step wait for two fresh uploads
            // again.
            imgCount = 2;
        }
    }

    @Override
    public void onUploadFailed(UploadRequest request, String error) {
        // A failed upload hides the progress indicator and shows a toast.
        hideProgress();

        ToastManager.show(this, R.string.upload_failed);
    }

    /**
     * Both side dialogs share this listener type; it decides the side from mRequestCode when an
     * item is clicked.
     */
    private class AvatarListener implements BottomDialog.OnBottomDialogClickListener {
        @Override
        public void onClick(BottomDialogItem item) {
            // 取消
            if (item.id == BottomDialog.ID_CANCEL) {
                // Cancelling returns before any path changes, so the side's previous path and
                // preview stay as they were.
                return;
            }

            // 创建临时图片文件
            File tmpFile = FileManager.getTempFile(TaltevoApp.getContext(), "parking_tmp_" + System.currentTimeMillis() + ".jpg");
            // Each selection gets a new file named from the current time in milliseconds, stored
            // only for the side being picked.
            switch (mRequestCode) {
                case REQUEST_CODE_FRONT_IMAGE:
                    mFrontImagePath = tmpFile.toString();
                    break;
                case REQUEST_CODE_BACK_IMAGE:
                    mBackImagePath = tmpFile.toString();
                    break;
            }

            // Without camera permission a request is made with code 4 and the picker is opened
            // later from onPermissionGranted; with permission it opens right away.
            if (item.id == INDEX_CAMERA) {
                if (!PermissionUtils.hasPermissionForCamera(UploadIDActivity.this)) {
                    PermissionUtils.requestPermissions(UploadIDActivity.this, PermissionUtils.PERMISSION_CAMERA, 4);
                } else {
                    PicturePicker.action(UploadIDActivity.this, mRequestCode, PicturePicker.TYPE.TYPE_CAMERA,
                            600, 400, 3, 2, mRequestCode == REQUEST_CODE_FRONT_IMAGE ? mFrontImagePath : mBackImagePath);
                }
            } else if (item.id == INDEX_ALBUM) {
                // The album branch works the same way, using storage permission and request code
                // 2.
                if (!PermissionUtils.hasPermissionForStorage(UploadIDActivity.this)) {
                    PermissionUtils.requestPermissions(UploadIDActivity.this, PermissionUtils.PERMISSION_STORAGE, 2);
                } else {
                    PicturePicker.action(UploadIDActivity.this, mRequestCode, PicturePicker.TYPE.TYPE_ALBUM,
                            600, 400, 3, 2, mRequestCode == REQUEST_CODE_FRONT_IMAGE ? mFrontImagePath : mBackImagePath);
                }
            }
        }
    }

}
