/*
 * Shows the attendance punch screen for one organization and sends the punch itself. On lazy load
 * it fires the day-status and supportive-address requests in parallel. Each callback stores its
 * response, and whichever arrives second ends the loading page. The day status picks the screen
 * mode: unset rule, rest day, not yet time, finished, or an on/off-duty punch. The address list
 * picks a Wi-Fi, location or combined status area view. That view reports readiness through
 * onStatusChange and supplies the prepared punch request. After a successful punch the day status
 * is fetched again, and a timer also refetches it at the server's expiry time.
 */
package com.taltevo.android.oa.punch.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.nirvana.base.Progress;
import com.taltevo.android.oa.base.ui.OABaseFragment;
import com.taltevo.android.oa.punch.rest.GetPunchDayStatusRequest;
import com.taltevo.android.oa.punch.rest.ListPunchSupportiveAddressRequest;
import com.taltevo.android.oa.punch.utils.PunchUtils;
import com.taltevo.android.oa.punch.view.LocatePunchStatusAreaView;
import com.taltevo.android.oa.punch.view.PunchProgressView;
import com.taltevo.android.oa.punch.view.PunchStatusAreaView;
import com.taltevo.android.oa.punch.view.WifiAndLocatePunchStatusAreaView;
import com.taltevo.android.oa.punch.view.WifiPunchStatusAreaView;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.techpark.punch.PunchClockRestResponse;
import com.taltevo.android.router.Route;
import com.taltevo.android.router.Router;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.techpark.punch.ClockCode;
import com.taltevo.rest.techpark.punch.GetPunchDayStatusCommand;
import com.taltevo.rest.techpark.punch.GetPunchDayStatusResponse;
import com.taltevo.rest.techpark.punch.ListPunchSupportiveAddressCommand;
import com.taltevo.rest.techpark.punch.ListPunchSupportiveAddressCommandResponse;
import com.taltevo.rest.techpark.punch.PunchClockCommand;
import com.taltevo.rest.techpark.punch.PunchClockResponse;
import com.taltevo.rest.techpark.punch.PunchGeoPointDTO;
import com.taltevo.rest.techpark.punch.PunchGetPunchDayStatusRestResponse;
import com.taltevo.rest.techpark.punch.PunchIntevalLogDTO;
import com.taltevo.rest.techpark.punch.PunchListPunchSupportiveAddressRestResponse;
import com.taltevo.rest.techpark.punch.PunchLogDTO;
import com.taltevo.rest.techpark.punch.PunchStatus;
import com.taltevo.rest.techpark.punch.PunchType;
import com.taltevo.rest.techpark.punch.admin.PunchWiFiDTO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own callback for three roles: the loading page (Progress.Callback), the status area
 * view (OnStatusChangeListener), and every REST request it sends, which are told apart by request
 * id.
 */
public class PunchNormalFragment extends OABaseFragment implements Progress.Callback, PunchStatusAreaView.OnStatusChangeListener, RestCallback {

    private static final String TAG = "PunchNormalFragment";

    /**
     * Parses the full server timestamp of a successful punch so HHMM_FORMAT can reduce it, e.g. a
     * time part of 08:59:30 becomes "08:59"; instances are per fragment because SimpleDateFormat
     * is not thread-safe.
     */
    private final SimpleDateFormat YYYYMMDD_HHMMSS_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private final SimpleDateFormat HHMM_FORMAT = new SimpleDateFormat("HH:mm", Locale.CHINA);

    /**
     * 打卡完成回调
     */
    public interface OnPunchCompleteListener {
        void onPunchComplete(Bundle bundle);
    }

    /**
     * Request ids set on each outgoing request and switched on in onRestComplete, onRestError and
     * onRestStateChanged to route results.
     */
    private static final int REQUEST_GET_PUNCH_DAY_STATUS = 1;;
    private static final int REQUEST_LIST_PUNCH_SUPPORT_ADDRESS = 2;
    private static final int REQUEST_PUNCH_CLOCK = 3;

    /**
     * Bit flags OR-ed together in parseListPunchSupportAddress; a value of 3 means both Wi-Fi and
     * geo points are configured.
     */
    private static final byte PUNCH_STATUS_AREA_CODE_WIFI = 1;
    private static final byte PUNCH_STATUS_AREA_CODE_GEO_POINT = 1 << 1;

    private FragmentActivity mActivity;
    private FrameLayout mContainer;

    private RelativeLayout mRlPunchContainer;
    private FrameLayout mFlPunchStatusContainer;
    private RelativeLayout mRlPunchButtonContainer;
    private LinearLayout mLlPunchRuleContainer;

    private ImageView mIvPunchRuleIcon;
    private TextView mTvPunchRuleTitle;
    private TextView mTvPunchRuleHint;
    private TextView mTvOverTimeHint;
    private TextView mTvPunchRuleUrl;
    private PunchProgressView mPunchProgressView;

    private Progress mProgress;
    private String mPunchTimeText;

    private OnPunchCompleteListener mOnCompleteListener;
    /**
     * Created once with the fragment and cancelled in onDestroyView; a cancelled java.util.Timer
     * accepts no further tasks.
     */
    private Timer mPunchTimeUpdateTimer = new Timer();
    private PunchStatusAreaView mPunchStatusAreaView;

    private PunchType mPunchType;
    /**
     * Timer tasks run on the Timer's own background thread, so they post through this Handler to
     * reach its looper thread before making requests.
     */
    private Handler mHandler = new Handler();
    /**
     * Non-null once the day status has loaded; the address callback checks it to decide whether
     * loading is complete, and the punch click reads it.
     */
    private GetPunchDayStatusResponse mGetPunchDayStatusResponse;
    /**
     * Non-null once the address list has loaded; the day-status callback checks it the same way,
     * so the two requests may finish in either order.
     */
    private ListPunchSupportiveAddressCommandResponse mListPunchSupportiveAddressCommandResponse;
    /**
     * Set through updateRuleUI, possibly before the views exist; initData re-applies it once they
     * do.
     */
    private String mPunchRuleURL;

    /**
     * Defaults to the workbench organization; a Bundle argument "organizationId" overrides it in
     * parseArgument.
     */
    private long mOrganizationId = WorkbenchHelper.getOrgId();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root and returned as is; mProgress later attaches to this
        // container.
        mContainer = (FrameLayout) inflater.inflate(R.layout.fragment_punch_normal, null);
        return mContainer;
    }

    /**
     * Order matters: the organization id must be parsed before initData sends requests, and
     * initViews creates mPunchProgressView, mProgress and mTvPunchRuleUrl, which initListener and
     * initData use.
     */
    private void initialize() {
        this.mActivity = getActivity();
        parseArgument();
        initViews();
        initListener();
        initData();
    }

    @Override
    protected void lazyFetchData() {
        initialize();
    }

    @Override
    public void onDestroyView() {
        // Stops any pending expiry refresh and lets the status area view free its resources before
        // the views go away.
        if (mPunchTimeUpdateTimer != null) mPunchTimeUpdateTimer.cancel();
        if (mPunchStatusAreaView != null) mPunchStatusAreaView.onDestroy();
        super.onDestroyView();
    }

    private void parseArgument() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mOrganizationId = bundle.getLong("organizationId", mOrganizationId);
        }
    }

    private void initViews() {
        mRlPunchContainer = (RelativeLayout) findViewById(R.id.relative_punch_container);
        mLlPunchRuleContainer = (LinearLayout) findViewById(R.id.linear_punch_rule_container);
        mIvPunchRuleIcon = (ImageView) findViewById(R.id.iv_punch_rule_icon);
        mTvPunchRuleTitle = (TextView) findViewById(R.id.tv_punch_rule_title);
        mTvPunchRuleHint = (TextView) findViewById(R.id.tv_punch_rule_hint);
        mTvOverTimeHint = (TextView) findViewById(R.id.tv_over_time_hint);
        mTvPunchRuleUrl = (TextView) findViewById(R.id.tv_punch_rule_url);

        mFlPunchStatusContainer = (FrameLayout) findViewById(R.id.frame_punch_status_container);

        mRlPunchButtonContainer = (RelativeLayout) findViewById(R.id.relative_punch_button_container);
        // The punch button is built in code and added to its container rather than declared in the
        // layout.
        mPunchProgressView = new PunchProgressView(mActivity);
        mRlPunchButtonContainer.addView(mPunchProgressView.getView());
        mPunchProgressView.setOnPunchClickListener(new PunchProgressView.OnPunchClickListener() {
            // Returns true only when the leave-early confirmation dialog is shown instead of
            // punching; every other path starts the punch and returns false.
            @Override
            public boolean onPunchClick() {
                // Relies on the day status having loaded, since the button only becomes reachable
                // through the status area view built after it.
                Long currTime = mGetPunchDayStatusResponse.getPunchNormalTime();
                PunchType type = PunchType.fromCode(mGetPunchDayStatusResponse.getPunchType());
                switch (type) {
                    case OFF_DUTY:
                    case FINISH:
                        // An off-duty or finished punch while the clock status is LEAVEEARLY asks
                        // for confirmation first; the dialog's own button then runs the same punch
                        // steps.
                        Byte clockStatus = mGetPunchDayStatusResponse.getClockStatus();
                        if (clockStatus != null && clockStatus == PunchStatus.LEAVEEARLY.getCode()) {
                            showLeaveEarlyDialog(currTime);
                            return true;
                        }
                        // State 1 puts the button into its in-progress look until onRestComplete,
                        // onRestError or a QUIT state sets 0 or 2.
                        mPunchProgressView.update(1);
                        mPunchProgressView.setPunchTimeText("正在打卡...");
                        punchClock();
                        break;
                    case ON_DUTY:
                        mPunchProgressView.update(1);
                        mPunchProgressView.setPunchTimeText("正在打卡...");
                        punchClock();
                        break;
                    // Overtime punches differ only in the progress text; the request is built the
                    // same way.
                    case OVERTIME_ON_DUTY:
                        mPunchProgressView.update(1);
                        mPunchProgressView.setPunchTimeText("签到中...");
                        punchClock();
                        break;
                    case OVERTIME_OFF_DUTY:
                        mPunchProgressView.update(1);
                        mPunchProgressView.setPunchTimeText("签退中...");
                        punchClock();
                        break;
                    default:
                        mPunchProgressView.update(1);
                        mPunchProgressView.setPunchTimeText("正在打卡...");
                        punchClock();
                        break;
                }
                return false;
            }
        });
        mProgress = new Progress(mActivity, this);
        mProgress.attach(mContainer, mRlPunchContainer);
    }


    /**
     * Builds the early-leave warning. It formats the normal punch time relative to the punch date
     * and compares it with the rule's off-duty time, index 1 of the interval's logs. For example,
     * a rule time of 18:00 and a normal time of 18:30 give "18:30 下班（弹性上下班设置）", while matching
     * times give just "18:30 下班".
     */
    private void showLeaveEarlyDialog(Long currTime) {
        // Interval numbers are 1-based; 1 is used when the server sends none.
        int intervalNo = 1;
        if(mGetPunchDayStatusResponse.getPunchIntervalNo() != null){
            intervalNo = mGetPunchDayStatusResponse.getPunchIntervalNo();
        }
        String currTimeStr = PunchUtils.getPreHHMMByMillisecond(mGetPunchDayStatusResponse.getPunchDate(), currTime);
        String connTime = getCommuterTime(intervalNo, 1);//弹性上下班时间
        String hintMessage = currTimeStr  + " 下班";
        if(!connTime.equals(currTimeStr)){
            hintMessage += "（弹性上下班设置）";
        }
        // The negative button is the one that punches; the positive "cancel" button has no
        // listener, so the dialog only closes.
        AlertDialog dialog = new AlertDialog.Builder(mActivity).setTitle("未到弹性下班时间").setMessage(hintMessage).setNegativeButton("下班打卡", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mPunchProgressView.update(1);
                mPunchProgressView.setPunchTimeText("正在打卡...");
                punchClock();
            }
        }).setPositiveButton("取消", null).create();
        dialog.show();
    }

    private void initListener() {
        // Opens the rule page in the in-app browser route, and does nothing while no URL has been
        // set.
        mTvPunchRuleUrl.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if(!TextUtils.isEmpty(mPunchRuleURL)) {
                    Router.open(new Route.Builder(mActivity).path("zl://browser/i").withParam("displayName", "考勤规则").withParam("url", mPunchRuleURL).build());
                }
            }
        });
    }

    /**
     * The two requests run in parallel with no guaranteed order, so each completion handler checks
     * whether the other response is already present.
     */
    private void initData() {
        // Applies a URL that updateRuleUI stored before mTvPunchRuleUrl existed.
        updateRuleUI(mPunchRuleURL);
        mProgress.loading();
        getPunchDayStatus();
        listPunchSupportAddress();
    }

    /**
     * Also called by the expiry timer and after a successful punch to refresh the screen.
     */
    private void getPunchDayStatus() {
        GetPunchDayStatusCommand cmd = new GetPunchDayStatusCommand();
        cmd.setEnterpriseId(mOrganizationId);

        GetPunchDayStatusRequest request = new GetPunchDayStatusRequest(TaltevoApp.getContext(), cmd);
        request.setId(REQUEST_GET_PUNCH_DAY_STATUS);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void listPunchSupportAddress() {
        ListPunchSupportiveAddressCommand cmd = new ListPunchSupportiveAddressCommand();
        cmd.setEnterpriseId(mOrganizationId);

        ListPunchSupportiveAddressRequest request = new ListPunchSupportiveAddressRequest(TaltevoApp.getContext(), cmd);
        request.setId(REQUEST_LIST_PUNCH_SUPPORT_ADDRESS);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * 打卡
     */
    private void punchClock() {
        // Reuses the request the current status area view has prepared, so mPunchStatusAreaView
        // must already exist; only the punch type and routing are added here.
        RestRequestBase request = mPunchStatusAreaView.getRequest();
        PunchClockCommand cmd = (PunchClockCommand) request.getCommand();

        Byte punchType = mGetPunchDayStatusResponse.getPunchType();
        // A FINISH day state is sent as an OFF_DUTY punch, so punching again after finishing
        // records another off-duty punch.
        if (punchType != null && punchType == PunchType.FINISH.getCode()) {
            punchType = PunchType.OFF_DUTY.getCode();
        }
        cmd.setPunchType(punchType);
        request.setId(REQUEST_PUNCH_CLOCK);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public void todoAfterEmpty() {

    }

    /**
     * The error page's retry reloads both requests from scratch.
     */
    @Override
    public void todoAfterError() {
        initData();
    }

    /**
     * The network-blocked page's retry also reloads both requests.
     */
    @Override
    public void todoAfterNetworkBlocked() {
        initData();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Detaches this fragment from the request once it has answered, so no further callbacks
        // reach it.
        request.setRestCallback(null);
        int id = request.getId();
        switch (id) {
            case REQUEST_GET_PUNCH_DAY_STATUS:
                // The cast is safe only because this id is set on GetPunchDayStatusRequest alone.
                mGetPunchDayStatusResponse = ((PunchGetPunchDayStatusRestResponse)response).getResponse();
                mPunchType = null;
                if(mGetPunchDayStatusResponse.getPunchType() != null) {
                    mPunchType = PunchType.fromCode(mGetPunchDayStatusResponse.getPunchType());
                }

                // With no punch type, parseGetPunchDayStatus shows the unset-rule page, and
                // loading ends without waiting for addresses.
                if (mPunchType == null) {
                    parseGetPunchDayStatus();
                    mProgress.loadingSuccess();
                } else if(mPunchType.equals(PunchType.FINISH)) {
                    finishUI();
                    mProgress.loadingSuccess();
                } else {
                    parseGetPunchDayStatus();

                    // Loading ends here only if the address list arrived first; otherwise the
                    // address branch ends it.
                    boolean success = mListPunchSupportiveAddressCommandResponse != null?true:false;
                    if (success) {
                        // Overtime types skip building the status area until the user taps the
                        // overtime hint in notWorkdayUI.
                        if (!(mPunchType.equals(PunchType.OVERTIME_ON_DUTY)) && (!mPunchType.equals(PunchType.OVERTIME_OFF_DUTY))) {
                            parseListPunchSupportAddress();
                        }
                        mProgress.loadingSuccess();
                    }
                }
                break;
            case REQUEST_LIST_PUNCH_SUPPORT_ADDRESS:
                mListPunchSupportiveAddressCommandResponse = ((PunchListPunchSupportiveAddressRestResponse)response).getResponse();
                // Caches the address list as JSON under the request's API key.
                LocalPreferences.saveString(mActivity, request.getApiKey(), GsonHelper.toJson(mListPunchSupportiveAddressCommandResponse));

                // Needs the punch type from the day status; if that has not arrived yet, the
                // day-status branch builds the status area later.
                if (mPunchType != null && !(mPunchType.equals(PunchType.OVERTIME_ON_DUTY)) && (!mPunchType.equals(PunchType.OVERTIME_OFF_DUTY))) {
                    parseListPunchSupportAddress();
                }
                boolean success = mGetPunchDayStatusResponse != null?true:false;
                if (success) {
                    mProgress.loadingSuccess();
                }
                break;
            case REQUEST_PUNCH_CLOCK:
                // Vibrates on every completed punch response, whether the punch succeeded or not.
                vibrator();
                PunchClockRestResponse clockResponse = (PunchClockRestResponse)response;
                // A non-OK error code falls through to break with no UI change.
                if (clockResponse.getErrorCode() == RestRequestBase.ERROR_CODE_OK) {
                    PunchClockResponse punchClockResponse = clockResponse.getResponse();

                    // On success the button text names the action and the HH:mm time, update(2)
                    // marks the punch done, the status area is released, and the day status is
                    // fetched again for the next state.
                    if(punchClockResponse.getPunchCode() == ClockCode.SUCESS.getCode()) {
                        Date date = null;
                        try {
                            date = YYYYMMDD_HHMMSS_FORMAT.parse(punchClockResponse.getPunchTime());
                            String dateString = HHMM_FORMAT.format(date);
                            PunchClockCommand cmd = (PunchClockCommand) request.getCommand();
                            Byte punchType = cmd.getPunchType();
                            // Reads the type actually sent, after the FINISH to OFF_DUTY mapping
                            // in punchClock; null and other types show the generic success text.
                            if(punchType == null){
                                mPunchProgressView.setPunchTimeText("打卡成功 " + dateString);
                            }else if(punchType == PunchType.OVERTIME_ON_DUTY.getCode()) {
                                mPunchProgressView.setPunchTimeText("签到成功 " + dateString);
                            }else if(punchType == PunchType.OVERTIME_OFF_DUTY.getCode()) {
                                mPunchProgressView.setPunchTimeText("签退成功 " + dateString);
                            }else{
                                mPunchProgressView.setPunchTimeText("打卡成功 " + dateString);
                            }
                            mPunchProgressView.update(2);
                            mPunchStatusAreaView.release();
                            getPunchDayStatus();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        return true;
                    } else {
                        // A completed request with a non-success punch code returns the button to
                        // state 0 and restores the rule-time text saved by onDutyUI or offDutyUI.
                        ToastManager.show(mActivity, R.string.punch_fail);
                        mPunchProgressView.update(0);
                        mPunchProgressView.setPunchTimeText(mPunchTimeText);
                    }
                }
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Only notifies the listener, passing the organization id and the day status serialized as
     * JSON; no views in this fragment change.
     */
    private void finishUI() {
        if (mOnCompleteListener != null) {
            Bundle bundle = new Bundle();
            bundle.putLong("organizationId", mOrganizationId);
            bundle.putString("get_punch_day_status", GsonHelper.toJson(mGetPunchDayStatusResponse));
            mOnCompleteListener.onPunchComplete(bundle);
        }
    }

    /**
     * Chooses the status area view from which address types are configured. For example, two geo
     * points and no Wi-Fi give status 2 and a location-only view. If both lists are empty or null,
     * status 0 falls to the default combined view.
     */
    private void parseListPunchSupportAddress() {
        if (mListPunchSupportiveAddressCommandResponse == null) {
            return;
        }

        /** 最终显示的考勤模式：bit0：wifi打卡，bit1：定位打卡 */
        if (mPunchProgressView.getState() == 2) {
            return;
        }
        int status = 0;
        {
            List<PunchGeoPointDTO> geoPoints = mListPunchSupportiveAddressCommandResponse.getGeoPoints();
            List<PunchWiFiDTO> wifionfigs = mListPunchSupportiveAddressCommandResponse.getWifis();
            if (geoPoints != null && geoPoints.size() > 0) {
                status |= PUNCH_STATUS_AREA_CODE_GEO_POINT;
            }
            if (wifionfigs != null && wifionfigs.size() > 0) {
                status |= PUNCH_STATUS_AREA_CODE_WIFI;
            }
        }

        // The previous view is released before its layout is removed, so two views never run
        // together.
        if (mPunchStatusAreaView != null) {
            mPunchStatusAreaView.release();
            mFlPunchStatusContainer.removeAllViews();
        }

        switch (status) {
            case PUNCH_STATUS_AREA_CODE_WIFI:
                // 仅 wifi 打卡
                mPunchStatusAreaView = new WifiPunchStatusAreaView(mActivity, mListPunchSupportiveAddressCommandResponse, mOrganizationId);
                break;

            case PUNCH_STATUS_AREA_CODE_GEO_POINT:
                // 仅定位打卡
                mPunchStatusAreaView = new LocatePunchStatusAreaView(mActivity, mListPunchSupportiveAddressCommandResponse, mOrganizationId);
                break;

            case PUNCH_STATUS_AREA_CODE_WIFI | PUNCH_STATUS_AREA_CODE_GEO_POINT:
                // wifi & 定位打卡
                mPunchStatusAreaView = new WifiAndLocatePunchStatusAreaView(mActivity, mListPunchSupportiveAddressCommandResponse, mOrganizationId);
                break;
            default:
                // wifi & 定位打卡
                mPunchStatusAreaView = new WifiAndLocatePunchStatusAreaView(mActivity, mListPunchSupportiveAddressCommandResponse, mOrganizationId);
                break;
        }

        // From here on the new view drives button versus status-area visibility through
        // onStatusChange.
        mPunchStatusAreaView.setOnStatusChangeListener(this);
        mFlPunchStatusContainer.addView(mPunchStatusAreaView.getView());
    }

    /**
     * Resets both hint views, routes to the UI for the current punch type, and then schedules a
     * refresh at the server's expiry time. Like parseListPunchSupportAddress, it does nothing
     * right after a successful punch (state 2).
     */
    private void parseGetPunchDayStatus() {
        if (mGetPunchDayStatusResponse == null || mPunchProgressView.getState() == 2) {
            return;
        }
        mTvOverTimeHint.setVisibility(View.GONE);
        mTvPunchRuleHint.setVisibility(View.VISIBLE);
        if(mPunchType == null){
            unSetingRuleUI();
        }else {
            switch (mPunchType) {
                case ON_DUTY:
                    onDutyUI();
                    break;
                case OVERTIME_ON_DUTY:
                    notWorkdayUI();
                    break;
                case OFF_DUTY:
                    offDutyUI();
                    break;
                case OVERTIME_OFF_DUTY:
                    notWorkdayUI();
                    break;
                case FINISH:
                    finishUI();
                    break;
                case NOT_WORKDAY:
                    notWorkdayUI();
                    break;
                case NOT_WORKTIME:
                    notWorkTimeUI();
                    break;
                case MEIPAIBAN:
                    meipaibanUI();
                    break;
                default:
                    defaultUI();
                    break;
            }
        }

        // Expiry is treated as epoch milliseconds; Timer.schedule with a Date already in the past
        // runs the task immediately.
        Long expiryTime = mGetPunchDayStatusResponse.getExpiryTime();
        if (expiryTime != null) {
            if (!isFinishing() && getView() != null) {
                mPunchTimeUpdateTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                getPunchDayStatus();
                            }
                        });
                    }
                }, new Date(expiryTime));
            }
        }




    }
    /**
     * Switches to the overtime sign-out button once the user opts in. A status of 4 from the area
     * view means the button can be shown, and the time text is emptied because overtime has no
     * rule time.
     */
    private void overtimeOffDuty(){
        boolean wifiSuccess = (mPunchStatusAreaView != null && mPunchStatusAreaView.getStatus() == 4);
        updateUIByPunchStatus(wifiSuccess);

        mPunchTimeText = "";
        mPunchProgressView.setPunchTimeText(mPunchTimeText);
        mPunchProgressView.setPunchInterval("签退");
    }

    /**
     * Same as the sign-out case but labelled as an overtime sign-in.
     */
    private void overtimeOnDutyUI() {
        boolean wifiSuccess = (mPunchStatusAreaView != null && mPunchStatusAreaView.getStatus() == 4);
        updateUIByPunchStatus(wifiSuccess);

        mPunchTimeText = "";
        mPunchProgressView.setPunchTimeText(mPunchTimeText);
        mPunchProgressView.setPunchInterval("签到");
    }
    /**
     * Shows the "not yet time" page. The hint shows a time derived from now and the expiry time,
     * and only when the chosen interval exists and has at least one log. For example, interval 2
     * needs at least two intervals and reads element 1; otherwise the hint reads just "开始打卡".
     */
    private void notWorkTimeUI() {
        int intervalNo = 1;
        if(mGetPunchDayStatusResponse.getPunchIntervalNo() != null){
            intervalNo = mGetPunchDayStatusResponse.getPunchIntervalNo();
        }
        mFlPunchStatusContainer.setVisibility(View.GONE);
        mRlPunchButtonContainer.setVisibility(View.GONE);
        mLlPunchRuleContainer.setVisibility(View.VISIBLE);

        mIvPunchRuleIcon.setBackgroundResource(R.drawable.punchclock_punch_notsetup_icon);
        mTvPunchRuleTitle.setText("未到打卡时间");
        String timeText = "";
        if(mGetPunchDayStatusResponse.getIntervals() != null && mGetPunchDayStatusResponse.getIntervals().size() >= intervalNo) {
            PunchIntevalLogDTO intevalLogDTO = mGetPunchDayStatusResponse.getIntervals().get(intervalNo - 1);
            if (intevalLogDTO != null && intevalLogDTO.getPunchLogs() != null && intevalLogDTO.getPunchLogs().size() > 0
                    && mGetPunchDayStatusResponse.getExpiryTime() != null) {
                String nowString = PunchUtils.getPreHHMMByTimestamp(System.currentTimeMillis(), mGetPunchDayStatusResponse.getExpiryTime());

                timeText = nowString;
            }
        }

        mTvPunchRuleHint.setText(timeText + "开始打卡");
    }
    /**
     * The off-duty rule time is punch log index 1 of the current interval; "下班时间 " followed by an
     * empty string is shown if it is missing.
     */
    private void offDutyUI() {
        boolean wifiSuccess = (mPunchStatusAreaView != null && mPunchStatusAreaView.getStatus() == 4);
        int intervalNo = 1;
        if(mGetPunchDayStatusResponse.getPunchIntervalNo() != null){
             intervalNo = mGetPunchDayStatusResponse.getPunchIntervalNo();
        }
        updateUIByPunchStatus(wifiSuccess);

        mPunchTimeText = "下班时间 " + getCommuterTime(intervalNo, 1);
        mPunchProgressView.setPunchTimeText(mPunchTimeText);
        mPunchProgressView.setPunchInterval("下班打卡");
    }
    /**
     * The on-duty rule time is punch log index 0 of the current interval; the text is saved in
     * mPunchTimeText so failed punches can restore it.
     */
    private void onDutyUI() {
        boolean wifiSuccess = (mPunchStatusAreaView != null && mPunchStatusAreaView.getStatus() == 4);
        int intervalNo = mGetPunchDayStatusResponse.getPunchIntervalNo() != null ? mGetPunchDayStatusResponse.getPunchIntervalNo() : 1;
        updateUIByPunchStatus(wifiSuccess);

        mPunchTimeText = "上班时间 " + getCommuterTime(intervalNo, 0);
        mPunchProgressView.setPunchTimeText(mPunchTimeText);
        mPunchProgressView.setPunchInterval("上班打卡");
    }

    /**
     * Fallback for unlisted punch types: shows an empty rule page with no icon or text.
     */
    private void defaultUI() {
        mFlPunchStatusContainer.setVisibility(View.GONE);
        mRlPunchButtonContainer.setVisibility(View.GONE);
        mLlPunchRuleContainer.setVisibility(View.VISIBLE);

        mIvPunchRuleIcon.setBackgroundDrawable(null);
        mTvPunchRuleTitle.setText("");
        mTvPunchRuleHint.setText("");
    }
    private void meipaibanUI() {
        mFlPunchStatusContainer.setVisibility(View.GONE);
        mRlPunchButtonContainer.setVisibility(View.GONE);
        mLlPunchRuleContainer.setVisibility(View.VISIBLE);

        mIvPunchRuleIcon.setBackgroundResource(R.drawable.punchclock_punch_notsetup_icon);
        mTvPunchRuleTitle.setText("未安排班次");
        mTvPunchRuleHint.setText("请通知管理人员设置");
    }


    /**
     * Rest-day page. For the two overtime types it shows the overtime hint instead of the rule
     * hint; a plain rest day shows an empty hint and no overtime entry.
     */
    private void notWorkdayUI() {
        mFlPunchStatusContainer.setVisibility(View.GONE);
        mRlPunchButtonContainer.setVisibility(View.GONE);
        mLlPunchRuleContainer.setVisibility(View.VISIBLE);
        mIvPunchRuleIcon.setBackgroundResource(R.drawable.punchclock_punch_done_icon);
        switch (mPunchType) {
            case OVERTIME_ON_DUTY:
                mTvOverTimeHint.setVisibility(View.VISIBLE);
                mTvPunchRuleHint.setVisibility(View.GONE);
                mTvPunchRuleTitle.setText("今日休息");
                break;
            case OVERTIME_OFF_DUTY:
                mTvOverTimeHint.setVisibility(View.VISIBLE);
                mTvPunchRuleHint.setVisibility(View.GONE);
                mTvPunchRuleTitle.setText("今日休息");
                break;
            default:
                mTvOverTimeHint.setVisibility(View.GONE);
                mTvPunchRuleHint.setVisibility(View.VISIBLE);
                mTvPunchRuleHint.setText("");
                mTvPunchRuleTitle.setText("今日休息，无需打卡");

                break;
        }
        // The listener is reset on every call. A tap switches to the overtime punch UI and then
        // builds the status area that onRestComplete skipped for overtime types.
        mTvOverTimeHint.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                  switch (mPunchType){
                      case OVERTIME_ON_DUTY:
                          overtimeOnDutyUI();
                          parseListPunchSupportAddress();
                          break;
                      case OVERTIME_OFF_DUTY:
                          overtimeOffDuty();
                          parseListPunchSupportAddress();
                          break;
                  }
            }
        });

    }

    /**
     * Also used by onRestError when either load fails with code 10010.
     */
    private void unSetingRuleUI() {
        mFlPunchStatusContainer.setVisibility(View.GONE);
        mRlPunchButtonContainer.setVisibility(View.GONE);
        mLlPunchRuleContainer.setVisibility(View.VISIBLE);

        mIvPunchRuleIcon.setBackgroundResource(R.drawable.punchclock_punch_notsetup_icon);
        mTvPunchRuleTitle.setText("未设置打卡规则");
        mTvPunchRuleHint.setText("请通知管理人员设置");
    }

    /**
     * Returns the HH:mm rule time of punch log index in the 1-based interval, or an empty string
     * if the interval or log is missing. For example, (1, 1) reads
     * intervals[0].punchLogs[1].ruleTime, formatted relative to the punch date.
     */
    private String getCommuterTime(int intervalNo, int index) {
        String timeText = "";
        if(mGetPunchDayStatusResponse.getIntervals() != null && mGetPunchDayStatusResponse.getIntervals().size() >= intervalNo) {
            PunchIntevalLogDTO intevalLogDTO = mGetPunchDayStatusResponse.getIntervals().get(intervalNo - 1);
            if (intevalLogDTO != null && intevalLogDTO.getPunchLogs() != null && intevalLogDTO.getPunchLogs().size() > index) {
                String text = PunchUtils.getPreHHMMByMillisecond(mGetPunchDayStatusResponse.getPunchDate(), intevalLogDTO.getPunchLogs().get(index).getRuleTime());
                timeText = text;
            }
        }
        return timeText;
    }

    /**
     * Shows exactly one of the punch button or the status area, and always hides the rule page.
     */
    private void updateUIByPunchStatus(boolean wifiSuccessed) {
        if (wifiSuccessed) { // show punch button
            mFlPunchStatusContainer.setVisibility(View.GONE);
            mRlPunchButtonContainer.setVisibility(View.VISIBLE);
            mLlPunchRuleContainer.setVisibility(View.GONE);
        } else {
            mFlPunchStatusContainer.setVisibility(View.VISIBLE);
            mRlPunchButtonContainer.setVisibility(View.GONE);
            mLlPunchRuleContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String message) {
        request.setRestCallback(null);
        boolean processed = false;
        switch (request.getId()) {
            case REQUEST_GET_PUNCH_DAY_STATUS:
            case REQUEST_LIST_PUNCH_SUPPORT_ADDRESS:
                if(error == 10010){
                    //没有规则设置
                    unSetingRuleUI();
                    processed = true;
                    mProgress.loadingSuccess();
                    break;
                }
                mProgress.error(R.drawable.uikit_blankpage_no_wifi_icon, "获取数据失败", "重试");
                break;
            case REQUEST_PUNCH_CLOCK:
                // Every punch failure first returns the button to state 0 with the saved rule-time
                // text, then vibrates and picks a toast by code; code 13000 shows none.
                mPunchProgressView.update(0);
                mPunchProgressView.setPunchTimeText(mPunchTimeText);
                vibrator();
                switch (error) {
                    case 10001:
                        ToastManager.show(mActivity, R.string.punch_fail);
                        break;
                    case 10006:
                        ToastManager.show(mActivity, R.string.punch_exception_wifi_unconnected);
                        break;
                    case 10007:
                        ToastManager.show(mActivity, R.string.punch_exception_wifi_wrong);
                        break;
                    case 10008:
                        ToastManager.show(mActivity, R.string.punch_exception_wifi_wrong_and_out_of_range);
                        break;
                    case 10010:
                        ToastManager.show(mActivity, R.string.punch_exception_rule_unset);
                        break;
                    case 13000:
                        break;
                    default:
                        // Codes not listed above get a failure message that depends on whether the
                        // day is an overtime sign-in, an overtime sign-out, or a normal punch.
                        switch (mPunchType){
                            case OVERTIME_ON_DUTY:
                                ToastManager.show(mActivity, getString(R.string.overtime_on_duty_fail));
                                break;
                            case OVERTIME_OFF_DUTY:
                                ToastManager.show(mActivity, getString(R.string.overtime_off_duty_fail));
                                break;
                            default:
                                ToastManager.show(mActivity, R.string.punch_fail_normal);
                                break;
                        }
                        break;
                }
                processed = true;
                break;
            default:
                break;
        }

        return processed;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case QUIT:
                request.setRestCallback(null);
                switch (request.getId()) {
                    case REQUEST_GET_PUNCH_DAY_STATUS:
                    case REQUEST_LIST_PUNCH_SUPPORT_ADDRESS:
                        mProgress.networkblocked();
                        break;
                    case REQUEST_PUNCH_CLOCK:
                        mPunchProgressView.update(0);
                        mPunchProgressView.setPunchTimeText(mPunchTimeText);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * @param status 4: show the punch button.
     *               3: show the status area and vibrate.
     *               5: show the status area.
     */
    @Override
    public void onStatusChange(byte status) {
         // Ignores status changes before the day status has given a type, and for types whose code
         // lies strictly between OFF_DUTY and OVERTIME_ON_DUTY, which are non-punching pages.
         if(mPunchType == null || (mPunchType.getCode() > PunchType.OFF_DUTY.getCode()
                 && mPunchType.getCode() < PunchType.OVERTIME_ON_DUTY.getCode())){
             return;
         }

        // Vibration is allowed only while this fragment is resumed and its parent, if any, is not
        // hidden.
        boolean stateResume = !isFinishing() && isResumed() && (getParentFragment() == null || !getParentFragment().isHidden());
        boolean caseNow = false;
        boolean caseOvertime = false;
        if(mGetPunchDayStatusResponse != null && mGetPunchDayStatusResponse.getPunchType() != null){
            Byte punchType = mGetPunchDayStatusResponse.getPunchType();
            if(punchType == PunchType.ON_DUTY.getCode() || punchType == PunchType.OFF_DUTY.getCode()){
                caseNow = true;
            }
            if(punchType == PunchType.OVERTIME_ON_DUTY.getCode() || punchType == PunchType.OVERTIME_OFF_DUTY.getCode()){
                caseOvertime = true;
            }

        }
        // Vibration also needs a normal or overtime on/off-duty type; the visibility changes below
        // happen regardless.
        boolean caseVibrator = stateResume && (caseNow || caseOvertime);
        boolean vibrator = false;
        if (status == 4) {
            if (caseVibrator)
                vibrator = true;
            mFlPunchStatusContainer.setVisibility(View.GONE);
            mRlPunchButtonContainer.setVisibility(View.VISIBLE);
            mLlPunchRuleContainer.setVisibility(View.GONE);
        } else if (status == 5) {
            mFlPunchStatusContainer.setVisibility(View.VISIBLE);
            mRlPunchButtonContainer.setVisibility(View.GONE);
            mLlPunchRuleContainer.setVisibility(View.GONE);
        } else {
            mFlPunchStatusContainer.setVisibility(View.VISIBLE);
            mRlPunchButtonContainer.setVisibility(View.GONE);
            mLlPunchRuleContainer.setVisibility(View.GONE);
            if(status == 3 && caseVibrator){
                vibrator = true;
            }
        }
        if (vibrator) {
            vibrator();
        }
    }

    /**
     * Pattern {100, 400} with repeat -1 waits 100 ms and vibrates 400 ms once; nothing happens if
     * the activity is gone or finishing, or if the device has no vibrator.
     */
    public void vibrator() {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator())
            vibrator.vibrate(new long[]{100, 400}, -1);
    }

    /**
     * Called by the host before a FINISH state is reached; with no listener, finishUI does
     * nothing.
     */
    public void setOnPunchCompleteListener(OnPunchCompleteListener listener) {
        this.mOnCompleteListener = listener;
    }

    /**
     * Can be called before the views exist. The URL is stored and applied later by initData;
     * otherwise the visibility change is posted to the view's queue.
     */
    public void updateRuleUI(String ruleUrl){
        this.mPunchRuleURL = ruleUrl;
        if(mTvPunchRuleUrl == null){
            return;
        }
        mTvPunchRuleUrl.post(new Runnable() {
            @Override
            public void run() {
                if(!Utils.isNullString(mPunchRuleURL)){
                    mTvPunchRuleUrl.setVisibility(View.VISIBLE);
                } else {
                    mTvPunchRuleUrl.setVisibility(View.GONE);
                }
            }
        });
    }
    @Override
    protected boolean isHideFragment() {
        return true;
    }
}
