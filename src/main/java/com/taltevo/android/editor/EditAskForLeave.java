/*
 * Builds the leave-request field of a form. It offers a leave-type picker, start and end time
 * pickers, and day and hour duration inputs, plus tip text and links to balance and rule pages.
 * The constructor reads owner context from the activity's intent and starts two requests whose
 * results may arrive before or after getView inflates the views, so the callbacks and getView each
 * refresh whatever already exists. Picker callbacks and text watchers keep the shared start, end,
 * unit and category state in step, and updateEditUI redraws the duration area after each change.
 * checkValid, getString and setText validate, serialize to JSON and restore that state; they read
 * the inflated views, so getView must run first.
 */
package com.taltevo.android.editor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.editor.rest.GetAdjustRuleUrlRequest;
import com.taltevo.android.editor.rest.ListApprovalCategoriesRequest;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.oa.salary.utils.SpanUtils;
import com.taltevo.android.router.Route;
import com.taltevo.android.router.Router;
import com.taltevo.android.sdk.widget.AskForLeaveDayPickerView;
import com.taltevo.android.sdk.widget.AskForLeaveHourPickerView;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.PickerView;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.FormatUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.approval.ApprovalCategoryDTO;
import com.taltevo.rest.approval.ApprovalCategoryReminderFlag;
import com.taltevo.rest.approval.ApprovalCategoryTimeUnit;
import com.taltevo.rest.common.EntityType;
import com.taltevo.rest.enterpriseApproval.ComponentAskForLeaveValue;
import com.taltevo.rest.general_approval.GeneralFormSourceType;
import com.taltevo.rest.techpark.punch.GetAdjustRuleUrlResponse;
import com.taltevo.rest.techpark.punch.ListApprovalCategoriesCommand;
import com.taltevo.rest.techpark.punch.PunchGetAdjustRuleUrlRestResponse;
import com.taltevo.rest.techpark.punch.PunchListApprovalCategoriesRestResponse;
import com.taltevo.rest.techpark.punch.admin.ListApprovalCategoriesResponse;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A form field whose view is inflated once and cached; every widget field stays null until getView
 * runs.
 */
public class EditAskForLeave extends EditView {

    private LinearLayout mllPicker;
    private LinearLayout mLlStartTime;
    private LinearLayout mLlEndTime;
    private PickerView mPickerView;
    private ViewGroup windowView;
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvStartTimeTitle;
    private TextView mTvStartTimeContent;
    private TextView mTvEndTimeTitle;
    private TextView mTvEndTimeContent;
    private TextView mTvIntervalTimeTitle;
    private LinearLayout mllIntervalDayContent;
    private android.widget.EditText mEtIntervalDayContent;
    private TextView mTvNotEditContent;
    private LinearLayout mllIntervalHourContent;
    private android.widget.EditText mEtIntervalHourContent;
    private LinearLayout mllLeaveBalanceDes;
    private TextView mTvLeaveBalanceDes;
    private TextView mTvRuleDetail;

    private TextView mTvTimeUnit;

    /**
     * Start and end of the chosen period in epoch milliseconds; 0 means not yet picked, and the
     * picker callbacks keep start no later than end.
     */
    private long start;
    private long end;

    private AskForLeaveHourPickerView askForLeaveHourPickerView;
    private AskForLeaveDayPickerView askForLeaveDayPickerView;

    private View mView;

    /**
     * Picker labels, built in the same order as categoryList, so one picker position indexes both
     * lists.
     */
    private List<String> mAskForLeaveTypeList;

    private Activity activity;
    private String tag;

    private static int DECIMAL_DIGITS = 1;//小数的位数
    private static int NUM_DIGITS = 4;//整数的位数

    private static final String TAG = "EditAskForLeave";
    private static final String SUM_TIME_TIP_FIRST = "1天=8小时，每4小时自动折算为0.5天，折算后为：";
    private List<ApprovalCategoryDTO> categoryList;
    /**
     * Maps a category name, as shown in mTvContent, to its ID. getString looks the ID up here, and
     * setText adds a restored pair only when the name is not already present.
     */
    private HashMap<String, Long> mRestMap = new HashMap<>();
    /**
     * Reused by getString and replaced by setText, so fields parsed from restored JSON stay on the
     * object when it is serialized again.
     */
    private ComponentAskForLeaveValue askForLeaveValue;
    /**
     * Category last applied by updateUI; checkValid reads its remainder flag and remaining count.
     */
    private ApprovalCategoryDTO approvalCategoryDTO;

    /**
     * True when the current category's time unit is hour; selects the hour or day picker and the
     * duration formulas.
     */
    private boolean isHourUnit;
    /**
     * Set only by setEditable(false) and not cleared elsewhere; while set, updateEditUI keeps both
     * duration inputs hidden.
     */
    private boolean mReadOnly;
    //  判断日期选择器弹出时，滑动到顶端消失，需要根据输入框焦点判断
    public static final int UNDONE = 0;
    public static final int FOCAUSE = 1;
    public static final int UNFOCAUSE = 2;
    public static final int UNSCROLL = 3;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({UNDONE, FOCAUSE, UNFOCAUSE, UNSCROLL})
    public @interface Status{};

    /**
     * Drives the layout listener in autoScrollView: UNDONE ignores layouts, FOCAUSE (a duration
     * input has focus) scrolls, UNFOCAUSE scrolls once more and then falls back to UNDONE, and
     * UNSCROLL skips the one layout pass caused by updateEditUI and restores lastStatus.
     */
    @Status
    private int status;
    @Status
    private int lastStatus;
    /**
     * Extra scroll applied while the keyboard is up; a nonzero value means the scroll has already
     * been done for the current keyboard showing.
     */
    private int scrollToPosition = 0;

    /**
     * Balance and rule page links from the two requests; a null or empty link hides the matching
     * text.
     */
    private String mLeavelBalanceUrl;
    private String mLeaveRuleDetailUrl;
    /**
     * Owner context sent with the category request, taken from intent extras or the defaults in
     * initData.
     */
    private String mSourceType;
    private long mOwnerId;
    private String mOwnerType;

    public EditAskForLeave(Activity activity, String tag, String title) {
        super(title);
        this.activity = activity;
        this.tag = tag;
        // initData must run first because listApprovalCategories sends mOwnerId and mOwnerType.
        // Both requests start before any view exists.
        initData();
        listApprovalCategories();
        getAdjustRuleUrlRequest();
    }

    private void getAdjustRuleUrlRequest() {
        GetAdjustRuleUrlRequest request = new GetAdjustRuleUrlRequest(activity);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                if (response instanceof PunchGetAdjustRuleUrlRestResponse) {
                    GetAdjustRuleUrlResponse restResponse = ((PunchGetAdjustRuleUrlRestResponse) response).getResponse();
                    mLeaveRuleDetailUrl = restResponse.getUrl();
                    // May run before getView; updateRuleDetailUI then only keeps the stored URL,
                    // and getView calls it again after inflating.
                    updateRuleDetailUI();
                }
                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String message) {
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

            }
        });
        RestRequestManager.addRequest(request.call(), this);
    }

    private void updateRuleDetailUI() {
        // mTvRuleDetail is null until getView, so an early response changes no view.
        if (activity != null && mTvRuleDetail != null) {
            mTvRuleDetail.setVisibility(Utils.isNullString(mLeaveRuleDetailUrl) ? View.GONE : View.VISIBLE);
        }
    }

    private void initData() {
        // Extras are read only when no approvalId is present; otherwise all three values fall back
        // to the defaults below.
        Bundle bundle = activity.getIntent().getExtras();
        if (bundle != null) {
            Object approvalIdObj = bundle.get("approvalId");
            if (approvalIdObj == null) {
                mSourceType = bundle.getString("sourceType");
                mOwnerId = bundle.getLong("ownerId", 0);
                mOwnerType = bundle.getString("ownerType");
            }
        }
        // A missing source type defaults to general approval, and a missing owner type to
        // organizations.
        mSourceType = TextUtils.isEmpty(mSourceType) ? GeneralFormSourceType.GENERAL_APPROVE.getCode() : mSourceType;
        // Zero or a negative ID counts as absent and is replaced by the workbench organization ID.
        mOwnerId = mOwnerId > 0 ? mOwnerId : WorkbenchHelper.getOrgId();
        mOwnerType = TextUtils.isEmpty(mOwnerType) ? EntityType.ORGANIZATIONS.getCode() : mOwnerType;
    }

    private void listApprovalCategories() {
        ListApprovalCategoriesCommand restCommand = new ListApprovalCategoriesCommand();
        restCommand.setNamespaceId(999983);
        restCommand.setOwnerId(mOwnerId);
        restCommand.setOwnerType(mOwnerType);
        ListApprovalCategoriesRequest request = new ListApprovalCategoriesRequest(activity, restCommand);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                ListApprovalCategoriesResponse data = ((PunchListApprovalCategoriesRestResponse) response).getResponse();

                if (data != null && data.getCategoryList() != null) {
                    categoryList = data.getCategoryList();
                    mAskForLeaveTypeList = new ArrayList<>();
                    // Each label is the category name plus, when its remainder flag is active, the
                    // remaining count in brackets. mRestMap keys on the bare name, which is what
                    // mTvContent shows after a pick.
                    for (ApprovalCategoryDTO col : categoryList) {
                        mRestMap.put(col.getCategoryName(), col.getId());
                        Byte remainderFlag = col.getRemainderFlag();
                        String remainCount = col.getRemainCountDisplay();
                        boolean isActive = remainderFlag != null &&
                                remainderFlag.byteValue() == ApprovalCategoryReminderFlag.ACTIVE.getCode();
                        String str = isActive ? "（剩余 " + remainCount + "）" : "";
                        String item = col.getCategoryName() + str;
                        mAskForLeaveTypeList.add(item);
                    }
                    mLeavelBalanceUrl = data.getUrl();
                    // If the view is not inflated yet, getView later sets the list and the balance
                    // line itself.
                    if (mPickerView != null) {
                        mPickerView.setDataList(mAskForLeaveTypeList);

                        // A name restored by setText before the list arrived is matched here, so
                        // the category's unit and tips are applied late.
                        String content = mTvContent.getText().toString().trim();
                        if (!Utils.isNullString(content)) {
                            if (categoryList != null && !categoryList.isEmpty()) {
                                for (ApprovalCategoryDTO col : categoryList) {
                                    if (col.getCategoryName().equals(content)) {
                                        updateUI(col);
                                    }
                                }
                            }
                        } else {
                            // Refreshes the balance line with no tip text, which shows only the
                            // link when a URL came back.
                            updateLeaveBalanceUI("");
                        }
                    }
                }
                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String message) {
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

            }
        });

        RestRequestManager.addRequest(request.call(), this);
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup group) {
        // Inflates and wires the views once; later calls return the same view.
        if (mView == null) {
            mView = inflater.inflate(R.layout.topic_editer_ask_for_leave, group, false);
            mllPicker = mView.findViewById(R.id.ll_topic_editer_picker_input);
            mTvTitle = (TextView) mView.findViewById(R.id.tv_title);
            mTvContent = (TextView) mView.findViewById(R.id.tv_edit_text_content);
            // title的*
            TextView tvIsImportant = (TextView) mView.findViewById(R.id.tv_is_important);
            tvIsImportant.setText("*");
            mTvTitle.setText("请假类型");

            mLlStartTime = mView.findViewById(R.id.linear_start_time);
            mTvStartTimeTitle = (TextView) mView.findViewById(R.id.tv_start_time_title);
            mTvStartTimeContent = (TextView) mView.findViewById(R.id.tv_start_time_content);

            mLlEndTime = mView.findViewById(R.id.linear_end_time);
            mTvEndTimeTitle = (TextView) mView.findViewById(R.id.tv_end_time_title);
            mTvEndTimeContent = (TextView) mView.findViewById(R.id.tv_end_time_content);

            mTvIntervalTimeTitle = (TextView) mView.findViewById(R.id.tv_interval_time_title);
            mllIntervalDayContent = mView.findViewById(R.id.ll_interval_day_content);
            mEtIntervalDayContent = mView.findViewById(R.id.et_edit_text_interval_day_content);
            mllIntervalHourContent = mView.findViewById(R.id.ll_interval_hour_content);
            mEtIntervalHourContent = mView.findViewById(R.id.et_interval_hour_content);
            mTvNotEditContent = mView.findViewById(R.id.tv_not_edit_content);
            mTvRuleDetail = mView.findViewById(R.id.tv_leave_rule_detail);
            mTvIntervalTimeTitle.setText("请假时长");
            initInputEditText();
            mllLeaveBalanceDes = mView.findViewById(R.id.ll_leave_balance_des);
            mTvLeaveBalanceDes = mView.findViewById(R.id.tv_leave_balance_des);

            mTvTimeUnit = mView.findViewById(R.id.tv_time_unit);
            // The picker is attached to the activity's content root, so it overlays the screen
            // instead of sitting inside this field.
            mPickerView = new PickerView(activity);
            windowView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
            windowView.addView(mPickerView.getView());
            mPickerView.setOnPositiveClickListener(new PickerView.OnPositiveClickListener() {
                @Override
                public void onClick(int position) {
                    // position indexes categoryList because the labels were built in the same
                    // order; out-of-range positions are ignored.
                    if (categoryList != null && categoryList.size() > position) {
                        ApprovalCategoryDTO approvalCategoryDTo = categoryList.get(position);
                        String categoryName = approvalCategoryDTo.getCategoryName();
                        String oldContent = mTvContent.getText().toString().trim();
                        // Picking a different category, or one with an empty name, clears the
                        // times and durations, since the unit may change. Picking the same
                        // category keeps them.
                        if (Utils.isNullString(categoryName) || Utils.isNullString(oldContent) || !oldContent.equals(categoryName)) {
                            clearSelectedData();
                        }
                        mTvContent.setText(categoryName == null ? "" : categoryName);
                        updateUI(approvalCategoryDTo);
                    }
                }
            });

            // Covers the case where the category request finished before inflation.
            if (mAskForLeaveTypeList != null) {
                mPickerView.setDataList(mAskForLeaveTypeList);
            }
            initListener();
            updateRuleDetailUI();
            updateLeaveBalanceUI("");
            // Listens on the parent of the given group and scrolls it by the balance line's height
            // while the keyboard is open.
            autoScrollView((ViewGroup)group.getParent(), mllLeaveBalanceDes);
        }

        return mView;
    }

    private void initListener() {
        mllPicker.setOnClickListener(mildClickListener);
        mLlStartTime.setOnClickListener(mildClickListener);
        mLlEndTime.setOnClickListener(mildClickListener);
        mTvRuleDetail.setOnClickListener(mildClickListener);
        mEtIntervalDayContent.setOnFocusChangeListener(onFocusChangeListener);
        // Both duration inputs share one focus listener, which also drives the scroll state.
        mEtIntervalHourContent.setOnFocusChangeListener(onFocusChangeListener);
    }

    private MildClickListener mildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            // Each row first takes focus and hides the keyboard, then opens its picker.
            switch (v.getId()) {
                case R.id.ll_topic_editer_picker_input:
                    mTvContent.requestFocus();
                    closeKeyboard(mllPicker);
                    mPickerView.show();
                    break;
                case R.id.linear_start_time:
                    mTvStartTimeContent.requestFocus();
                    closeKeyboard(mLlStartTime);
                    // Hour-unit categories pick a date plus a half-hour time; others pick a date
                    // plus a half day.
                    if (isHourUnit) {
                        showDatePickerByHourUnit(true);
                    } else {
                        showDatePickerByDayUnit(true);
                    }
                    break;
                case R.id.linear_end_time:
                    mTvEndTimeContent.requestFocus();
                    closeKeyboard(mLlEndTime);
                    if (isHourUnit) {
                        showDatePickerByHourUnit(false);
                    } else {
                        showDatePickerByDayUnit(false);
                    }
                    break;
                case R.id.tv_leave_rule_detail:
                    openWebViewActivity(mLeaveRuleDetailUrl, "自动校准规则");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reformats a duration input when it loses focus and records the focus state for
     * autoScrollView.
     */
    View.OnFocusChangeListener onFocusChangeListener =
            new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {

                    // Set before any reformatting, so the next layout pass knows whether a
                    // duration input is being edited.
                    status = hasFocus ? FOCAUSE: UNFOCAUSE;
                    switch (view.getId()) {
                        case R.id.et_edit_text_interval_day_content:
                            if (!hasFocus) {
                                // The number is normalized through getFormatNumStr, so text such
                                // as ".5" parses, and is written back through
                                // FormatUtils.getFormatNum1.
                                String formatText = mEtIntervalDayContent.getText().toString().trim();
                                if (!Utils.isNullString(formatText)) {
                                    double numDouble = Double.valueOf(getFormatNumStr(formatText));
                                    mEtIntervalDayContent.setText(FormatUtils.getFormatNum1(numDouble));
                                }
                            }
                        case R.id.et_interval_hour_content:
                            if (!hasFocus) {
                                String formatText = mEtIntervalHourContent.getText().toString().trim();
                                if (!Utils.isNullString(formatText)) {
                                    double numDouble = Double.valueOf(getFormatNumStr(formatText));
                                    mEtIntervalHourContent.setText(FormatUtils.getFormatNum1(numDouble));
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            };

    private void autoScrollView(ViewGroup root, View scrollToView) {
        // Runs on every layout of root, including those caused by the keyboard showing or hiding.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // No duration input has been focused, so nothing scrolls.
                if (status == UNDONE) {
                    lastStatus = status;
                    return;
                }
                if (status == UNFOCAUSE) {
                    status = UNDONE;
                } else if (status == UNSCROLL) {
                    status = lastStatus;
                    return;
                }
                lastStatus = status;

                // Delayed 200 ms so the visible window frame reflects the keyboard before it is
                // measured.
                root.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Rect r = new Rect();
                        root.getWindowVisibleDisplayFrame(r);
                        int screenHeight = root.getRootView().getHeight();
                        // Height hidden below the visible frame; more than 150 px is taken as the
                        // soft keyboard being open.
                        int heightDifference = screenHeight - r.bottom;
                        if (heightDifference > 150) {
                            // Already scrolled for this keyboard showing, so repeated layouts do
                            // not scroll again.
                            if (scrollToPosition > 0) {
                                return;
                            }
                            // Scroll distance is the balance line's height plus a 13 dp margin,
                            // converted to pixels.
                            scrollToPosition = scrollToView.getHeight() + DensityUtils.dp2px(activity, 13);
                        } else {
                            // Keyboard closed: reset so the next opening scrolls again.
                            scrollToPosition = 0;
                        }

                        root.scrollBy(0, scrollToPosition);
                    }
                }, 200);
            }
        });
    }

    /**
     * Records the chosen category and derives the unit from its time-unit code, with null or empty
     * meaning day. It then refreshes the tip line and the duration inputs.
     */
    private void updateUI(@NonNull ApprovalCategoryDTO approvalCategoryDTO) {
        if (approvalCategoryDTO == null) {
            return;
        }
        this.approvalCategoryDTO = approvalCategoryDTO;
        String timeUnit = approvalCategoryDTO.getTimeUnit();
        String timeUnitTipInfo = approvalCategoryDTO.getTimeUnitTipInfo();
        timeUnitTipInfo = Utils.isNullString(timeUnitTipInfo) ? "" : timeUnitTipInfo;
        timeUnit = Utils.isNullString(timeUnit) ? "" : timeUnit;
        isHourUnit = timeUnit.equals(ApprovalCategoryTimeUnit.HOUR.getCode());
        updateLeaveBalanceUI(timeUnitTipInfo);
        updateEditUI();
    }

    private void updateLeaveBalanceUI(@NonNull String timeUnitTipInfo) {
        // Without a balance URL the line shows only the tip, or is hidden when there is no tip.
        if (Utils.isNullString(mLeavelBalanceUrl)) {
            if (Utils.isNullString(timeUnitTipInfo)) {
                mTvLeaveBalanceDes.setVisibility(View.GONE);
            } else {
                mTvLeaveBalanceDes.setText(timeUnitTipInfo);
                mTvLeaveBalanceDes.setVisibility(View.VISIBLE);
            }
        } else {
            mTvLeaveBalanceDes.setVisibility(View.VISIBLE);
            // Posted so the view has its laid-out width before the text is measured.
            mTvLeaveBalanceDes.post(new Runnable() {
                @Override
                public void run() {
                    TextPaint tp = mTvLeaveBalanceDes.getPaint();
                    tp.setTextSize(mTvLeaveBalanceDes.getTextSize());

                    int viewWidth = mTvLeaveBalanceDes.getWidth();
                    float contentWidth = tp.measureText(timeUnitTipInfo);
                    float linkTextWidth = tp.measureText("查看假期余额");
                    // contentWidth % viewWidth approximates the width of the tip's last line. For
                    // example, a 500 px tip in a 300 px view leaves 200 px; a 120 px link then
                    // does not fit, so it moves to a new line.
                    float remainder = contentWidth % viewWidth;
                    boolean isNextLine = linkTextWidth + remainder > viewWidth;

                    int highlightColor = ContextCompat.getColor(mView.getContext(), R.color.sdk_color_099);
                    // A transparent highlight keeps the tapped link from being shaded.
                    int backgroundColor = ContextCompat.getColor(activity, android.R.color.transparent);

                    ClickableSpan clickSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            openWebViewActivity(mLeavelBalanceUrl, "假期余额");
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            ds.setColor(highlightColor);
                            ds.setUnderlineText(false);
                        }
                    };

                    mTvLeaveBalanceDes.setClickable(true);
                    // LinkMovementMethod is needed for the ClickableSpan to receive taps.
                    mTvLeaveBalanceDes.setMovementMethod(LinkMovementMethod.getInstance());
                    mTvLeaveBalanceDes.setHighlightColor(backgroundColor);
                    SpanUtils spans = new SpanUtils().append(timeUnitTipInfo);
                    if (isNextLine) {
                        spans.appendLine();
                    }
                    spans.append("查看假期余额").setClickSpan(clickSpan);
                    mTvLeaveBalanceDes.setText(spans.create());
                }
            });
        }
    }

    private void openWebViewActivity(@NonNull String url, @NonNull String displayName) {
        // A null or empty URL opens nothing.
        if (!Utils.isNullString(url)) {
            Router.open(
                    new Route.Builder(activity)
                            .path("zl://browser/i")
                            .withParam("displayName", displayName)
                            .withParam("url", url)
                            .build()
            );
        }
    }

    private void updateEditUI() {
        // Marks the coming visibility changes so autoScrollView ignores the layout they trigger.
        status = UNSCROLL;
        mllIntervalDayContent.setVisibility(mReadOnly ? View.GONE : View.VISIBLE);
        // The day field is shown unless the form is read-only. The hour field and the conversion
        // tip appear only for hour-unit categories.
        mllIntervalHourContent.setVisibility(isHourUnit && !mReadOnly ? View.VISIBLE : View.GONE);
        String hourText = mEtIntervalHourContent.getText().toString().trim();
        String dayText = mEtIntervalDayContent.getText().toString().trim();
        // Empty inputs count as 0; getFormatNumStr lets a leading dot parse.
        double dayNum = Utils.isNullString(dayText) ? 0: Double.valueOf(getFormatNumStr(dayText));
        double hourNum = Utils.isNullString(hourText) ? 0: Double.valueOf(getFormatNumStr(hourText));
        if (isHourUnit) {
            // 每满4小时折算0.5天
            double totalDays = dayNum + ((int) (hourNum + 4) / 4 - 1 + 2.0) / 2.0 - 1.0;
            int color = ContextCompat.getColor(activity, R.color.sdk_color_020);
            SpanUtils spans = new SpanUtils().append(SUM_TIME_TIP_FIRST)
                    .append(FormatUtils.getFormatNum1(totalDays) + "天" + FormatUtils.getFormatNum1(hourNum%4) + "小时").setForegroundColor(color)
                    .append("。");
            mTvTimeUnit.setText(spans.create());
            mTvTimeUnit.setVisibility(View.VISIBLE);
        } else {
            mTvTimeUnit.setVisibility(View.GONE);
        }

    }

    private void initInputEditText() {
        // Day input watcher: caps the value, rounds it down to a 0.5 step, then redraws the tip.
        mEtIntervalDayContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = mEtIntervalDayContent.getText().toString().trim();
                if (!Utils.isNullString(content)) {
                    double numDouble = Double.valueOf(getFormatNumStr(content));
                    boolean isTextChange = false;
                    // Values above 9999.9 become 9999.5, the largest 0.5 step in range.
                    if (numDouble > 9999.9) {
                        numDouble = 9999.5;
                        // setText re-enters this watcher; the new value passes both checks, so the
                        // nested call changes nothing further.
                        mEtIntervalDayContent.setText(FormatUtils.getFormatNum1(numDouble));
                        isTextChange = true;
                    }
                    // Remainder in tenths above the last 0.5 step; subtracting it rounds down. For
                    // example, 1.2 gives 12 % 5 = 2 and becomes 1.0.
                    double deviation = numDouble * 10 % 5;
                    if (deviation != 0) {
                        double result = numDouble - deviation/10;
                        mEtIntervalDayContent.setText(FormatUtils.getFormatNum1(result));
                        isTextChange = true;
                    }
                    if (isTextChange) {
                        // Moves the cursor to the end after a rewrite, but only while the user is
                        // typing in this input.
                        if (mEtIntervalDayContent.hasFocus()) {
                            mEtIntervalDayContent.setSelection(mEtIntervalDayContent.getText().toString().trim().length());
                        }
                    }
                }
                // Runs on every edit, including the nested ones caused by the rewrites above.
                updateEditUI();
            }
        });
        // Same capping and rounding as the day watcher, applied to hours.
        mEtIntervalHourContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = mEtIntervalHourContent.getText().toString().trim();
                if (!Utils.isNullString(content)) {
                    double numDouble = Double.valueOf(getFormatNumStr(content));
                    boolean isTextChange = false;
                    if (numDouble > 9999.9) {
                        numDouble = 9999.5;
                        mEtIntervalHourContent.setText(FormatUtils.getFormatNum1(numDouble));
                        isTextChange = true;
                    }
                    double deviation = numDouble * 10 % 5;
                    if (deviation != 0) {
                        double result = numDouble - deviation/10;
                        mEtIntervalHourContent.setText(FormatUtils.getFormatNum1(result));
                        isTextChange = true;
                    }
                    if (isTextChange) {
                        if (mEtIntervalHourContent.hasFocus()) {
                            mEtIntervalHourContent.setSelection(mEtIntervalHourContent.getText().toString().trim().length());
                        }
                    }
                }
                updateEditUI();
            }
        });
    }

    /**
     * Prefixes "0" when the text starts with a dot, so ".5" parses as 0.5. Callers pass only
     * non-empty text, since substring(0, 1) needs one character.
     */
    private String getFormatNumStr(@NonNull String str) {
        if (str.substring(0, 1).equals(".")) {
            return "0" + str;
        }
        return str;
    }

    /**
     * Returns both times to the unpicked state; clearing the inputs fires their watchers, which
     * redraw the tip.
     */
    private void clearSelectedData() {
        start = 0;
        end = 0;
        mTvStartTimeContent.setText("");
        mTvEndTimeContent.setText("");
        mEtIntervalHourContent.getText().clear();
        mEtIntervalDayContent.getText().clear();
    }

    private void closeKeyboard(View anchor) {
        InputMethodManager imm = ((InputMethodManager) anchor.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
        // Hides the keyboard through the anchor's window token, only when the input method is
        // active.
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(anchor.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void showDatePickerByDayUnit(final boolean isStart) {

        // Created and attached to the content root once, then reused.
        if (askForLeaveDayPickerView == null) {
            askForLeaveDayPickerView = new AskForLeaveDayPickerView(activity);
            windowView.addView(askForLeaveDayPickerView.getView());
        }

        // The listener is replaced on each opening so that it captures whether the start or the
        // end row was tapped.
        askForLeaveDayPickerView.setOnPositiveClickListener(new AskForLeaveDayPickerView.OnPositiveClickListener() {
            @Override
            public void onClick(long calendarMillisecond, int halfDay) {
                String content = DateUtils.getYearMonthDay(calendarMillisecond) + " " + DateUtils.getHalfDay(halfDay);
                // halfDay 0 is the start of the day and 1 adds 12 hours.
                long time = DateUtils.getDayMinTimes(calendarMillisecond) + halfDay * 12 * 60 * 60 * 1000L;
                if (isStart) {
                    mTvStartTimeContent.setText(content);
                    start = time;
                    // A start later than the current end pulls the end to the same value, keeping
                    // start no later than end.
                    if (end > 0 && end < start) {
                        mTvEndTimeContent.setText(content);
                        end = start;
                    }
                } else {
                    mTvEndTimeContent.setText(content);
                    end = time;
                    // An end picked before any start, or before the start, also sets the start to
                    // the same value.
                    if (start == 0 || start > end) {
                        mTvStartTimeContent.setText(content);
                        start = end;
                    }
                }
            }
        });
        askForLeaveDayPickerView.show();
    }

    private void showDatePickerByHourUnit(final boolean isStart) {

        if (askForLeaveHourPickerView == null) {
            askForLeaveHourPickerView = new AskForLeaveHourPickerView(activity);
            windowView.addView(askForLeaveHourPickerView.getView());
        }

        askForLeaveHourPickerView.setOnPositiveClickListener(new AskForLeaveHourPickerView.OnPositiveClickListener() {
            @Override
            public void onClick(long calendarMillisecond, int hour, int half) {
                // Zero-pads the hour, so 9 shows as "09".
                String time = hour < 10 ?  ("0" + hour) : hour + "";
                String content = DateUtils.getYearMonthDay(calendarMillisecond) + " " + time + ":" + DateUtils.getHalfHour(half);
                // half counts 30-minute steps: hour 9 with half 1 gives 9.5 hours after the day's
                // start.
                long times = DateUtils.getDayMinTimes(calendarMillisecond) + hour * 60 * 60 * 1000L + half * 30 * 60 * 1000L;
                if (isStart) {
                    mTvStartTimeContent.setText(content);
                    start = times;
                    if (end > 0 && end < start) {
                        mTvEndTimeContent.setText(content);
                        end = start;
                    }
                } else {
                    mTvEndTimeContent.setText(content);
                    end = times;
                    if (start == 0 || start > end) {
                        mTvStartTimeContent.setText(content);
                        start = end;
                    }
                }
            }
        });
        askForLeaveHourPickerView.show();
    }

    @Override
    public boolean checkValid() {

        if (TextUtils.isEmpty(mTvContent.getText().toString().trim())) {
            ToastManager.showToastShort(TaltevoApp.getContext(), mTvTitle.getText() + "必填");
            return false;
        }
        if (TextUtils.isEmpty(mTvStartTimeContent.getText().toString().trim())) {
            ToastManager.showToastShort(TaltevoApp.getContext(), mTvStartTimeTitle.getText() + "必填");
            return false;
        }
        if (TextUtils.isEmpty(mTvEndTimeContent.getText().toString().trim())) {
            ToastManager.showToastShort(TaltevoApp.getContext(), mTvEndTimeTitle.getText() + "必填");
            return false;
        }

        String dayText = mEtIntervalDayContent.getText().toString().trim();
        String hourText = mEtIntervalHourContent.getText().toString().trim();
        double dayNum = Utils.isNullString(dayText) ? 0: Double.valueOf(getFormatNumStr(dayText));
        double hourNum = Utils.isNullString(hourText) ? 0: Double.valueOf(getFormatNumStr(hourText));

        // Hour-unit categories need at least one input filled and a positive total; day-unit
        // categories need a positive day count.
        if (isHourUnit) {
            if (Utils.isNullString(hourText) && Utils.isNullString(dayText)) {
                ToastManager.showToastShort(TaltevoApp.getContext(), mTvIntervalTimeTitle.getText() + "必填");
                return false;
            } else if ((hourNum <= 0 && dayNum <= 0)) {
                ToastManager.showToastShort(TaltevoApp.getContext(), "请假时长不能为0");
                return false;
            }
        } else {
            if (Utils.isNullString(dayText)) {
                ToastManager.showToastShort(TaltevoApp.getContext(), mTvIntervalTimeTitle.getText() + "必填");
                return false;
            } else if (dayNum <= 0) {
                ToastManager.showToastShort(TaltevoApp.getContext(), "请假时长不能为0");
                return false;
            }
        }

        if (approvalCategoryDTO != null) {
            Byte remainderFlag = approvalCategoryDTO.getRemainderFlag();
            Double remain = approvalCategoryDTO.getRemainCount();
            boolean isActive = remainderFlag != null && remainderFlag.byteValue() == ApprovalCategoryReminderFlag.ACTIVE.getCode();
            // A missing remaining count is treated as 0, so with an active flag any positive
            // duration is rejected.
            double remainCount = remain != null ? remain.doubleValue() : 0;
            // Converts to days at 8 hours per day: 1 day and 6 hours gives 1 + 14 / 8 − 1 = 1.75.
            double inputVacationCount = (dayNum + (hourNum + 8)/8 - 1);
            if (isActive && inputVacationCount > remainCount) {
                ToastManager.showToastShort(TaltevoApp.getContext(), "余额不足");
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean isEmpty() {
        boolean isCategoryEmpty = Utils.isNullString(mTvContent.getText().toString());
        boolean isStartTimeEmpty = Utils.isNullString(mTvStartTimeContent.getText().toString());
        boolean isEndTimeEmpty = Utils.isNullString(mTvEndTimeContent.getText().toString());
        boolean isDayEmpty = mllIntervalDayContent.getVisibility() != View.VISIBLE ||
                Utils.isNullString(mEtIntervalDayContent.getText().toString()) ;
        boolean isHourEmpty = mllIntervalHourContent.getVisibility() != View.VISIBLE ||
                Utils.isNullString(mEtIntervalHourContent.getText().toString());
        boolean isLayoutVisible = mView.getVisibility() == View.VISIBLE;

        return !(isLayoutVisible && (!isCategoryEmpty || !isStartTimeEmpty || !isEndTimeEmpty
                || !isDayEmpty || !isHourEmpty));
    }

    @Override
    public void saveDraft(String key, SparseArray<String> array) {

    }

    @Override
    public void useDraft(String key, SparseArray<String> array) {

    }

    @Override
    public String getString() {
        if (askForLeaveValue == null){
            askForLeaveValue = new ComponentAskForLeaveValue();
        }
        String startTime = mTvStartTimeContent.getText().toString().trim();
        String endTime = mTvEndTimeContent.getText().toString().trim();
        String dayText = mEtIntervalDayContent.getText().toString().trim();
        String hourText = mEtIntervalHourContent.getText().toString().trim();
        double dayNum = Utils.isNullString(dayText) ? 0: Double.valueOf(getFormatNumStr(dayText));
        double hourNum = Utils.isNullString(hourText) ? 0: Double.valueOf(getFormatNumStr(hourText));
        double duration = isHourUnit ? (dayNum + (hourNum + 8)/8 - 1) : dayNum;
        String restName = mTvContent.getText().toString();
        // Null when the shown name was never registered in mRestMap.
        Long restId = mRestMap.get(restName);
        String timeUnit = isHourUnit ? ApprovalCategoryTimeUnit.HOUR.getCode() : ApprovalCategoryTimeUnit.DAY.getCode();
        askForLeaveValue.setStartTime(startTime);
        askForLeaveValue.setEndTime(endTime);
        askForLeaveValue.setDuration(duration);
        askForLeaveValue.setTimeUnit(timeUnit);
        askForLeaveValue.setRestId(restId);
        askForLeaveValue.setRestName(restName);
        return GsonHelper.toJson(askForLeaveValue);
    }

    public String getTag() {
        return tag;
    }

    /**
     * Restores state from JSON in the shape getString writes and needs the views from getView.
     * Setting the input text fires the watchers, which round and redraw as for typed input.
     */
    public void setText(@NonNull String text) {
        askForLeaveValue = GsonHelper.fromJson(text, ComponentAskForLeaveValue.class);
        String startTime = askForLeaveValue.getStartTime();
        String endTime = askForLeaveValue.getEndTime();
        Double duration = askForLeaveValue.getDuration();
        String restName = askForLeaveValue.getRestName();
        String timeUnit = askForLeaveValue.getTimeUnit();
        Long restId = askForLeaveValue.getRestId();
        // The unit comes from the stored code; a null or empty code means day.
        isHourUnit = Utils.isNullString(timeUnit) ? false:timeUnit.equals(ApprovalCategoryTimeUnit.HOUR.getCode());
        startTime = Utils.isNullString(startTime) ? "" : startTime;
        endTime = Utils.isNullString(endTime) ? "" : endTime;
        restName = Utils.isNullString(restName) ? "" : restName;
        restId = restId == null ? 0 : restId;

        // Registers a restored name and ID only when the category list has not already supplied
        // that name.
        if (restId > 0 && !Utils.isNullString(restName)) {
            if (mRestMap.get(restName) == null) {
                mRestMap.put(restName, restId);
            }
        }
        mTvStartTimeContent.setText(startTime);
        mTvEndTimeContent.setText(endTime);
        if (duration != null && duration > 0) {
            if (isHourUnit) {
                // Splits days back into whole half-days plus hours: 1.75 gives (int) 3.5 = 3, so
                // 1.5 days and (1.75 − 1.5) × 8 = 2 hours.
                double day = (int)(duration * 8 / 4) / 2.0;
                double hour = (duration - day) * 8;
                String dayText = FormatUtils.getFormatNum1(day);
                String hourText = FormatUtils.getFormatNum1(hour);
                mEtIntervalDayContent.setText(dayText);
                mEtIntervalHourContent.setText(hourText);
                // The read-only text omits the day part when it is 0, leaving only the hours.
                String des = (day > 0 ? dayText + "天" : "") + hourText + "小时";
                mTvNotEditContent.setText(des);
            } else {
                String dayText = FormatUtils.getFormatNum1(duration);
                mEtIntervalDayContent.setText(dayText);
                mTvNotEditContent.setText(dayText + "天");
            }
        }
        updateEditUI();
        mTvContent.setText(restName);

        // If the category list has not arrived yet, the list callback matches restName later.
        if (categoryList != null && !categoryList.isEmpty()) {
            for (ApprovalCategoryDTO col : categoryList) {
                if (col.getCategoryName().equals(restName)) {
                    updateUI(col);
                }
            }
        }
    }

    @Override
    public int getTitleSize() {
        int left = mTvTitle.getText().toString().trim().length();
        int start = mTvStartTimeTitle.getText().toString().trim().length();
        int end = mTvEndTimeTitle.getText().toString().trim().length();
        int timeInterval = mTvIntervalTimeTitle.getText().toString().trim().length();

        left = left > 0 ? left : 0;
        left = start > left ? start : left;
        left = end > left ? end: left;
        left = timeInterval > left ? timeInterval: left;

        return left;
    }

    @Override
    public void setTitleSize(int size) {
        mTvTitle.setMaxEms(size);
        mTvTitle.setEllipsize(TextUtils.TruncateAt.END);

        mTvStartTimeTitle.setMaxEms(size);
        mTvStartTimeTitle.setEllipsize(TextUtils.TruncateAt.END);

        mTvEndTimeTitle.setMaxEms(size);
        mTvEndTimeTitle.setEllipsize(TextUtils.TruncateAt.END);

        mTvIntervalTimeTitle.setMaxEms(size);
        mTvIntervalTimeTitle.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Passing false locks the rows, removes their icons and shows the duration as plain text;
     * passing true only restores clickability.
     */
    public void setEditable(boolean editable) {
        mllPicker.setClickable(editable);
        mLlStartTime.setClickable(editable);
        mLlEndTime.setClickable(editable);
        if (!editable) {
            mReadOnly = true;
            mTvContent.setCompoundDrawables(null, null, null, null);
            mTvContent.setCompoundDrawablePadding(DensityUtils.dp2px(activity, 0));
            mTvStartTimeContent.setCompoundDrawables(null, null, null, null);
            mTvStartTimeContent.setCompoundDrawablePadding(0);
            mTvEndTimeContent.setCompoundDrawables(null, null, null, null);
            mTvEndTimeContent.setCompoundDrawablePadding(0);
            mTvNotEditContent.setVisibility(View.VISIBLE);
            mllIntervalDayContent.setVisibility(View.GONE);
            mllIntervalHourContent.setVisibility(View.GONE);
        }
    }

    /**
     * True while any of the three pickers is open.
     */
    public boolean isShow() {
        return (mPickerView != null && mPickerView.isShow()) ||
                (askForLeaveHourPickerView != null && askForLeaveHourPickerView.isShow())
                || (askForLeaveDayPickerView != null && askForLeaveDayPickerView.isShow());
    }

    /**
     * Closes each picker that has been created.
     */
    public void hide() {
        if (mPickerView != null) {
            mPickerView.hide();
        }
        if (askForLeaveHourPickerView != null) {
            askForLeaveHourPickerView.hide();
        }
        if (askForLeaveDayPickerView != null) {
            askForLeaveDayPickerView.hide();
        }
    }
}
