/*
 * Shows one workflow case and lets the user act on it. The launch extras supply the case id,
 * viewer role and module id, and the module id picks a module-specific case-info view and button
 * listener. A REST load of the case brief fills the status banner, the latest-track row, the case
 * info and a row of action buttons, with extra buttons behind a "more" popup. Each request goes
 * out with its own id, and the three RestCallback methods route results by that id. Button
 * outcomes, child-screen results and EventBus events mostly reload the brief, or close the page.
 */
package com.taltevo.android.vendor.modual.workflow;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.oa.approval.event.RefreshFlowCaseEvent;
import com.taltevo.android.pay.PaymentNotifyEvent;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.sdk.widget.dialog.ChooseNodeDialog;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.vendor.modual.propertyrepair.PaySuccessActivity;
import com.taltevo.android.vendor.modual.resourcereservation.event.FinishFlowCaseEvent;
import com.taltevo.android.vendor.modual.workflow.adapter.ChooseMoreAdapter;
import com.taltevo.android.vendor.modual.workflow.independent.CaseInfoViewMapping;
import com.taltevo.android.vendor.modual.workflow.independent.listener.BaseOnWorkflowButtonListener;
import com.taltevo.android.vendor.modual.workflow.independent.listener.OnPropertyRepairWorkflowButtonListener;
import com.taltevo.android.vendor.modual.workflow.independent.listener.OnReservationWorkflowButtonListener;
import com.taltevo.android.vendor.modual.workflow.independent.view.BaseCaseInfoView;
import com.taltevo.android.vendor.modual.workflow.rest.DeleteFlowCaseRequest;
import com.taltevo.android.vendor.modual.workflow.rest.FireButtonRequest;
import com.taltevo.android.vendor.modual.workflow.rest.GetFlowCaseBriefRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.flow.DeleteFlowCaseCommand;
import com.taltevo.rest.flow.FireButtonRestResponse;
import com.taltevo.rest.flow.FlowButtonDTO;
import com.taltevo.rest.flow.FlowCaseBriefDTO;
import com.taltevo.rest.flow.FlowCaseGoToProcessDTO;
import com.taltevo.rest.flow.FlowCaseSearchType;
import com.taltevo.rest.flow.FlowCaseStatus;
import com.taltevo.rest.flow.FlowCaseType;
import com.taltevo.rest.flow.FlowConstants;
import com.taltevo.rest.flow.FlowEntityType;
import com.taltevo.rest.flow.FlowEventLogDTO;
import com.taltevo.rest.flow.FlowFireButtonCommand;
import com.taltevo.rest.flow.FlowStepType;
import com.taltevo.rest.flow.FlowUserType;
import com.taltevo.rest.flow.GetFlowCaseBriefCommand;
import com.taltevo.rest.flow.GetFlowCaseBriefRestResponse;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 流程详情页：通过 {@link GetFlowCaseBriefRequest} 拉取流程信息和按钮列表，
 * 根据用户不同的操作，启动对应的界面操作，服务端处理完成后，重新拉取详细信息，刷新界面。
 */
@Router(value = {"workflow/detail"}, longParams = {FlowCaseSimpleDetailActivity.FLOW_CASE_ID, "moduleId"}, stringParams = FlowCaseSimpleDetailActivity.FLOW_USER_TYPE)
public class FlowCaseSimpleDetailActivity extends BaseFragmentActivity implements UiSceneView.OnUiSceneRetryListener, RestCallback {

    private static final String TAG = FlowCaseSimpleDetailActivity.class.getSimpleName();

    // Extra keys written by getFlowCaseDetailBundle and read back in parseArguments; the router
    // annotation names FLOW_CASE_ID and FLOW_USER_TYPE, and its "moduleId" literal equals
    // MODULE_ID.
    public static final String FLOW_CASE_ID = "flowCaseId";
    public static final String FLOW_USER_TYPE = "flowUserType";
    public static final String MODULE_ID = "moduleId";
    public static final String EXTRA_EVALUATE_FLAG = "evaluate_flag";
    public static final String EXTRA_STATUS = "status";

    //拉取详情
    private static final int GET_FLOW_CASE_DETAIL = 1;
    //按钮操作
    private static final int FIRE_BUTTON = 3;

    // Holds the instance most recently created: onCreate sets it and onDestroy sets it back to
    // null.
    public static BaseFragmentActivity mActivity;

    // Switches the content area between loading, failed and loaded states; its retry callback is
    // this activity.
    private UiSceneView mUiSceneView;

    private FrameLayout mContainer;
    private LinearLayout mContainerContent;
    private LinearLayout mLayoutLastTrack;
    private LinearLayout mLayoutStatus;
    private TextView mTvStatus;
    private ImageView mImgStatus;
    private TextView mTvStatusContent;
    private TextView mTvStatusTime;
    private FrameLayout mCaseInfo;
    private LinearLayout mLayoutStatusSign;
    private LinearLayout mButtonContainer;

    // Case id from the extras, -1 when the extra is missing; every request sends it, including the
    // delete.
    private long mFlowCaseId;
    // Viewer role code; passed on to the track and fire-button screens and checked when building
    // the options menu.
    private String mFlowUserType;
    // Picks the case-info mapping in initView (negative means DEFAULT) and, in the payment
    // handler, which listener type to cast to.
    private long mModuleId;
    // Read from the extras and only forwarded when another case is opened from a go-to-process
    // button or the node chooser.
    private byte mEvaluateFlag;
    // Seeded from the extras so the options menu has a status before any load, then overwritten
    // with the status of each loaded brief.
    private byte mStatus;

    // 操作按钮的弹出menu
    private PopupWindow mPopupWindow;
    // 选择节点的dialog
    private ChooseNodeDialog mChooseNodeDialog;
    // List passed to the node chooser on its latest showing; the chooser's click handler indexes
    // into it by position.
    private List<FlowCaseGoToProcessDTO> mChooseNodeList;

    // Renders the case body; initView falls back to the DEFAULT view when the mapping yields none,
    // so this is set after initView.
    private BaseCaseInfoView mCaseInfoView;
    // Consulted before every button action; it may be null, and then a click behaves as if the
    // listener had returned 0.
    private BaseOnWorkflowButtonListener mWorkflowButtonListener;

    // Brief from the latest successful load and null before it, so the click handlers, showPopup
    // and getBaseInfo depend on a load having finished.
    private FlowCaseBriefDTO mFlowCaseDetailDto;
    // Request id for the delete call; it differs from 1 and 3 so the callbacks can tell the three
    // requests apart.
    private final int REQUEST_REMOVE = 4;
    // Bottom sheet holding the delete entry; it is built the first time the menu item is picked
    // and then reused.
    private BottomDialog mRemoveDialog;

    private boolean isShowDetail = true;

    // Launch extras, kept so the case-info view is built with the same arguments the page was
    // opened with.
    private Bundle mBundle;

    // Turns a list search type into a role code (see the Byte overload of getFlowCaseDetailBundle)
    // before launching.
    public static void actionActivityForResult(Activity activity, Long flowCaseId, Byte searchType,
                                               Long moduleId, byte status, byte evaluateFlag) {
        Bundle bundle = getFlowCaseDetailBundle(flowCaseId, searchType, moduleId, status, evaluateFlag);
        actionActivityForResult(activity, bundle);
    }

    // Same launch, but the caller already knows the role code.
    public static void actionActivityForResult(Activity activity, Long flowCaseId, String flowUserType,
                                               Long moduleId, byte status, byte evaluateFlag) {
        Bundle bundle = getFlowCaseDetailBundle(flowCaseId, flowUserType, moduleId, status, evaluateFlag);
        actionActivityForResult(activity, bundle);
    }

    public static void actionActivityForResult(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, FlowCaseSimpleDetailActivity.class);
        intent.putExtras(bundle);
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of this screen in the task instead
        // of stacking a second detail page; onNewIntent then shows the new case.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 is used, so the caller's onActivityResult receives 0 for this screen
        // together with any RESULT_OK set here.
        activity.startActivityForResult(intent, 0);
    }

    /**
     * 根据所需的flowCaseId和searchType组合成Bundle
     */
    public static Bundle getFlowCaseDetailBundle(Long flowCaseId, Byte searchType,
                                                 Long moduleId, byte status, byte evaluateFlag) {
        String flowUserType;

        // A null search type becomes -1, which matches no FlowCaseSearchType (fromCode gives null)
        // and goes to NO_USER.
        byte value = searchType == null ? (byte) -1 : searchType;
        FlowCaseSearchType flowCaseSearchType = FlowCaseSearchType.fromCode(value);
        if (flowCaseSearchType == null) {
            flowUserType = FlowUserType.NO_USER.getCode();
        } else switch (flowCaseSearchType) {
            case APPLIER:
                flowUserType = FlowUserType.APPLIER.getCode();
                break;
            case TODO_LIST:
            case DONE_LIST:
                flowUserType = FlowUserType.PROCESSOR.getCode();
                break;
            case SUPERVISOR:
                flowUserType = FlowUserType.SUPERVISOR.getCode();
                break;
            default:
                flowUserType = FlowUserType.NO_USER.getCode();
                break;
        }

        return getFlowCaseDetailBundle(flowCaseId, flowUserType, moduleId, status, evaluateFlag);
    }

    /**
     * 根据所需的flowCaseId和flowUserType组合成Bundle
     */
    public static Bundle getFlowCaseDetailBundle(Long flowCaseId, String flowUserType,
                                                 Long moduleId, byte status, byte evaluateFlag) {
        Bundle bundle = new Bundle();
        // Null ids are stored as -1, the same default parseArguments reads, so a null id and an
        // absent one look alike; a null moduleId, for example, becomes -1 and initView then uses
        // the DEFAULT mapping.
        bundle.putLong(FLOW_CASE_ID, flowCaseId == null ? -1 : flowCaseId);
        bundle.putString(FLOW_USER_TYPE, flowUserType);
        bundle.putLong(MODULE_ID, moduleId == null ? -1 : moduleId);
        bundle.putByte(EXTRA_STATUS, status);
        bundle.putByte(EXTRA_EVALUATE_FLAG, evaluateFlag);

        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before init, because initView looks up its views by id.
        setContentView(R.layout.activity_flowcase_simple_detail);
        // Guarded so the same subscriber is not registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mActivity = this;
        init();

        // Builds the menu from the status seeded from the extras; onRestComplete invalidates it
        // again once the real status arrives.
        invalidateOptionsMenu();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent has to come first because parseArguments reads getIntent(); otherwise the
        // previous case would be parsed and reloaded.
        setIntent(intent);
        // initView creates a new scene view and case-info view and adds them, so the old ones are
        // removed first to avoid duplicates in the containers.
        mContainer.removeView(mUiSceneView.getView());
        mCaseInfo.removeAllViews();
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery to the destroyed screen; the isRegistered guard in onCreate lets a
        // new instance register again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mActivity = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishFlowCaseEvent(FinishFlowCaseEvent event) {
        // Skipped when the page is already closing, so finish is not called a second time.
        if (!isFinishing()) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaymentNotifyEvent(PaymentNotifyEvent event) {
        // The cast depends on initView having built the listener type that matches this module id.
        if (mModuleId == FlowConstants.PM_TASK_MODULE) {
            OnPropertyRepairWorkflowButtonListener onPropertyRepairWorkflowButtonListener = (OnPropertyRepairWorkflowButtonListener) mWorkflowButtonListener;
            String orderNo = onPropertyRepairWorkflowButtonListener.getOrderNo();
            // Events for another order are ignored, as are events that arrive while the listener
            // has no order number yet.
            if (Utils.isNullString(orderNo) || !orderNo.equals(event.getOrderNo())) {
                return;
            }
            // The event status picks the outcome. 0 opens the pay-success screen. -2 shows a
            // cancelled-payment notice that closes this page when acknowledged. -1 shows a
            // payment-failed notice that only closes the dialog.
            if (event.getStatus() == 0) {
                PaySuccessActivity.actionActivityForResult(this);
            } else if (event.getStatus() == -2) {
                new AlertDialog.Builder(this)
                        .setMessage("您已取消支付")
                        .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).create().show();

            } else if (event.getStatus() == -1) {
                new AlertDialog.Builder(this)
                        .setMessage("支付失败，请重试")
                        .setPositiveButton("我知道了", null).create().show();

            }
        } else if (mModuleId == FlowConstants.RENTALV2_MODULE) {
            // For reservations only a successful payment of the same order matters, and it just
            // reloads the case.
            OnReservationWorkflowButtonListener onReservationWorkflowButtonListener = (OnReservationWorkflowButtonListener) mWorkflowButtonListener;
            String orderNo = onReservationWorkflowButtonListener.getOrderNo();
            if (Utils.isNullString(orderNo)) {
                return;
            }
            if (event.getStatus() == 0 && orderNo.equals(event.getOrderNo())) {
                refresh();
            }
        }
    }

    private void init() {
        // The order matters: the extras must be parsed before initView picks the mapping from
        // mModuleId, and the views and retry listener must exist before initData starts the load
        // whose callbacks fill them.
        parseArguments();
        initView();
        initListener();
        initData();
    }

    private void parseArguments() {
        mBundle = getIntent().getExtras();
        // With no extras the id fields keep their previous values and mBundle stays null for the
        // case-info view.
        if (null == mBundle) {
            return;
        }

        mFlowCaseId = mBundle.getLong(FLOW_CASE_ID, -1);
        mFlowUserType = mBundle.getString(FLOW_USER_TYPE);
        mModuleId = mBundle.getLong(MODULE_ID, -1);
        // Status and evaluate flag default to 0 when the extras lack them.
        mStatus = mBundle.getByte(EXTRA_STATUS, (byte) 0);
        mEvaluateFlag = mBundle.getByte(EXTRA_EVALUATE_FLAG, (byte)0);
    }

    private void initView() {
        mContainer =  findViewById(R.id.container);
        mContainerContent =  findViewById(R.id.container_content);
        mLayoutLastTrack =  findViewById(R.id.layout_last_track);
        mLayoutStatus =  findViewById(R.id.layout_status);
        mLayoutStatusSign = findViewById(R.id.layout_status_sign);
        mTvStatus =  findViewById(R.id.tv_status);
        mImgStatus =  findViewById(R.id.img_status);
        mTvStatusContent =  findViewById(R.id.tv_status_content);
        mTvStatusTime =  findViewById(R.id.tv_status_time);
        mCaseInfo =  findViewById(R.id.case_info);
        mButtonContainer =  findViewById(R.id.button_container);

        // The scene view wraps mContainerContent and its view is added to mContainer; onNewIntent
        // removes it again by the same reference.
        mUiSceneView = new UiSceneView(this, mContainerContent);
        mUiSceneView.setFailedImage(R.drawable.uikit_blankpage_empty_icon);
        mUiSceneView.setFailedMsg(R.string.load_data_error);
        mContainer.addView(mUiSceneView.getView());

        CaseInfoViewMapping mapping;
        if (mModuleId < 0) {
            mapping = CaseInfoViewMapping.DEFAULT;
        } else {
            mapping = CaseInfoViewMapping.fromCode(mModuleId);
        }
        mCaseInfoView = CaseInfoViewMapping.newInstanceView(mapping, this, mBundle);
        mWorkflowButtonListener = CaseInfoViewMapping.newIntanceListener(mapping);
        // Only the view gets a DEFAULT fallback; the listener from the same mapping may stay null,
        // which handleButtonClick allows for.
        if (null == mCaseInfoView) {
            mCaseInfoView = CaseInfoViewMapping.newInstanceView(CaseInfoViewMapping.DEFAULT, this,mBundle);
        }
        View caseInfo = mCaseInfoView.getView();
        mCaseInfo.addView(caseInfo);

        mLayoutLastTrack.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Uses the id of the loaded brief, so the row does nothing useful until the first
                // load has finished.
                ShowFlowCaseTrackActivity.actionActivity(FlowCaseSimpleDetailActivity.this, mFlowCaseDetailDto.getId(), mFlowUserType);
            }
        });
    }

    private void initListener() {
        mUiSceneView.setOnRetryListener(this);
    }

    private void initData() {
        getFlowCaseDetailById();
    }

    // region rest
    // 拉取流程详情
    private void getFlowCaseDetailById() {
        // When the scene view already shows LOADING it is the indicator, so the progress dialog is
        // opened only in other states; the 10008 handler sets LOADING before reloading, so that
        // reload opens no dialog.
        UiSceneView.UiScene uiScene = mUiSceneView.getCurrentUiScene();
        if (!UiSceneView.UiScene.LOADING.equals(uiScene)) {
            showProgress();
        }

        GetFlowCaseBriefCommand command = new GetFlowCaseBriefCommand();
        command.setFlowCaseId(mFlowCaseId);

        GetFlowCaseBriefRequest request = new GetFlowCaseBriefRequest(this, command);
        // Id 1 sends the outcome to the GET_FLOW_CASE_DETAIL branches of the three callbacks.
        request.setId(GET_FLOW_CASE_DETAIL);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Dispatch is by request id, so each request in this class is given a distinct id before
        // it is executed.
        switch (request.getId()) {
            case GET_FLOW_CASE_DETAIL:
                mFlowCaseDetailDto = ((GetFlowCaseBriefRestResponse) response).getResponse();
                // A response without a brief counts as a failed load; the earlier content stays
                // behind the failed scene and no binding happens.
                if (mFlowCaseDetailDto == null) {
                    mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                    return false;
                } else {
                    // The loaded status replaces the value from the extras, so the banner and the
                    // delete menu follow the server.
                    mStatus = mFlowCaseDetailDto.getStatus();
                }

                showLogList();

                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);

                // Re-runs onCreateOptionsMenu so the delete entry appears or hides for the new
                // status.
                invalidateOptionsMenu();

                break;
            case FIRE_BUTTON:
                FireButtonRestResponse fireButtonResponse = (FireButtonRestResponse) response;
                // The step type of the fired button decides the follow-up. Reminder and supervise
                // only show a notice. Suspend and resume show a toast, reload and set RESULT_OK.
                // Any other step shows a submit toast and reloads.
                FlowStepType flowStepType = FlowStepType.fromCode(fireButtonResponse.getResponse().getFlowStepType());
                switch (flowStepType) {
                    case REMINDER_STEP:
                        //催办成功
                        new AlertDialog.Builder(this)
                                .setTitle(R.string.my_task_reminder_success)
                                .setMessage(R.string.my_task_reminder_message)
                                .setPositiveButton(R.string.my_task_confirm, null).show();
                        break;
                    case SUPERVISE:
                        //督办成功
                        new AlertDialog.Builder(this)
                                .setTitle("督办成功")
                                .setMessage("督办信息已收到，我们会尽快处理")
                                .setPositiveButton(R.string.my_task_confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();
                        break;
                    case SUSPEND_STEP:
                        // 暂缓
                        ToastManager.toast(this, "暂缓成功");
                        getFlowCaseDetailById();
                        // RESULT_OK is set so the screen that opened this page is told something
                        // changed when the page returns.
                        setResult(RESULT_OK);
                        break;
                    case ABORT_SUSPEND_STEP:
                        //取消暂缓
                        ToastManager.toast(this, "取消暂缓成功");
                        getFlowCaseDetailById();
                        setResult(RESULT_OK);
                        break;
                    default:
                        //提交成功
                        ToastManager.toast(this, R.string.my_task_submit_success);
                        getFlowCaseDetailById();
                        break;
                }
                break;
            case REQUEST_REMOVE:
                // The progress opened by removeTask is closed, the caller gets RESULT_OK, and the
                // page closes because its case was deleted.
                hideProgress();
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String restErrorMessage) {
        // Every error first hides any progress dialog, whichever request failed.
        hideProgress();
        // Codes 10010 and 10008 are handled the same way for any request id. 10010 shows the
        // reminder-limit dialog. 10008 says the node task was already handled, then reloads once
        // the user acknowledges.
        if (errorCode == 10010) {
            //催办次数达到上限
            new AlertDialog.Builder(this)
                    .setTitle(R.string.my_task_reminder_limit)
                    .setPositiveButton(R.string.my_task_know, null).show();
            return true;
        } else if (errorCode == 10008) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_title_hint)
                    .setMessage("该节点任务已被处理")
                    .setPositiveButton(R.string.my_task_know, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING);
                            getFlowCaseDetailById();
                        }
                    })
                    .show();
            return true;
        } else {
            // Other codes fall to per-request handling; a failed delete has no branch here and
            // returns false after the progress was hidden.
            switch (request.getId()) {
                case GET_FLOW_CASE_DETAIL:
                    mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                    break;
                case FIRE_BUTTON:
                    // The dedicated dialog needs both code 100015 and a reject step, which
                    // fireButton stored on the FireButtonRequest.
                    if (errorCode == 100015 && request instanceof FireButtonRequest
                            && ((FireButtonRequest) request).getFlowStepType() == FlowStepType.REJECT_STEP) { //退回节点没有进入过
                        new AlertDialog.Builder(this)
                                .setTitle(R.string.work_flow_reject_failed)
                                .setMessage(R.string.work_flow_reject_node_not_enter_error)
                                .setPositiveButton(R.string.known, null).create().show();
                    } else {
                        // 提交失败
                        ToastManager.toast(this, R.string.my_task_submit_error);
                    }
                    return true;
            }
            return false;
        }
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

        // RUNNING shows progress only for fire-button requests; detail loads open their own
        // indicator in getFlowCaseDetailById.
        switch (state) {
            case RUNNING:
                switch (request.getId()) {
                    case FIRE_BUTTON:
                        showProgress();
                        break;
                }
                break;
            case QUIT:
                // An aborted detail load shows the failed scene with its retry, and an aborted
                // fire shows an interrupted toast.
                hideProgress();
                switch (request.getId()) {
                    case GET_FLOW_CASE_DETAIL:
                        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                        break;
                    case FIRE_BUTTON:
                        // 提交被中断
                        ToastManager.toast(this, R.string.my_task_submit_quit);
                        break;

                }
                break;
            case DONE:
                // DONE only hides progress; the result itself is handled in onRestComplete or
                // onRestError.
                hideProgress();
                break;
        }
    }
    // endregion

    /**
     * 绑定数据
     */
    private void showLogList() {
        // Nothing is bound until a brief has loaded.
        if (mFlowCaseDetailDto == null) {
            return;
        }

        //stroke info
        if (mStatus == FlowCaseStatus.PROCESS.getCode()) {
            //处理中
            mLayoutStatus.setVisibility(View.VISIBLE);
            mLayoutStatusSign.setBackgroundColor(getResources().getColor(R.color.sdk_color_020));
            mTvStatus.setText("处理中");
            mImgStatus.setBackgroundResource(R.drawable.task_management_details_processing_icon);

        } else if (mStatus == FlowCaseStatus.FINISHED.getCode()) {
            //已完成
            mLayoutStatus.setVisibility(View.VISIBLE);
            mLayoutStatusSign.setBackgroundColor(getResources().getColor(R.color.sdk_color_014));
            mTvStatus.setText("已完成");
            mImgStatus.setBackgroundResource(R.drawable.task_management_details_completed_icon);

        } else if (mStatus == FlowCaseStatus.ABSORTED.getCode()) {
            //已取消
            mLayoutStatus.setVisibility(View.VISIBLE);
            mLayoutStatusSign.setBackgroundColor(getResources().getColor(R.color.sdk_color_106));
            mTvStatus.setText("已取消");
            mImgStatus.setBackgroundResource(R.drawable.task_management_details_cancel_icon);

        } else if (mStatus == FlowCaseStatus.SUSPEND.getCode()) {
            //暂缓 FlowCaseStatus.SUSPEND
            mLayoutStatus.setVisibility(View.VISIBLE);
            mLayoutStatusSign.setBackgroundColor(getResources().getColor(R.color.sdk_color_099));
            mTvStatus.setText("暂缓");
            mImgStatus.setBackgroundResource(R.drawable.task_management_details_suspend_icon);

        } else {
            mLayoutStatus.setVisibility(View.GONE);
        }

        //last track
        if (mFlowCaseDetailDto.getCaseType().equalsIgnoreCase(FlowCaseType.DUMB.getCode())) {
            mLayoutLastTrack.setVisibility(View.GONE);
        } else {
            mLayoutLastTrack.setVisibility(View.VISIBLE);
        }
        // Without a current lane, the track text and time keep whatever they showed before.
        if (mFlowCaseDetailDto.getCurrentLane() != null) {
            List<FlowEventLogDTO> flowEventLogDTOList = mFlowCaseDetailDto.getCurrentLane().getLogs();

            // With logs, the last log's text is shown, e.g. index 2 of three logs, with the case's
            // last step time; a missing last step time is passed to DateUtils as 0.
            if (flowEventLogDTOList != null && mFlowCaseDetailDto.getCurrentLane().getLogs().size() > 0) {
                int i = mFlowCaseDetailDto.getCurrentLane().getLogs().size() - 1;
                FlowEventLogDTO lastLog = mFlowCaseDetailDto.getCurrentLane().getLogs().get(i);
                String lastTrack = lastLog.getLogContent();
                if (lastTrack != null) {
                    mTvStatusContent.setText(lastTrack);
                }

                long createTime = mFlowCaseDetailDto.getLastStepTime() != null ? mFlowCaseDetailDto.getLastStepTime().getTime() : 0;
                String time = DateUtils.getTime(createTime);
                // An empty formatted time hides the time view instead of showing blank text.
                if (TextUtils.isEmpty(time)) {
                    mTvStatusTime.setVisibility(View.GONE);
                } else {
                    mTvStatusTime.setText(time);
                }

            } else {
                // With no logs, the lane name and lane entry time are used instead; a missing
                // entry time becomes 0, and then the time text is left unchanged.
                String lastTrack = mFlowCaseDetailDto.getCurrentLane().getLaneName();
                long createTime = mFlowCaseDetailDto.getCurrentLane().getLaneEnterTime() == null ? 0 : mFlowCaseDetailDto.getCurrentLane().getLaneEnterTime();
                if (lastTrack != null) {
                    mTvStatusContent.setText(lastTrack);
                }

                if (0 != createTime) {
                    String time = DateUtils.getTime(createTime);
                    if (time != null) {
                        mTvStatusTime.setText(time);
                    }

                }
            }

        }


        //case info
        mCaseInfoView.bindData(mFlowCaseDetailDto);

        //button
        mButtonContainer.removeAllViews();
        // The button row is rebuilt on every load; the container was emptied just before.
        List<FlowButtonDTO> buttonDTOList = mFlowCaseDetailDto.getButtons();
        final List<FlowButtonDTO> moreButtonDTOList = mFlowCaseDetailDto.getMoreButtons();
        // More buttons alone do not make a row. The row is built only when the main list has
        // entries, and then one extra slot at index 0 holds the "more" entry.
        boolean hasMoreButton = false;
        if (moreButtonDTOList != null && moreButtonDTOList.size() > 0) {
            hasMoreButton = true;
        }

        if (buttonDTOList != null && buttonDTOList.size() > 0) {
            // Worked example: two main buttons plus more buttons give size 3. Slot 0 is "more",
            // slot 1 shows buttonDTOList[0], and slot 2 shows buttonDTOList[1] in the theme style
            // because it is last.
            int size = hasMoreButton ? buttonDTOList.size() + 1 : buttonDTOList.size();
            TextView textView;
            for (int i = 0; i < size; i++) {
                textView = new TextView(FlowCaseSimpleDetailActivity.this);
                textView.setTag(i);
                mButtonContainer.addView(textView);

                // addView has already given the TextView LinearLayout params, which are edited in
                // place and set back.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
                params.weight = 1;
                params.height = StaticUtils.dpToPixel(27);
                // Every slot except the last gets a 10dp right margin, so the equal-weight buttons
                // sit apart.
                if (i < size - 1) {
                    params.setMargins(0, 0, StaticUtils.dpToPixel(10), 0);
                }
                textView.setLayoutParams(params);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(13);
                textView.setTextColor(ContextCompat.getColor(FlowCaseSimpleDetailActivity.this, R.color.sdk_color_008));
                // The "more" slot gets no background; every other slot gets the rounded outline.
                if (!hasMoreButton || i != 0) {
                    textView.setBackgroundResource(R.drawable.shape_rounded_rectangle_c107);
                }
                textView.setLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.END);

                // With more buttons, slot i maps to buttonDTOList[i - 1]; the popup is cleared so
                // the next showPopup builds it from this load's more-button list.
                if (hasMoreButton) {
                    //有更多按钮
                    if (i == 0) {
                        //更多按钮
                        mPopupWindow = null;
                        textView.setText("更多");
                        textView.setOnClickListener(new MildClickListener() {
                            @Override
                            public void onMildClick(View v) {
                                showPopup(v);
                            }
                        });
                    } else {
                        final FlowButtonDTO flowButtonDTO = buttonDTOList.get(i - 1);
                        // The last slot is the primary action and is drawn in the theme colour and
                        // background.
                        if (i == size - 1) {
                            textView.setTextColor(ContextCompat.getColor(FlowCaseSimpleDetailActivity.this, R.color.sdk_color_theme));
                            textView.setBackgroundResource(R.drawable.shape_rounded_rectangle_theme1);
                        }
                        textView.setText(flowButtonDTO.getButtonName());
                        textView.setOnClickListener(new MildClickListener() {
                            @Override
                            public void onMildClick(View v) {
                                handleButtonClick(flowButtonDTO);
                            }
                        });
                    }
                } else {
                    final FlowButtonDTO flowButtonDTO = buttonDTOList.get(i);
                    if (i == size - 1) {
                        textView.setTextColor(ContextCompat.getColor(FlowCaseSimpleDetailActivity.this, R.color.sdk_color_theme));
                        textView.setBackgroundResource(R.drawable.shape_rounded_rectangle_theme1);
                    }
                    textView.setText(flowButtonDTO.getButtonName());
                    textView.setOnClickListener(new MildClickListener() {
                        @Override
                        public void onMildClick(View v) {
                            handleButtonClick(flowButtonDTO);
                        }
                    });
                }

            }


            mButtonContainer.setVisibility(View.VISIBLE);
        } else {
            mButtonContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 工作流 fire button
     */
    private void fireButton(long buttonId, FlowStepType flowStepType) {
        // The step count of the loaded brief goes with the command, so a brief must be loaded
        // before any button fires.
        FlowFireButtonCommand command = new FlowFireButtonCommand();
        command.setFlowCaseId(mFlowCaseId);
        command.setButtonId(buttonId);
        command.setStepCount(mFlowCaseDetailDto.getStepCount());
        command.setContent(null);
        command.setImages(null);
        command.setEntityId(null);
        command.setTitle(null);
        // Only approve and transfer steps set an entity type; every other step leaves it unset.
        switch (flowStepType) {
            case APPROVE_STEP:
                command.setFlowEntityType(FlowEntityType.FLOW_SELECTION.getCode());
                break;
            case TRANSFER_STEP:
                command.setFlowEntityType(FlowEntityType.FLOW_USER.getCode());
                break;
        }
        FireButtonRequest request = new FireButtonRequest(this, command);
        // The step type is kept on the request so onRestError can recognise a failed reject.
        request.setFlowStepType(flowStepType);
        request.setId(FIRE_BUTTON);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * 处理按钮点击事件
     *
     * @param flowButtonDTO
     */
    private void handleButtonClick(FlowButtonDTO flowButtonDTO) {
        if (flowButtonDTO == null) {
            return;
        }
        FlowStepType flowStepType = FlowStepType.fromCode(flowButtonDTO.getFlowStepType());

        // Without a listener the tip type stays 0. The listener's return value picks the path: 0
        // and 2 run the built-in handling, and 0 also asks for confirmation on approve, reject,
        // cancel, suspend and resume; 1 and 3 only reload, and 1 asks first; any other value does
        // nothing.
        int buttonTipType = 0;
        if (mWorkflowButtonListener != null) {
            buttonTipType = mWorkflowButtonListener.onWorkflowButtonClick(FlowCaseSimpleDetailActivity.this, flowButtonDTO, mFlowCaseDetailDto);
        }

        switch (buttonTipType) {
            case 0:
            case 2:
                switch (flowStepType) {
                    case EVALUATE_STEP:
                        //评价
                        Long proccessorUid = mFlowCaseDetailDto.getApplyUserId();
                        Long flowCaseId = mFlowCaseDetailDto.getId();
                        Long currentNodeId = mFlowCaseDetailDto.getCurrentNodeId();
                        String moduleTitle = mFlowCaseDetailDto.getTitle();
                        String moduleName = mFlowCaseDetailDto.getModuleName();
                        String repairContent = mFlowCaseDetailDto.getContent();
                        long addTime = mFlowCaseDetailDto.getCreateTime().getTime();
                        Byte status = mFlowCaseDetailDto.getStatus();
                        EvaluateTaskActivity.actionActivityForResult(FlowCaseSimpleDetailActivity.this, proccessorUid, flowCaseId,
                                currentNodeId, moduleTitle, moduleName, repairContent, addTime, status);
                        break;
                    case REMINDER_STEP:  //催办
                    case SUPERVISE:      //督办
                    case SUSPEND_STEP:   //暂缓
                    case ABORT_SUSPEND_STEP: //取消暂缓
                    case NO_STEP:
                    case START_STEP:   //开始
                    case APPROVE_STEP: //通过
                    case REJECT_STEP:   //驳回
                    case TRANSFER_STEP: //转交
                    case COMMENT_STEP:  //评论
                    case ABSORT_STEP:   //取消
                    case END_STEP:     //结束
                        byte needProcessor = flowButtonDTO.getNeedProcessor();
                        byte needSubject = flowButtonDTO.getNeedSubject();
                        // A null branch flag counts as 0; the processor and subject flags are used
                        // as read.
                        byte needSelectBranch = flowButtonDTO.getNeedSelectBranch() == null ? 0:flowButtonDTO.getNeedSelectBranch();

                        // Any positive flag means input is needed, so FireButtonActivity collects
                        // it. A null organization id, condition node id or subject-required flag
                        // becomes 0, and an OK result lands in the last branch of
                        // onActivityResult.
                        if (needProcessor > 0 || needSubject > 0 || needSelectBranch > 0) {
                            //进入操作界面
                            FireButtonActivity.actionActivityForResult(this, flowButtonDTO.getButtonName(),
                                    mFlowCaseDetailDto.getStepCount(), mFlowCaseDetailDto.getId(),
                                    (mFlowCaseDetailDto.getOrganizationId() == null)?0:mFlowCaseDetailDto.getOrganizationId(), flowButtonDTO.getId(),
                                    flowStepType, needProcessor, needSubject, mFlowUserType, needSelectBranch,
                                    flowButtonDTO.getConditionNodeId() != null ?
                                            flowButtonDTO.getConditionNodeId().longValue() : 0,
                                    flowButtonDTO.getSubjectRequiredFlag() != null ?
                                            flowButtonDTO.getSubjectRequiredFlag().byteValue() : 0);
                        } else {
                            //对需要tip的进行特殊处理
                            if (flowStepType.getCode().equals(FlowStepType.APPROVE_STEP.getCode()) ||
                                    flowStepType.getCode().equals(FlowStepType.REJECT_STEP.getCode()) ||
                                    flowStepType.getCode().equals(FlowStepType.ABSORT_STEP.getCode()) ||
                                    flowStepType.getCode().equals(FlowStepType .SUSPEND_STEP.getCode()) ||
                                    flowStepType.getCode().equals(FlowStepType .ABORT_SUSPEND_STEP.getCode())) {
                                // Confirmation covers only these five step types and only tip type
                                // 0; tip type 2 fires them at once, and other step types always
                                // fire at once.
                                if(buttonTipType == 0) {
                                    new AlertDialog.Builder(this)
                                            .setMessage(String.format("确定执行%1$s操作?", flowButtonDTO.getButtonName()))
                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            fireButton(flowButtonDTO.getId(), flowStepType);
                                        }
                                    }).create().show();
                                } else {
                                   fireButton(flowButtonDTO.getId(), flowStepType);
                                }
                            } else {
                                fireButton(flowButtonDTO.getId(), flowStepType);
                            }
                        }
                        break;
                    case GO_TO_PROCESS:
                        //去处理
                        List<FlowCaseGoToProcessDTO> dtoList = flowButtonDTO.getGoToProcessFlowCase();
                        // A single target opens its detail directly with the processor role,
                        // several targets open the node chooser, and a null or empty list does
                        // nothing.
                        if (dtoList != null && dtoList.size() > 0) {
                            if (dtoList.size() == 1) {
                                Long targetFlowCaseId = dtoList.get(0).getId();
                                // Module id and status come from this case's brief, with null sent
                                // as 0; an OK result from that screen closes this page in
                                // onActivityResult.
                                FlowCaseDetailActivity.actionActivityForResult(FlowCaseSimpleDetailActivity.this,
                                        targetFlowCaseId, FlowUserType.PROCESSOR.getCode(),
                                        mFlowCaseDetailDto.getModuleId() == null ? 0 : mFlowCaseDetailDto.getModuleId(),
                                        mFlowCaseDetailDto.getStatus() == null ? 0 : mFlowCaseDetailDto.getStatus(),
                                        mEvaluateFlag);
                            } else {
                                showChooseNodeDialog(dtoList);
                            }
                        }
                        break;
                }
                break;
            case 1:
            case 3:
                // For tip types 1 and 3 nothing is fired here; the page only reloads, after a
                // confirmation when tip type 1 meets one of the same five step types.
                if (flowStepType.getCode().equals(FlowStepType.APPROVE_STEP.getCode()) ||
                        flowStepType.getCode().equals(FlowStepType.REJECT_STEP.getCode()) ||
                        flowStepType.getCode().equals(FlowStepType.ABSORT_STEP.getCode()) ||
                        flowStepType.getCode().equals(FlowStepType .SUSPEND_STEP.getCode()) ||
                        flowStepType.getCode().equals(FlowStepType .ABORT_SUSPEND_STEP.getCode())) {
                    if(buttonTipType == 1) {
                        new AlertDialog.Builder(this)
                                .setMessage(String.format("确定执行%1$s操作?", flowButtonDTO.getButtonName()))
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getFlowCaseDetailById();
                            }
                        }).create().show();
                    } else {
                        getFlowCaseDetailById();
                    }
                } else {
                    getFlowCaseDetailById();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 弹出更多menu
     *
     * @param anchorView
     */
    private void showPopup(View anchorView) {
        if (anchorView == null) {
            return;
        }

        // The list passed to the adapter is read when the popup is built; item clicks look
        // positions up in getMoreButtons of the current brief.
        final List<FlowButtonDTO> moreButtonDTOList = mFlowCaseDetailDto.getMoreButtons();
        // Built at most once per button-row rebuild, since showLogList sets mPopupWindow back to
        // null.
        if (mPopupWindow == null) {
            View contentView = getLayoutInflater().inflate(R.layout.layout_work_flow_details_more_pop, null);
            ListView listView = contentView.findViewById(R.id.list_pop);
            listView.setAdapter(new ChooseMoreAdapter(this, moreButtonDTOList));
            listView.setOnItemClickListener(new OnMildItemClickListener() {
                @Override
                public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
                    FlowButtonDTO flowButtonDTO = mFlowCaseDetailDto.getMoreButtons().get(position);
                    handleButtonClick(flowButtonDTO);
                    mPopupWindow.dismiss();
                }
            });

            // The popup is a third of the screen wide and focusable; with the transparent
            // background set below, touches outside it dismiss it.
            mPopupWindow = new PopupWindow(
                    contentView,
                    DensityUtils.displayWidth(this) / 3,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    true);
            mPopupWindow.setTouchable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setAnimationStyle(R.style.Animation_Dialog);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }

        if (!mPopupWindow.isShowing()) {
            int[] location = new int[2];
            mButtonContainer.getLocationOnScreen(location);

            // Before the first show the content is unmeasured, so the height is estimated as 48dp
            // per item, plus 1px per item, plus 10px. For three items where 48dp is 96px, that is
            // 288 + 3 + 10 = 301px.
            int popHeight = mPopupWindow.getContentView().getMeasuredHeight();
            if (popHeight == 0) {
                popHeight = moreButtonDTOList.size() * StaticUtils.dpToPixel(48) + moreButtonDTOList.size() + 10;
            }

            // The popup's top is set popHeight above the button row's top, so it opens upward over
            // the content.
            mPopupWindow.showAtLocation(mButtonContainer, Gravity.NO_GRAVITY, location[0], location[1] - popHeight);
        }
    }

    /**
     * 弹出节点选择dialog
     *
     * @param dataList
     */
    private void showChooseNodeDialog(final List<FlowCaseGoToProcessDTO> dataList) {
        if (dataList != null && dataList.size() != 0) {
            // The dialog is built once; its click listener looks positions up in the list last
            // shown, the one setDataWithRefresh displays.
            mChooseNodeList = dataList;
            // The dialog is created on the first call; later calls reuse it and only swap its
            // data.
            if (mChooseNodeDialog == null) {
                mChooseNodeDialog = new ChooseNodeDialog(this, dataList, new ChooseNodeDialog.ChooseNodeItemClickListener() {
                    @Override
                    public void click(int position) {
                        Long flowCaseId = mChooseNodeList.get(position).getId();
                        FlowCaseDetailActivity.actionActivityForResult(FlowCaseSimpleDetailActivity.this, flowCaseId,
                                FlowUserType.PROCESSOR.getCode(),
                                mFlowCaseDetailDto.getModuleId() == null ? 0 : mFlowCaseDetailDto.getModuleId(),
                                mFlowCaseDetailDto.getStatus() == null ? 0 : mFlowCaseDetailDto.getStatus(),
                                mEvaluateFlag);
                        mChooseNodeDialog.dismiss();
                    }
                });
            }

            mChooseNodeDialog.setDataWithRefresh(dataList);
            if (!mChooseNodeDialog.isShowing()) {
                mChooseNodeDialog.show();
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // An evaluation asks for a reload on success; a processed case closes this page on success.
        if (requestCode == EvaluateTaskActivity.REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                getFlowCaseDetailById();
            }
        } else if (requestCode == FlowCaseDetailActivity.REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else {
            // Any other request code with an OK result reloads after a 500 ms delay and sets this
            // page's own result to OK for its caller.
            if(resultCode == RESULT_OK) {
                //提交成功
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getFlowCaseDetailById();
                    }
                }, 500);

                setResult(Activity.RESULT_OK);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    // 重试
    @Override
    public void onUiSceneRetry() {
        // Retry from the failed scene issues the detail load again.
        getFlowCaseDetailById();
    }

    //头部信息展示数据
    public Bundle getBaseInfo() {
        // Reads the loaded brief directly, so it needs a finished load with a non-null create time
        // and status.
        Bundle bundle = new Bundle();
        bundle.putLong("createTime", mFlowCaseDetailDto.getCreateTime().getTime());
        bundle.putString("content", mFlowCaseDetailDto.getContent());
        bundle.putByte("status", mFlowCaseDetailDto.getStatus());
        bundle.putString("moduleName", mFlowCaseDetailDto.getModuleName());

        return bundle;
    }

    // Null until the first successful load.
    public FlowCaseBriefDTO getFlowCaseDetailDto() {
        return mFlowCaseDetailDto;
    }

    // Reloads the brief; the reservation branch of the payment handler calls it.
    public void refresh() {
        getFlowCaseDetailById();
    }

    public void refresh(long delayMillis) {
        // The no-argument Handler binds to the calling thread's looper, so this has to be called
        // from a thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        }, delayMillis);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu_more supplies the single item whose visibility is set below; both paths return true
        // so the menu is shown.
        this.getMenuInflater().inflate(R.menu.menu_more,menu);

        MenuItem item = menu.findItem(R.id.menu_more);
        // Deletion is offered only to the applicant, and only once the case is finished or
        // cancelled; a route without the flow user type offers none.
        if(FlowUserType.APPLIER.getCode().equalsIgnoreCase(mFlowUserType) && (mStatus == FlowCaseStatus.FINISHED.getCode() || mStatus == FlowCaseStatus.ABSORTED.getCode())){
            item.setVisible(true);
            return true;
        }
        item.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        // The sheet is created lazily and reused, while the delete confirmation is built fresh
        // each time delete is picked.
        if(item.getItemId() == R.id.menu_more) {
            if(mRemoveDialog == null) {
                ArrayList<BottomDialogItem> items = new ArrayList<>();
                items.add(new BottomDialogItem(1, "删除任务记录", 1));
                mRemoveDialog = new BottomDialog(this, items, new BottomDialog.OnBottomDialogClickListener() {
                    @Override
                    public void onClick(BottomDialogItem item) {
                        // The cancel item is ignored and closes without asking, so only the delete
                        // item leads to confirmation.
                        if(item.id == BottomDialog.ID_CANCEL) {
                            return;
                        }
                        new AlertDialog.Builder(FlowCaseSimpleDetailActivity.this)
                                .setMessage("确定删除该任务记录？")
                                .setNegativeButton(R.string.cancel, null)
                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        removeTask();
                                    }
                                }).create().show();
                    }
                });
            }

            mRemoveDialog.show();
        }
        return super.onOptionsItemMildSelected(item);
    }

    private void removeTask(){
        // The progress opened here is closed in the REQUEST_REMOVE success branch or at the top of
        // onRestError.
        showProgress("");
        DeleteFlowCaseCommand cmd = new DeleteFlowCaseCommand();
        // The delete uses the id from the launch extras, not the id of the loaded brief.
        cmd.setFlowCaseId(mFlowCaseId);

        DeleteFlowCaseRequest deleteFlowCaseRequest = new DeleteFlowCaseRequest(this, cmd);
        deleteFlowCaseRequest.setId(REQUEST_REMOVE);
        deleteFlowCaseRequest.setRestCallback(this);
        executeRequest(deleteFlowCaseRequest.call());
    }

    // Default EventBus thread mode, so this runs on the thread that posted the event.
    @Subscribe
    public void getRefreshFlowCaseEvent(RefreshFlowCaseEvent refreshFlowCaseEvent){
        long flowCaseId = refreshFlowCaseEvent.getFlowCaseId();
        Long detailId = mFlowCaseDetailDto==null?null:mFlowCaseDetailDto.getId();
        // Only a positive id matching the loaded case triggers a reload; before the first load
        // nothing happens.
        if(detailId != null && flowCaseId > 0 && flowCaseId == detailId.longValue()){
            getFlowCaseDetailById();
        }
    }


}
