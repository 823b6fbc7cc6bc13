/*
 * Shows the detail of one meeting reservation and lets the current user act on it. The detail is
 * either parsed from a JSON extra or fetched by id, and each result goes through
 * updateMeetingDetailUI. That method sets the shared fields (dto, id, mLeaveReason, showMenu,
 * cached minutes values) and switches header colour, action button, minutes section, leave panel
 * and attendee grid on the numeric status and on whether the user is sponsor or manager. Every
 * REST call uses this activity as its callback and is told apart by one of the request id
 * constants. Child-screen results, confirmation dialogs, Progress retries and EventBus events
 * mostly react by calling getMeetingReservationDetail again, so the screen is rebuilt from fresh
 * server data.
 */
package com.taltevo.android.oa.meeting.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.modual.standardlaunchpad.view.cardextension.event.OAMeetingCardEvent;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.nirvana.base.Progress;
import com.taltevo.android.oa.meeting.adapter.OAMeetingDetailAttendStatusAdapter;
import com.taltevo.android.oa.meeting.bean.MeetingStatusEvent;
import com.taltevo.android.oa.meeting.bean.MinutesDeleteEvent;
import com.taltevo.android.oa.meeting.rest.AskForLeaveRequest;
import com.taltevo.android.oa.meeting.rest.CancelLeaveRequest;
import com.taltevo.android.oa.meeting.rest.CancelMeetingReservationRequest;
import com.taltevo.android.oa.meeting.rest.EndMeetingReservationRequest;
import com.taltevo.android.oa.meeting.rest.GetMeetingReservationDetailRequest;
import com.taltevo.android.oa.meeting.utils.DateHelper;
import com.taltevo.android.oa.meeting.view.OAMeetingFileView;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.main.StatusBarCompat;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.meeting.AskForLeaveCommand;
import com.taltevo.rest.meeting.CancelLeaveCommand;
import com.taltevo.rest.meeting.CancelMeetingReservationCommand;
import com.taltevo.rest.meeting.EndMeetingReservationCommand;
import com.taltevo.rest.meeting.GetMeetingReservationDetailCommand;
import com.taltevo.rest.meeting.GetMeetingReservationDetailRestResponse;
import com.taltevo.rest.meeting.MeetingAttachmentDTO;
import com.taltevo.rest.meeting.MeetingAttendStatusDTO;
import com.taltevo.rest.meeting.MeetingInvitationDTO;
import com.taltevo.rest.meeting.MeetingLeaveType;
import com.taltevo.rest.meeting.MeetingLeaveTypeDTO;
import com.taltevo.rest.meeting.MeetingRecordDetailInfoDTO;
import com.taltevo.rest.meeting.MeetingReservationDetailDTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的会议室-会议详情
 */
public class OAMeetingDetailActivity extends BaseFragmentActivity implements Progress.Callback, RestCallback {

    /**
     * Request ids passed to setId on each outgoing request. onRestComplete, onRestError and
     * onRestStateChanged switch on request.getId() to route the reply, so each constant must stay
     * distinct.
     */
    private static final int MEETING_RECORD_DETAIL = 0;
    private static final int CANCEL_MEETING_RESERVATION = 1;
    private static final int END_MEETING_RESERVATION = 2;
    private static final int ASK_FOR_LEAVE_REQUEST = 3;
    private static final int CANCEL_LEAVE_REQUEST = 4;

    private Toolbar mToolbar;
    private FrameLayout mFlContainer, mFlAttendMeetingPeopleStatus, mFlOAMeetingDetailChange;
    private LinearLayout mllContainer, mllOAMeetingDetailContainer, mllOAMeetingAddSummary,
            mllOAMeetingSummaryContainer, mllOAMeetingSummaryDetailContainer,
            mllOAMeetingSummaryCopyPeople, mllAttendMeetingPeopleStatus, mllAttendMeetingStatus, mllMeetingFileContainer, mllMinutesFileContainer;
    private LinearLayout mllMeetingFileContent, mllMinutesFileContent;
    private LinearLayout mllAskForLeave, mllMeetingAttendStatusTitle;
    private NestedScrollView mNsvContainer;
    private ImageView mIvHeadDivide, mIvOAMeetingEditMinutes;
    private TextView mTvOAMeetingDetailTitle, mTvOAMeetingDetailStatus, mTvOAMeetingDetailDate, mTvOAMyMeetingRoomTitle,
            mTvOAMeetingDetailAttendee, mTvOAMeetingAddSummary, mTvOAMeetingNotSummary, mTvOAMeetingSummaryName, mTvOAMeetingSummaryMore,
            mTvOAMeetingSummaryTime, mTvOAMeetingSummaryCopyPeople, mTvOAMeetingDetailSummary, mTvOAMeetingDetailChange, mTvMinuteFileTitle;
    private TextView mTvMeetingContent, mTvMinutesFileLabel;
    private TextView mTvLeaveTitle, mTvLeaveContent, mTvLeave, mTvShowAllMaterail;
    private RecyclerView mRvAttendMeetingStatus;
    private OAMeetingDetailAttendStatusAdapter mStatusAdapter;
    //空白页面
    private Progress mProgress;
    /**
     * Created on the first leave tap from mAskForLeaveReasons and reused after that; once it
     * exists, its items are not rebuilt from a later refresh.
     */
    private BottomDialog mBottomDialog;

    /**
     * Resolved once in parseArgument. mBgColor holds the header colour now applied, and
     * updateMeetingDetailUI picks it by meeting status.
     */
    private int mColorTheme, mColor155, mColor008, mColor099;
    private int mBgColor;
    /**
     * Whether the toolbar title is currently shown. The scroll listener compares against it so the
     * action bar is only touched when the state flips.
     */
    private boolean isShowTitle;
    /**
     * Measured in a post after the first layout. Until that runnable runs both stay 0, so the
     * scroll check compares the divider position with 0.
     */
    private int actionbarHeight;
    private int statusBarHeight;

    /**
     * Reservation id read from the extras and then overwritten by updateMeetingDetailUI with the
     * dto id (0 when that is null). Every request command and the minutes delete event match use
     * it.
     */
    private long id;
    /**
     * Cached from the minutes in the status-3 branch so updateSummaryMoreUI can refill the
     * expanded view without the dto.
     */
    private long operateDateTime;
    private String operatorName = "";
    private String memberNamesSummary = "";
    /**
     * Starts from the workbench organization and is replaced by the "organizationId" extra when
     * that key is present.
     */
    private long mOrganizationId = WorkbenchHelper.getOrgId();
    /**
     * Read by onPrepareOptionsMenu. updateMeetingDetailUI sets it true only for status 2 with an
     * organizer, and detail errors with the listed codes clear it.
     */
    private boolean showMenu;
    /**
     * Leave types from the last rendered detail. The list index doubles as the BottomDialogItem
     * id, so order matters.
     */
    private List<MeetingLeaveTypeDTO> mAskForLeaveReasons;
    private MeetingReservationDetailDTO dto;

    /**
     * Four status-name and people text views paired by index; updateAttendeeStatusUI fills them
     * from the first four list entries.
     */
    private TextView[] mTvAttendStatusNames;
    private TextView[] mTvAttendPeoples;
    /**
     * 会议资料
     */
    private OAMeetingFileView meetingFileView;
    private RelativeLayout mRlMeetingMaterail, mRlShowAllMaterail;
    /**
     * 会议纪要资料
     */
    private OAMeetingFileView minutesFileView;
    /**
     * Current user's leave reason. Null or empty means no leave, so the leave button asks for
     * leave; otherwise the same button cancels it.
     */
    private String mLeaveReason;

    /**
     * Router entry. The annotation maps organizationId and meetingReservationId as long params,
     * and initData reads them back from the extras. With a null bundle the intent carries no
     * extras and initData loads nothing.
     */
    @Router(value = "meeting-reservation/meeting-detail", longParams = {"organizationId", "meetingReservationId"})
    public static void actionActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, OAMeetingDetailActivity.class);
        if(bundle != null){
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oa_meeting_detail);
        initialize();
    }

    /**
     * Order matters. Colours come first because initToolbar uses mBgColor and initView tints
     * drawables with mColorTheme. Views come before listeners. initData runs last because it may
     * render at once and needs every view and mProgress.
     */
    private void initialize() {
        parseArgument();
        initView();
        initListener();
        initData();
    }

    private void parseArgument() {
        mColor155 = ContextCompat.getColor(this, R.color.sdk_color_155);
        mColor008 = ContextCompat.getColor(this, R.color.sdk_color_008);
        mColor099 = ContextCompat.getColor(this, R.color.sdk_color_099);
        mColorTheme = ContextCompat.getColor(this, R.color.sdk_color_theme);
        // The header starts with colour 008 until a status is known.
        mBgColor = mColor008;
    }

    private void initView() {
        initToolbar();

        mFlContainer = findViewById(R.id.fl_container);
        mllContainer = findViewById(R.id.ll_container);
        mNsvContainer = findViewById(R.id.nsv_container);
        mllOAMeetingDetailContainer = findViewById(R.id.ll_oa_meeting_detail_container);
        mIvHeadDivide = findViewById(R.id.iv_head_divide);
        mTvOAMeetingDetailTitle = findViewById(R.id.tv_oa_meeting_detail_title);
        mTvOAMeetingDetailStatus = findViewById(R.id.tv_oa_meeting_detail_status);
        mTvOAMeetingDetailDate = findViewById(R.id.tv_oa_meeting_detail_date);
        mTvOAMyMeetingRoomTitle = findViewById(R.id.tv_oa_my_meeting_room_title);
        mTvOAMeetingDetailAttendee = findViewById(R.id.tv_oa_meeting_detail_attendee);
        mllOAMeetingSummaryContainer = findViewById(R.id.ll_oa_meeting_summary_container);
        mllOAMeetingAddSummary = findViewById(R.id.ll_oa_meeting_add_summary);
        mTvOAMeetingAddSummary = findViewById(R.id.tv_oa_meeting_add_summary);
        mTvOAMeetingNotSummary = findViewById(R.id.tv_oa_meeting_not_summary);
        mllOAMeetingSummaryDetailContainer = findViewById(R.id.ll_oa_meeting_summary_detail_container);
        mTvOAMeetingSummaryName = findViewById(R.id.tv_oa_meeting_summary_name);
        mTvOAMeetingSummaryMore = findViewById(R.id.tv_oa_meeting_summary_more);
        mTvOAMeetingSummaryTime = findViewById(R.id.tv_oa_meeting_summary_time);
        mllOAMeetingSummaryCopyPeople = findViewById(R.id.ll_oa_meeting_summary_copy_people);
        mTvOAMeetingSummaryCopyPeople = findViewById(R.id.tv_oa_meeting_summary_copy_people);
        mTvOAMeetingDetailSummary = findViewById(R.id.tv_oa_meeting_minutes_content);
        mTvOAMeetingDetailChange = findViewById(R.id.tv_oa_meeting_detail_change);
        mFlOAMeetingDetailChange = findViewById(R.id.fl_oa_meeting_detail_change);
        mIvOAMeetingEditMinutes = findViewById(R.id.iv_oa_meeting_edit_minutes);
        //参会人员状态
        mFlAttendMeetingPeopleStatus = findViewById(R.id.fl_attend_meeting_people_status);
        mllAskForLeave = findViewById(R.id.ll_ask_for_leave);
        mTvLeaveTitle = findViewById(R.id.tv_oa_meeting_detail_leave_title);
        mTvLeaveContent = findViewById(R.id.tv_oa_meeting_detail_leave_content);
        mTvLeave = findViewById(R.id.tv_leave);
        mllAttendMeetingStatus = findViewById(R.id.ll_attend_meeting_status);
        mllMeetingAttendStatusTitle = findViewById(R.id.ll_meeting_attend_status_title);
        mRvAttendMeetingStatus = findViewById(R.id.rv_oa_meeting_attend_meeting_status);
        // The grid shows four status cells per row. Nested scrolling is off so the list scrolls
        // with the outer NestedScrollView rather than by itself.
        mStatusAdapter = new OAMeetingDetailAttendStatusAdapter();
        mRvAttendMeetingStatus.setNestedScrollingEnabled(false);
        mRvAttendMeetingStatus.setLayoutManager(new GridLayoutManager(this, 4));
        mRvAttendMeetingStatus.setAdapter(mStatusAdapter);

        mllAttendMeetingPeopleStatus = findViewById(R.id.ll_attend_meeting_people_status);
        TextView status1 = findViewById(R.id.tv_attend_status_name_1);
        TextView status2 = findViewById(R.id.tv_attend_status_name_2);
        TextView status3 = findViewById(R.id.tv_attend_status_name_3);
        TextView status4 = findViewById(R.id.tv_attend_status_name_4);
        TextView people1 = findViewById(R.id.tv_attend_people_1);
        TextView people2 = findViewById(R.id.tv_attend_people_2);
        TextView people3 = findViewById(R.id.tv_attend_people_3);
        TextView people4 = findViewById(R.id.tv_attend_people_4);
        mTvAttendStatusNames = new TextView[]{status1, status2, status3, status4};
        mTvAttendPeoples = new TextView[]{people1, people2, people3, people4};
        //会议资料
        mllMeetingFileContainer = findViewById(R.id.ll_oa_meeting_detail_meeting_file_container);
        mllMeetingFileContent = findViewById(R.id.ll_oa_meeting_detail_meeting_file_content);
        // Must follow the lookup of mllMeetingFileContent, because it adds the file view into that
        // container.
        initOAMeetingFileView();

        mTvMeetingContent = findViewById(R.id.tv_oa_meeting_meeting_content);
        //会议纪要资料
        mTvMinutesFileLabel = findViewById(R.id.tv_oa_meeting_minutes_file_label);
        mllMinutesFileContainer = findViewById(R.id.ll_oa_meeting_minutes_file_container);
        mllMinutesFileContent = findViewById(R.id.ll_oa_meeting_minutes_file_content);
        mTvMinuteFileTitle = findViewById(R.id.tv_oa_meeting_minutes_file_title);
        // mutate gives this TextView its own drawable state, so tinting does not change other uses
        // of the same resource. setBounds is needed because setCompoundDrawables, unlike the
        // intrinsic-bounds variant, draws using the bounds already set.
        Drawable fileLabelDrawable = getResources().getDrawable(R.drawable.meeting_summary_attachment_btn).mutate();
        fileLabelDrawable.setBounds(0,0, fileLabelDrawable.getMinimumWidth(), fileLabelDrawable.getMinimumHeight());
        TintUtils.tintDrawable(fileLabelDrawable, mColorTheme);
        mTvMinutesFileLabel.setCompoundDrawables(fileLabelDrawable, null, null, null);

        initOAMinutesFileView();
        //查看所有资料
        mRlMeetingMaterail = findViewById(R.id.rl_meeting_material);
        mRlShowAllMaterail = findViewById(R.id.rl_show_all_materail);
        mTvShowAllMaterail = findViewById(R.id.tv_show_all_materail);
        Drawable showAllDrawable = getResources().getDrawable(R.drawable.meeting_list_histroy_unfold_icon).mutate();
        showAllDrawable.setBounds(0, 0, showAllDrawable.getMinimumWidth(), showAllDrawable.getMinimumHeight());
        TintUtils.tintDrawable(showAllDrawable, mColorTheme);
        // The unfold icon sits to the right of the "show all" text.
        mTvShowAllMaterail.setCompoundDrawables(null, null, showAllDrawable, null);

        //空白页面
        mProgress = new Progress(this, this);
        mProgress.attach(mFlContainer, mllContainer);

        // Posted so it runs after layout, when the action bar has a measured height; the scroll
        // threshold uses both values.
        mIvHeadDivide.post(() -> {
            actionbarHeight = getSupportActionBar().getHeight();
            statusBarHeight = DensityUtils.getStatusBarHeight(OAMeetingDetailActivity.this);
        });
    }

    /**
     * The title starts hidden and is shown by the scroll listener once the header divider passes
     * under the bar.
     */
    private void initToolbar() {
        mToolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setActivityBgColor(mBgColor);
    }

    /**
     * Applies one colour to the status bar and the toolbar so both match the detail header, which
     * updateMeetingDetailUI paints the same colour.
     */
    private void setActivityBgColor(int color) {
        StatusBarCompat.setStatusBarColor(this, color);
        mToolbar.setBackgroundColor(color);
    }

    /**
     * One file view per section is built once and reused; updateMeetingDetailUI only calls
     * bindData on it.
     */
    private void initOAMinutesFileView() {
        minutesFileView = new OAMeetingFileView(this);
        View view = minutesFileView.getView();
        mllMinutesFileContent.addView(view);
    }

    private void initOAMeetingFileView() {
        meetingFileView = new OAMeetingFileView(this);
        View view = meetingFileView.getView();
        mllMeetingFileContent.addView(view);
    }

    /**
     * One MildClickListener handles every clickable view and dispatches on the view id.
     */
    private void initListener() {
        mTvOAMeetingDetailChange.setOnClickListener(mildClickListener);
        mTvOAMeetingSummaryMore.setOnClickListener(mildClickListener);
        mllOAMeetingAddSummary.setOnClickListener(mildClickListener);
        mIvOAMeetingEditMinutes.setOnClickListener(mildClickListener);
        mTvMinutesFileLabel.setOnClickListener(mildClickListener);
        mTvLeave.setOnClickListener(mildClickListener);
        mTvShowAllMaterail.setOnClickListener(mildClickListener);
        mllMeetingAttendStatusTitle.setOnClickListener(mildClickListener);
        // An item click opens the status detail filtered by that item's id as a byte (0 when
        // null), with request code 10007, which onActivityResult handles.
        mStatusAdapter.setOnItemClickListener(dto -> {
            byte status = dto.getId()==null ? (byte) 0 : dto.getId().byteValue();
            OAMeetingAttendStatusDetailActivity.actionActivityForResult(OAMeetingDetailActivity.this, 10007, mOrganizationId, id, status);
        });

        // The title is shown once the divider's top on screen is above the bottom of status bar
        // plus action bar. Example: status bar 72, action bar 168, divider at y 200 gives 200 <
        // 240, so the title appears.
        mNsvContainer.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            int[] location = new int[2];
            mIvHeadDivide.getLocationOnScreen(location);

            boolean isScrolled;
            if (location[1] < statusBarHeight + actionbarHeight) {
                isScrolled = true;
            } else {
                isScrolled = false;
            }

            if (isScrolled && !isShowTitle) {
                isShowTitle = true;
                getSupportActionBar().setDisplayShowTitleEnabled(isShowTitle);
            } else if (!isScrolled && isShowTitle) {
                isShowTitle = false;
                getSupportActionBar().setDisplayShowTitleEnabled(isShowTitle);
            }
        });

    }

    /**
     * Two paths. A zero id with a non-empty "MeetingReservationDetailDTO" JSON renders that copy
     * with no network call; otherwise the detail is fetched by id. A missing
     * "meetingReservationId" key reads as 0, so the JSON path is taken whenever JSON is supplied.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getLong("meetingReservationId");
            mOrganizationId = bundle.getLong("organizationId", mOrganizationId);
            String tmpJson = bundle.getString("MeetingReservationDetailDTO", "");
            if(id == 0 && !TextUtils.isEmpty(tmpJson)){
                dto = GsonHelper.newGson().fromJson(tmpJson, MeetingReservationDetailDTO.class);
                updateMeetingDetailUI(dto);
            }else{
                getMeetingReservationDetail();
            }
        }
    }

    /**
     * Puts Progress into loading, then sends the request; onRestComplete handles it under
     * MEETING_RECORD_DETAIL. The same method is the reload used after retries, dialogs, child
     * results and events.
     */
    private void getMeetingReservationDetail() {
        mProgress.loading();
        GetMeetingReservationDetailCommand command = new GetMeetingReservationDetailCommand();
        command.setOrganizationId(mOrganizationId);
        command.setMeetingReservationId(id);

        GetMeetingReservationDetailRequest request = new GetMeetingReservationDetailRequest(this, command);
        request.setId(MEETING_RECORD_DETAIL);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * No progress dialog is shown here. On success onRestComplete finishes the screen.
     */
    private void cancelMeetingReservationRequest() {
        CancelMeetingReservationCommand command = new CancelMeetingReservationCommand();
        command.setOrganizationId(mOrganizationId);
        command.setMeetingReservationId(id);

        CancelMeetingReservationRequest request = new CancelMeetingReservationRequest(this, command);
        request.setId(CANCEL_MEETING_RESERVATION);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * On success the screen stays open and onRestComplete marks the local dto as status 3 instead
     * of fetching again.
     */
    private void endMeetingReservationRequest() {
        EndMeetingReservationCommand command = new EndMeetingReservationCommand();
        command.setOrganizationId(mOrganizationId);
        command.setMeetingReservationId(id);

        EndMeetingReservationRequest request = new EndMeetingReservationRequest(this, command);
        request.setId(END_MEETING_RESERVATION);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private MildClickListener mildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            switch (v.getId()){
                case R.id.tv_oa_meeting_detail_change:
                    // A null status becomes 0, which matches neither case, so the click does
                    // nothing. updateMeetingDetailUI labels this button "结束会议" for status 1 and
                    // "取消会议" for status 2, so the dialog shown matches the label.
                    byte status = dto.getStatus()==null ? 0 : dto.getStatus();
                    switch (status){
                        case 1: showEndDialog(); break;
                        case 2: showCancelDialog(); break;
                    }
                    break;
                case R.id.tv_oa_meeting_summary_more:
                    // When the copy-people row is visible the summary is expanded, so true
                    // collapses it; otherwise false expands it.
                    updateSummaryMoreUI(mllOAMeetingSummaryCopyPeople.getVisibility() == View.VISIBLE ? true : false);
                    break;
                // Editing passes the existing minutes as JSON under "oa_minutes_detail_dto". A
                // RESULT_OK under 10005 reloads the detail.
                case R.id.iv_oa_meeting_edit_minutes: {
                    Bundle bundle = new Bundle();
                    bundle.putLong("organizationId", mOrganizationId);
                    MeetingRecordDetailInfoDTO minutesDTO = dto.getMeetingRecordDetailInfoDTO();
                    if(dto != null){
                        bundle.putString("oa_minutes_detail_dto", GsonHelper.toJson(minutesDTO));
                    }
                    //编辑会议纪要
                    OAMinutesEditActivity.actionActivityForResult(10005, OAMeetingDetailActivity.this, bundle);
                    break;
                }
                // Adding minutes passes the whole detail JSON rather than a minutes object, under
                // the same request code 10005.
                case R.id.ll_oa_meeting_add_summary: {
                    Bundle bundle = new Bundle();
                    bundle.putString("MeetingReservationDetailDTO", GsonHelper.toJson(dto));
                    bundle.putLong("organizationId", mOrganizationId);
                    OAMinutesEditActivity.actionActivityForResult(10005, OAMeetingDetailActivity.this, bundle);
                    break;
                }
                case R.id.tv_oa_meeting_minutes_file_label:
                    // Posted so the title's screen position is measured first. The scroll moves
                    // the attachment title to 10dp below the toolbar. Example: title at y 1500,
                    // action bar 168, status bar 72, margin 30 gives a scroll of 1230.
                    mTvMinuteFileTitle.post(new Runnable() {
                        @Override
                        public void run() {
                            int[] location = new int[2];
                            mTvMinuteFileTitle.getLocationOnScreen(location);
                            int margin = DensityUtils.dp2px(OAMeetingDetailActivity.this, 10);
                            int actionBarHeight = DensityUtils.getActionBarHeight(OAMeetingDetailActivity.this);
                            int statusBarHeight = DensityUtils.getStatusBarHeight(OAMeetingDetailActivity.this);
                            int toolbarHeight = actionBarHeight + statusBarHeight;
                            int finalY = location[1] - toolbarHeight - margin;
                            mNsvContainer.smoothScrollBy(0, finalY);
                        }
                    });
                    break;
                case R.id.tv_leave:
                    //请假/取消请假
                    if(TextUtils.isEmpty(mLeaveReason)){
                        showLeaveReasonDialog();
                    }else {
                        cancelLeaveRequest();
                    }
                    break;
                case R.id.tv_show_all_materail:
                    // Hides the "show all" row and sets the height back to wrap content, undoing
                    // the 192dp cap applied in updateMeetingDetailUI.
                    mRlShowAllMaterail.setVisibility(View.GONE);
                    ViewGroup.LayoutParams layoutParams = mRlMeetingMaterail.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    mRlMeetingMaterail.setLayoutParams(layoutParams);
                    break;
                case R.id.ll_meeting_attend_status_title:
                    //查看与会人员
                    OAMeetingAttendStatusDetailActivity.actionActivityForResult(OAMeetingDetailActivity.this, 10007, mOrganizationId, id, 0L);
                    break;
            }
        }
    };

    /**
     * The blocking progress shown here is hidden again in the success, error and QUIT handlers for
     * CANCEL_LEAVE_REQUEST.
     */
    private void cancelLeaveRequest() {
        showProgress("操作中");
        CancelLeaveCommand command = new CancelLeaveCommand();
        command.setMeetingReservationId(id);
        command.setOrganizationId(mOrganizationId);
        CancelLeaveRequest cancelRequest = new CancelLeaveRequest(this, command);
        cancelRequest.setId(CANCEL_LEAVE_REQUEST);
        cancelRequest.setRestCallback(this);
        executeRequest(cancelRequest.call());
    }

    /**
     * Expects mAskForLeaveReasons to be loaded by updateMeetingDetailUI. Each item's id is its
     * list index, and null names show as empty text.
     */
    private void showLeaveReasonDialog(){
        if(mBottomDialog == null) {
            ArrayList<BottomDialogItem> items = new ArrayList<>();
            for (int i = 0; i < mAskForLeaveReasons.size(); i++) {
                String content = mAskForLeaveReasons.get(i).getName() == null ? "" : mAskForLeaveReasons.get(i).getName();
                items.add(new BottomDialogItem(i, content, 0));
            }

            mBottomDialog = new BottomDialog(this, items, new BottomDialog.OnBottomDialogClickListener() {
                @Override
                public void onClick(BottomDialogItem item) {
                    // The index check keeps the lookup inside the list. The OTHER leave type opens
                    // the free-text reason screen (10006), whose result onActivityResult applies.
                    // Any other type sends the request at once, with its name as the reason.
                    if (item != null && item.getId() < mAskForLeaveReasons.size()) {
                        MeetingLeaveTypeDTO leaveTypeDTO = mAskForLeaveReasons.get(item.getId());
                        Byte status = leaveTypeDTO.getLeaveType();
                        MeetingLeaveType meetingLeaveType = MeetingLeaveType.fromCode(status);
                        if (meetingLeaveType != null && meetingLeaveType.equals(MeetingLeaveType.OTHER)) {
                            OAMeetingLeaveReasonActivity.actionActivityForResult(10006, OAMeetingDetailActivity.this, id, mOrganizationId);
                        } else {
                            askForLeaveRequest(leaveTypeDTO.getName(), status);
                        }
                    }
                }
            });
            mBottomDialog.setMessage("请选择请假原因");
        }
        mBottomDialog.show();
    }

    /**
     * 请假
     */
    private void askForLeaveRequest(String reason, Byte status){
        showProgress("操作中");
        AskForLeaveCommand command = new AskForLeaveCommand();
        command.setReason(reason);
        command.setLeaveTypeName(reason);
        command.setMeetingReservationId(this.id);
        command.setOrganizationId(mOrganizationId);
        command.setLeaveType(status);
        AskForLeaveRequest leaveRequest = new AskForLeaveRequest(this, command);
        leaveRequest.setId(ASK_FOR_LEAVE_REQUEST);
        leaveRequest.setRestCallback(this);
        executeRequest(leaveRequest.call());
    }

    /**
     * Only the positive button sends the end request; the negative button or a back press closes
     * the dialog with no call.
     */
    private void showEndDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle("结束会议");
        builder.setMessage("确认结束会议？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                endMeetingReservationRequest();
            }
        });
        builder.show();
    }

    /**
     * Same pattern as showEndDialog, but confirming sends the cancel request, and its success
     * closes this screen.
     */
    private void showCancelDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle("取消会议");
        builder.setMessage("确认取消会议？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                cancelMeetingReservationRequest();
            }
        });
        builder.show();
    }

    /**
     * true gives the collapsed state: "更多信息" with a down arrow, and the copy-people and
     * attendee-status blocks hidden. false expands with "隐藏" and an up arrow, refilling time and
     * copy people from the cached fields. The edit time stays visible in both states.
     */
    private void updateSummaryMoreUI(boolean status) {
        if (status) {
            mTvOAMeetingSummaryMore.setText("更多信息");
            Drawable drawable = getResources().getDrawable(R.drawable.workreport_detail_arrow_down_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            TintUtils.tintDrawable(drawable, mColorTheme);
            mTvOAMeetingSummaryMore.setCompoundDrawables(null, null, drawable, null);
            mTvOAMeetingSummaryMore.setCompoundDrawablePadding(StaticUtils.dpToPixel(5));

            mTvOAMeetingSummaryTime.setVisibility(View.VISIBLE);
            mllOAMeetingSummaryCopyPeople.setVisibility(View.GONE);
            mllAttendMeetingPeopleStatus.setVisibility(View.GONE);
            mFlAttendMeetingPeopleStatus.setVisibility(View.GONE);
        } else {
            mTvOAMeetingSummaryMore.setText("隐藏");
            Drawable drawable = getResources().getDrawable(R.drawable.workreport_detail_arrow_up_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            TintUtils.tintDrawable(drawable, mColorTheme);
            mTvOAMeetingSummaryMore.setCompoundDrawables(null, null, drawable, null);
            mTvOAMeetingSummaryMore.setCompoundDrawablePadding(StaticUtils.dpToPixel(5));

            mTvOAMeetingSummaryTime.setVisibility(View.VISIBLE);
            mllOAMeetingSummaryCopyPeople.setVisibility(View.VISIBLE);
            mTvOAMeetingSummaryTime.setText(String.format("编辑于：%1$s", DateUtils.changeDate2String3(new Date(operateDateTime))));
            mTvOAMeetingSummaryCopyPeople.setText(memberNamesSummary);
            mllAttendMeetingPeopleStatus.setVisibility(View.VISIBLE);
            mFlAttendMeetingPeopleStatus.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void todoAfterError() {
        getMeetingReservationDetail();
    }

    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterNetworkBlocked() {
        getMeetingReservationDetail();
    }

    /**
     * Only RESULT_OK is acted on. Codes 10005 and 10006 return early and skip super; 10007 and any
     * other code reach super.onActivityResult.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        if(Activity.RESULT_OK == resultCode){
            switch (requestCode){
                case 10005:
                    getMeetingReservationDetail();
                    return;
                case 10006:
                    //请假原因界面跳回
                    if(data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            String reason = bundle.getString("ask_for_leave_reason");
                            // Three flags come from the leave reason screen. notNeedAttend closes
                            // this screen, isGetDetail reloads, and otherwise the returned reason
                            // is applied locally through the non-organizer status-2 branch.
                            boolean notNeedAttend = bundle.getBoolean("is_not_need_attend_meeting", false);
                            boolean isGetDetail = bundle.getBoolean("is_request_reservation_detail", false);
                            if(notNeedAttend) {
                                //不参会
                                finish();
                            }else{
                                if(isGetDetail){
                                    //重新获取详情信息
                                    getMeetingReservationDetail();
                                }else {
                                    //申请请假成功
                                    updateLeaveUIByReason(false, 2, reason);
                                }
                            }
                        }
                    }
                    return;
                case 10007:
                    //更改参会状态
                    if(data!=null && data.getExtras() != null) {
                        Bundle bundle = data.getExtras();
                        if(bundle != null){
                            // Status 3 closes the screen; every other value, including 0 and a
                            // missing extra, reloads the detail.
                            int status = bundle.getInt("attend_edit_status", 0);
                            if(status == 3){
                                finish();
                                break;
                            }
                            if(status == 1){
                                getMeetingReservationDetail();
                                break;
                            }
                            getMeetingReservationDetail();
                        }
                    }else{
                        getMeetingReservationDetail();
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    //请假/取消请假
    private void updateLeaveUIByReason(boolean isOrganizer, int i, String reason){
        mLeaveReason = reason;
        // An empty or null reason gives the prompt to attend with a "请假" button; otherwise the
        // reason is shown with a "取消请假" button.
        if(TextUtils.isEmpty(reason)){
            mTvLeaveTitle.setText("请准时参加会议");
            mTvLeaveContent.setText("时间冲突？");
            mTvLeave.setText("请假");
        }else {
            mTvLeaveTitle.setText("已请假");
            mTvLeaveContent.setText(reason);
            mTvLeave.setText("取消请假");
        }

        switch (i){
            case 1:
                if(isOrganizer){
                    mllAttendMeetingStatus.setVisibility(View.VISIBLE);
                    mllAskForLeave.setVisibility(View.GONE);
                }else {
                    mTvLeave.setVisibility(View.GONE);
                    mllAttendMeetingStatus.setVisibility(View.GONE);
                    mllAskForLeave.setVisibility(TextUtils.isEmpty(reason) ? View.GONE : View.VISIBLE);
                }
                break;
            case 2:
                if(isOrganizer){
                    mllAttendMeetingStatus.setVisibility(View.VISIBLE);
                    mllAskForLeave.setVisibility(View.GONE);
                }else {
                    mllAttendMeetingStatus.setVisibility(View.GONE);
                    mllAskForLeave.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                if(isOrganizer){
                    mllAttendMeetingStatus.setVisibility(View.VISIBLE);
                    mllAskForLeave.setVisibility(View.GONE);
                }else {
                    mTvLeave.setVisibility(View.GONE);
                    mllAttendMeetingStatus.setVisibility(View.GONE);
                    mllAskForLeave.setVisibility(TextUtils.isEmpty(reason) ? View.GONE : View.VISIBLE);
                }
                break;
            case 4:
                if(isOrganizer){
                    mllAttendMeetingStatus.setVisibility(View.VISIBLE);
                    mllAskForLeave.setVisibility(View.GONE);
                }else {
                    mTvLeave.setVisibility(View.GONE);
                    mllAttendMeetingStatus.setVisibility(View.GONE);
                    mllAskForLeave.setVisibility(View.GONE);
                }
                break;
            default:
                // Unknown statuses also hide the change button and the minutes section here.
                setOAMeetingDetailChange(View.GONE);
                mllOAMeetingSummaryContainer.setVisibility(View.GONE);
                if(isOrganizer){
                    mllAttendMeetingStatus.setVisibility(View.VISIBLE);
                    mllAskForLeave.setVisibility(View.GONE);
                }else {
                    mTvLeave.setVisibility(View.GONE);
                    mllAttendMeetingStatus.setVisibility(View.GONE);
                    mllAskForLeave.setVisibility(View.GONE);
                }
                break;
        }

    }

    /**
     * Keeps the button and its frame in step, so the frame never shows empty.
     */
    private void setOAMeetingDetailChange(int status) {
        mTvOAMeetingDetailChange.setVisibility(status);
        mFlOAMeetingDetailChange.setVisibility(status);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()){
            case MEETING_RECORD_DETAIL:
                // A non-null dto is rendered and ends loading; a null body shows the empty page.
                if(response instanceof GetMeetingReservationDetailRestResponse) {
                    dto = ((GetMeetingReservationDetailRestResponse) response).getResponse();
                    if (dto != null) {
                        updateMeetingDetailUI(dto);
                        loadSuccess();
                    } else {
                        loadSuccessButEmpty();
                    }
                }
                break;
            case CANCEL_MEETING_RESERVATION:
                // Posts OAMeetingCardEvent and the "cancel_meeting_reservation" string on the
                // default EventBus for other subscribers, then closes the screen.
                EventBus.getDefault().post(new OAMeetingCardEvent());
                ToastManager.show(OAMeetingDetailActivity.this, "取消成功");
                EventBus.getDefault().post("cancel_meeting_reservation");
                finish();
                break;
            case END_MEETING_RESERVATION:
                EventBus.getDefault().post(new OAMeetingCardEvent());
                ToastManager.show(OAMeetingDetailActivity.this, "结束成功");
                EventBus.getDefault().post("end_meeting_reservation");
                // Sets the dto to status 3 and re-renders, which switches on the minutes section
                // for the ended meeting without a network round trip.
                dto.setStatus((byte) 3);
                dto.setShowStatus("已结束");
                updateMeetingDetailUI(dto);
                break;
            case ASK_FOR_LEAVE_REQUEST:
                hideProgress();
                ToastManager.show(OAMeetingDetailActivity.this, "请假成功");
                // The reason comes back from the sent command; status 2 with isOrganizer false
                // shows the panel in its on-leave state.
                AskForLeaveCommand askForLeaveCommand = (AskForLeaveCommand) request.getCommand();
                updateLeaveUIByReason(false, 2, askForLeaveCommand.getReason());
                break;
            case CANCEL_LEAVE_REQUEST:
                hideProgress();
                ToastManager.show(OAMeetingDetailActivity.this, "取消成功");
                // A null reason resets the panel to the not-on-leave state with the "请假" button.
                updateLeaveUIByReason(false, 2, null);
                break;
        }
        return true;
    }

    /**
     * Central render, called for fetched, locally parsed and event-updated details. It rewrites
     * the shared fields and every status-dependent view, so calling it again with the same dto
     * gives the same screen.
     */
    private void updateMeetingDetailUI(MeetingReservationDetailDTO dto) {
        String subject = dto.getSubject();
        id = dto.getId() == null ? 0 : dto.getId();
        long meetingDate = dto.getMeetingDate();
        long beginTime = dto.getExpectBeginTime();
        long endTime = dto.getExpectEndTime();
        String meetingRoomName = dto.getMeetingRoomName();
        String attendeeName = dto.getMemberNamesSummary();
        byte status = dto.getStatus();
        String showStatus = dto.getShowStatus();
        long sponsorUserId = dto.getMeetingSponsorUserId() == null ? 0 : dto.getMeetingSponsorUserId();
        long managerUserId = dto.getMeetingManagerUserId() == null ? 0 : dto.getMeetingManagerUserId();
        // Current user id, or 0 when no user is cached or the cached user has no id.
        long cId = UserCacheSupport.get(this) != null && UserCacheSupport.get(this).getId()!=null ? UserCacheSupport.get(this).getId() : 0;
        // Sponsor or manager counts as organizer; this flag drives buttons, menu, minutes editing
        // and which panel shows.
        boolean isOrganizer = sponsorUserId == cId || managerUserId == cId;
        MeetingRecordDetailInfoDTO minutesDTO = dto.getMeetingRecordDetailInfoDTO();
        List<MeetingAttachmentDTO> meetingAttachments = dto.getMeetingAttachments();
        String meetingContent = TextUtils.isEmpty(dto.getContent())?"":dto.getContent();
        mAskForLeaveReasons = dto.getMeetingLeaveTypeDTOS();
        MeetingInvitationDTO invitationDTO = dto.getCurUserInvitationDTO();
        String reason = invitationDTO == null ? null : invitationDTO.getAskForLeaveReason();
        List<MeetingAttendStatusDTO> attendStatusList = dto.getMeetingAttendStatusDTOS();
        //更新参会人员状态数据
        mStatusAdapter.setDatas(attendStatusList);
        //更新参会人员状态UI
        updateLeaveUIByReason(isOrganizer, status, reason);

        setTitle(subject);
        mTvOAMeetingDetailTitle.setText(subject);
        mTvOAMeetingDetailStatus.setText(showStatus);
        mTvOAMeetingDetailDate.setText(DateHelper.getMyMeetingDate(meetingDate, beginTime, endTime));
        mTvOAMyMeetingRoomTitle.setText(meetingRoomName);
        mTvOAMeetingDetailAttendee.setText(attendeeName);

        mTvMeetingContent.setText(meetingContent);
        mTvMeetingContent.setVisibility(TextUtils.isEmpty(meetingContent) ? View.GONE : View.VISIBLE);
        if (meetingAttachments != null && !meetingAttachments.isEmpty()) {
            meetingFileView.bindData(meetingAttachments, false);
            mllMeetingFileContainer.setVisibility(View.VISIBLE);
        } else {
            mllMeetingFileContainer.setVisibility(View.GONE);
        }

        // The materials block is hidden only when the content text is empty and the file container
        // is gone.
        mRlMeetingMaterail.setVisibility((TextUtils.isEmpty(meetingContent) && mllMeetingFileContainer.getVisibility() == View.GONE) ? View.GONE : View.VISIBLE);
        mRlShowAllMaterail.setVisibility(View.GONE);
        // Posted so the height is measured after layout. At 192dp or more the block is capped and
        // the "show all" row is shown. Example: density 3 gives a 576px boundary, so an 800px
        // block is cut to 576px.
        mRlMeetingMaterail.post(() -> {
            ViewGroup.LayoutParams layoutParams = mRlMeetingMaterail.getLayoutParams();
            int materialHeight = mRlMeetingMaterail.getHeight();
            int boundary = StaticUtils.dpToPixel(192);
            if(materialHeight >= boundary){
                mRlShowAllMaterail.setVisibility(View.VISIBLE);
                layoutParams.height = boundary;
                mRlMeetingMaterail.setLayoutParams(layoutParams);
            }
        });

        // Reset first so only the status-2 branch can turn the menu on.
        showMenu = false;
        // Status 1 uses colour 099 with an end button for organizers. Status 2 uses colour 155
        // with a cancel button and the menu for organizers. Status 3 uses colour 008 and the
        // minutes section. Status 4 and any other value use colour 008 with no action button.
        switch (status) {
            case 1:
                mBgColor = mColor099;
                mTvOAMeetingDetailChange.setText("结束会议");
                setOAMeetingDetailChange(isOrganizer ? View.VISIBLE : View.GONE);
                mllOAMeetingSummaryContainer.setVisibility(View.GONE);
                break;
            case 2:
                mBgColor = mColor155;
                showMenu = isOrganizer;
                mTvOAMeetingDetailChange.setText("取消会议");
                setOAMeetingDetailChange(isOrganizer ? View.VISIBLE : View.GONE);
                mllOAMeetingSummaryContainer.setVisibility(View.GONE);
                break;
            case 3:
                mBgColor = mColor008;
                mllOAMeetingSummaryContainer.setVisibility(View.VISIBLE);
                setOAMeetingDetailChange(View.GONE);
                // Without minutes, organizers get the add entry and everyone else gets the "no
                // minutes" text.
                if (minutesDTO == null) {
                    mllOAMeetingAddSummary.setVisibility(isOrganizer ? View.VISIBLE : View.GONE);
                    mTvOAMeetingNotSummary.setVisibility(isOrganizer ? View.GONE : View.VISIBLE);
                    mllOAMeetingSummaryDetailContainer.setVisibility(View.GONE);
                    mIvOAMeetingEditMinutes.setVisibility(View.GONE);
                } else {
                    mllOAMeetingAddSummary.setVisibility(View.GONE);
                    mTvOAMeetingNotSummary.setVisibility(View.GONE);
                    mllOAMeetingSummaryDetailContainer.setVisibility(View.VISIBLE);
                    mIvOAMeetingEditMinutes.setVisibility(isOrganizer ? View.VISIBLE : View.GONE);
                    // Cached for updateSummaryMoreUI. An empty copy-people summary becomes "无".
                    operateDateTime = minutesDTO.getOperateDateTime();
                    operatorName = TextUtils.isEmpty(minutesDTO.getOperatorName()) ? "" : minutesDTO.getOperatorName();
                    memberNamesSummary = TextUtils.isEmpty(minutesDTO.getMemberNamesSummary()) ? "无" : minutesDTO.getMemberNamesSummary();
                    String content = TextUtils.isEmpty(minutesDTO.getContent())? "":minutesDTO.getContent();
                    List<MeetingAttachmentDTO> minutesFileList = minutesDTO.getMeetingAttachments();

                    mTvOAMeetingSummaryName.setText(operatorName);
                    mTvOAMeetingSummaryTime.setText(String.format("编辑于：%1$s", DateUtils.changeDate2String3(new Date(operateDateTime))));
                    mTvOAMeetingSummaryCopyPeople.setText(memberNamesSummary);
                    mTvOAMeetingDetailSummary.setText(content);

                    if (minutesFileList != null && !minutesFileList.isEmpty()) {
                        mllMinutesFileContainer.setVisibility(View.VISIBLE);
                        mTvMinutesFileLabel.setVisibility(View.VISIBLE);
                        // The label shows the count and the title wraps it; two files give "2" and
                        // "附件（2）".
                        mTvMinutesFileLabel.setText(String.valueOf(minutesFileList.size()));
                        mTvMinuteFileTitle.setText(String.format("附件（%1$d）", minutesFileList.size()));
                        minutesFileView.bindData(minutesFileList, false);
                    } else {
                        mllMinutesFileContainer.setVisibility(View.GONE);
                        mTvMinutesFileLabel.setVisibility(View.GONE);
                    }

                    // The attendee rows and the collapsed summary layout are refreshed only when
                    // minutes exist.
                    updateAttendeeStatusUI(dto.getMeetingAttendStatusDTOS());
                    updateSummaryMoreUI(true);
                }
                break;
            case 4:
                mBgColor = mColor008;
                setOAMeetingDetailChange(View.GONE);
                mllOAMeetingSummaryContainer.setVisibility(View.GONE);
                if(isOrganizer){
                    mllAttendMeetingStatus.setVisibility(View.VISIBLE);
                    mllAskForLeave.setVisibility(View.GONE);
                }else {
                    mllAttendMeetingStatus.setVisibility(View.GONE);
                    mllAskForLeave.setVisibility(View.GONE);
                }
                break;
            default:
                mBgColor = mColor008;
                setOAMeetingDetailChange(View.GONE);
                mllOAMeetingSummaryContainer.setVisibility(View.GONE);
                break;
        }
        // Applies the chosen colour to the status bar, the toolbar and the header container
        // together.
        setActivityBgColor(mBgColor);
        mllOAMeetingDetailContainer.setBackgroundColor(mBgColor);

        // Makes onPrepareOptionsMenu run again with the new showMenu.
        invalidateOptionsMenu();
    }

    /**
     * Fills at most four rows, and entries past the fourth are ignored. A missing entry sets its
     * people text to "无" but leaves the name label as it was. Example: a list of two fills rows 0
     * and 1, and rows 2 and 3 show "无".
     */
    private void updateAttendeeStatusUI(List<MeetingAttendStatusDTO> attendStatusList) {
        for (int i = 0; i < mTvAttendStatusNames.length; i++) {
            if (attendStatusList != null && attendStatusList.size() > i) {
                MeetingAttendStatusDTO statusDTO = attendStatusList.get(i);
                String name = statusDTO.getName() == null ? "" : statusDTO.getName();
                String peopleName = TextUtils.isEmpty(statusDTO.getMembersSummaryName()) ? "无" : statusDTO.getMembersSummaryName();
                mTvAttendStatusNames[i].setText(name + "：");
                mTvAttendPeoples[i].setText(peopleName);
            } else {
                mTvAttendPeoples[i].setText("无");
            }
        }
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
        // A null or empty message becomes "", so the dialogs and toasts below always get a string.
        // Returns true on every path.
        if(TextUtils.isEmpty(errorMessage)){
            errorMessage = "";
        }
        switch (request.getId()){
            case MEETING_RECORD_DETAIL:
                // For the three listed codes the server message goes on the empty-state page and
                // the menu is hidden; any other code shows the generic error page with retry.
                if (errorCode == 100002 || errorCode == 100010 || errorCode == 100012) {
                    showMenu = false;
                    invalidateOptionsMenu();
                    loadMeetingErrorCode(errorMessage);
                } else {
                    error();
                }
                break;
            case CANCEL_MEETING_RESERVATION:
                // 100015 shows the dialog that closes the screen, 100011 the one that reloads, and
                // 100007 the no-permission dialog. Any other code shows nothing.
                switch (errorCode) {
                    case 100015:
                        showMeetingCancleDialog(false);
                        break;
                    case 100011:
                        showMeetingCancleDialog(true);
                        break;
                    case 100007:
                        showNotPermissionDialog("取消失败");
                        break;
                }
                break;
            case END_MEETING_RESERVATION:
                switch (errorCode){
                    case 100007:
                        showNotPermissionDialog("结束失败");
                        break;
                }
                break;
            case ASK_FOR_LEAVE_REQUEST:
                // The progress is hidden first. The four grouped codes reload after
                // acknowledgement, 100023 closes the screen, 100007 shows no permission, and
                // anything else toasts the server message.
                hideProgress();
                switch (errorCode){
                    case 100010:
                    case 100011:
                    case 100015:
                    case 100022:
                        showRefreshDialog("请假失败", errorMessage);
                        break;
                    case 100023:
                        showFinishDialog("请假失败", errorMessage);
                        break;
                    case 100007:
                        showNotPermissionDialog("请假失败");
                        break;
                    default:
                        ToastManager.show(OAMeetingDetailActivity.this, errorMessage);
                        break;
                }
                break;
            case CANCEL_LEAVE_REQUEST:
                // Same handling as for asking for leave, except that 100007 has no case of its own
                // and is toasted.
                hideProgress();
                switch (errorCode){
                    case 100010:
                    case 100011:
                    case 100015:
                    case 100022:
                        showRefreshDialog("取消失败", errorMessage);
                        break;
                    case 100023:
                        showFinishDialog("取消失败", errorMessage);
                        break;
                    default:
                        ToastManager.show(OAMeetingDetailActivity.this, errorMessage);
                        break;
                }
                break;
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
        switch (restState){
            case QUIT:
                switch(request.getId()){
                    case MEETING_RECORD_DETAIL:
                        netwrokBlock();
                        break;
                    case CANCEL_MEETING_RESERVATION:
                        ToastManager.show(OAMeetingDetailActivity.this, R.string.net_error_wait_retry);
                        break;
                    case END_MEETING_RESERVATION:
                        ToastManager.show(OAMeetingDetailActivity.this, R.string.net_error_wait_retry);
                        break;
                    case ASK_FOR_LEAVE_REQUEST:
                    case CANCEL_LEAVE_REQUEST:
                        hideProgress();
                        ToastManager.show(OAMeetingDetailActivity.this, R.string.net_error_wait_retry);
                        break;
                }
                break;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Cleared every time so the menu disappears when status or role no longer allow it; it is
        // inflated only when showMenu is true.
        menu.clear();
        if(showMenu) {
            getMenuInflater().inflate(R.menu.menu_oa_meeting_detail, menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        // Every menu target gets the same bundle: parent_activity 2, the organization id, and the
        // detail JSON when one is loaded. These screens are started without a request code.
        Bundle bundle = new Bundle();
        bundle.putInt("parent_activity", 2);
        bundle.putLong("organizationId", mOrganizationId);
        if(dto != null){
            bundle.putString("MeetingReservationDetailDTO", GsonHelper.toJson(dto));
        }
        switch (item.getItemId()) {
            case R.id.menu_action_edit:
                OAMeetingEditActivity.actionActivity(OAMeetingDetailActivity.this, bundle);
                break;
            case R.id.menu_action_change_meeting_time:
                OAMeetingRoomActivity.actionActivity(OAMeetingDetailActivity.this, bundle);
                break;
            case R.id.menu_action_change_meeting_room:
                OAMeetingUpdateRoomActivity.actionActivity(OAMeetingDetailActivity.this, bundle);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Thin wrappers over the Progress states, used by the REST handlers.
     */
    public void loadSuccess(){
        mProgress.loadingSuccess();
    }

    public void loadSuccessButEmpty(){
        // The empty state shown when the detail response has a null body.
        mProgress.loadingSuccessButEmpty(R.drawable.uikit_blankpage_empty_icon, "暂无会议室", null);
    }

    public void loadMeetingErrorCode(String message){
        mProgress.loadingSuccessButEmpty(R.drawable.uikit_blankpage_error_interface_icon, message, null);
    }

    /**
     * Both network states offer a "再试一次" retry button.
     */
    public void netwrokBlock(){
        mProgress.networkblocked(R.drawable.uikit_blankpage_no_wifi_icon, getString(R.string.no_network_dialog), "再试一次");
    }

    public void error(){
        mProgress.error(R.drawable.uikit_blankpage_no_wifi_icon, getString(R.string.no_network_dialog), "再试一次");
    }

    /**
     * A detail for the same reservation replaces dto and then triggers a fresh fetch.
     */
    @Subscribe
    public void getMeetingReservationDetailDTO(MeetingReservationDetailDTO detailDTO){
        if(dto != null && detailDTO != null && detailDTO.getId().equals(dto.getId())) {
            dto = detailDTO;
            getMeetingReservationDetail();
        }
    }

    /**
     * Minutes for the shown reservation are attached and rendered locally, with no network call.
     */
    @Subscribe
    public void getMeetingRecordDetailInfoDTO(MeetingRecordDetailInfoDTO detailInfoDTO){
        if(detailInfoDTO != null && this.dto != null && detailInfoDTO.getMeetingReservationId().equals(this.dto.getId())){
            this.dto.setMeetingRecordDetailInfoDTO(detailInfoDTO);
            updateMeetingDetailUI(this.dto);
        }
    }

    /**
     * Matches on the id field rather than the dto. Clearing the minutes re-renders status 3 in its
     * add or "no minutes" state.
     */
    @Subscribe
    public void getMinutesDeleteEvent(MinutesDeleteEvent deleteEvent){
        if(dto!=null && deleteEvent!= null && id == deleteEvent.getMeetingId()) {
            dto.setMeetingRecordDetailInfoDTO(null);
            updateMeetingDetailUI(dto);
        }
    }

    /**
     * Any status event reloads, whatever meeting it concerns.
     */
    @Subscribe
    public void getMeetingStatusEvent(MeetingStatusEvent statusEvent){
        //重新请求会议详情
        getMeetingReservationDetail();
    }

    /**
     * Cannot be dismissed by back or an outside tap; acknowledging it reloads the detail so the
     * screen shows the current state.
     */
    private void showNotPermissionDialog(String title){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage("你无权执行此操作");
        builder.setCancelable(false);
        builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                getMeetingReservationDetail();
            }
        });
        builder.show();
    }

    /**
     * true (meeting over) reloads the detail; false (meeting started) closes the screen.
     */
    private void showMeetingCancleDialog(boolean meetingisOver) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("取消失败");
        builder.setMessage(meetingisOver ? "该会议已结束" : "该会议已开始");
        builder.setCancelable(false);
        builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (meetingisOver) {
                    getMeetingReservationDetail();
                } else {
                    finish();
                }
            }
        });
        builder.show();
    }

    /**
     * 刷新操作
     */
    private void showRefreshDialog(String title, String errorMsg){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(errorMsg);
        builder.setPositiveButton("知道了", (dialog, which) -> {
            dialog.cancel();
            getMeetingReservationDetail();
        });
        builder.show();
    }

    /**
     * 结束操作
     */
    private void showFinishDialog(String title, String errorMsg){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(errorMsg);
        builder.setPositiveButton("知道了", (dialog, which) -> {
            dialog.cancel();
            finish();
        });
        builder.show();
    }
}
