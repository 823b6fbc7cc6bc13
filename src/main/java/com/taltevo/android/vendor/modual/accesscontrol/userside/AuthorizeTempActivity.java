/*
 * Shows a form for granting a visitor access to one door, either for a time window or for a number
 * of uses, and submits it as a door-visitor request. actionActivity packs the door id, name, mode,
 * limits and an optional JSON list of extra form fields into the intent. onCreate reads these in
 * parseArguments before initView builds the screen, because the count row's visibility and the
 * extra field rows depend on them. The confirm button checks the name, phone and time window, and
 * then createSmsAuth gathers every tagged row of mLayoutContainer into the command. The REST
 * callbacks open a result screen, and an OK return from it closes this one.
 */
package com.taltevo.android.vendor.modual.accesscontrol.userside;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.sdk.widget.DateTimePickerDialog;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.PickerView;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.accesscontrol.customization.AuthorizeresultActivity;
import com.taltevo.android.vendor.modual.accesscontrol.customization.rest.CreateDoorVistorRequest;
import com.taltevo.android.vendor.modual.accesscontrol.customization.rest.GetShortMessagesRequest;
import com.taltevo.android.vendor.modual.accesscontrol.userside.model.ExtraCustomFieldModel;
import com.taltevo.android.vendor.modual.accesscontrol.userside.view.KeyEditItemView;
import com.taltevo.android.vendor.modual.accesscontrol.userside.view.KeySelectItemView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.aclink.AclinkFormTitlesDTO;
import com.taltevo.rest.aclink.AclinkFormTitlesStatus;
import com.taltevo.rest.aclink.CreateCustomFieldCommand;
import com.taltevo.rest.aclink.CreateDoorVisitorCommand;
import com.taltevo.rest.aclink.GetShortMessageCommand;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 授权
 */
public class AuthorizeTempActivity extends BaseFragmentActivity implements RestCallback {
    private final String TAG = AuthorizeTempActivity.class.getSimpleName();
    /**
     * Request code for the result screen; onActivityResult finishes this activity when it returns
     * RESULT_OK with this code.
     */
    private final int INTENT_REQUEST = 1;
    /**
     * Request code whose result carries "name" and "id" extras; these are written into the
     * matching custom field row.
     */
    private final int INTENT_REQUEST_CHOOSE = 2;
    private LinearLayout starttimeLinear;
    private LinearLayout endtimeLinear;
    private TextView showStartTime;
    private TextView showEndTime;
    private TextView confirmBtn;
    private EditText inputName;
    private EditText inputPhone;
    private LinearLayout mLayoutContainer;
    /**
     * REST request ids, read back through query.getId() in the callbacks; they are separate from
     * the activity request codes above even though the values match.
     */
    private final int REQUEST_CREATE_SMS_AUTH = 1;
    private final int REQUEST_GET_SHORT_MESSAGE = 2;

    public static final String EXTRA_DOOR_ID = "door_id";
    public static final String EXTRA_DOOR_NAME = "door_name";
    private static final String EXTRA_TIME_AUTHORIZE = "time";
    private static final String EXTRA_AUTH_DAY = "auth_day";
    private static final String EXTRA_TIME_AUTHORIZE_COUNT = "count";
    private static final String EXTRA_MAC = "mac";
    private static final String EXTRA_JSON = "json";

    private String doorName;
    private long doorId;
    private String mMacAddress;
    private boolean mEnableAmount;

    /**
     * Shared by display and parsing, so the time text round-trips at minute precision; seconds are
     * dropped from every start and end value.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private TextView showKeyName;

    private DateTimePickerDialog startTimePickerDialog;
    private DateTimePickerDialog endTimePickerDialog;

    private View mTimesLine;
    private LinearLayout mLayoutTimes;
    private TextView mTimes;
    private EditText mEtNote;

    private PickerView mCountPickerView;
    private ArrayList<String> countList = new ArrayList<>();
    /**
     * Maximum length of the time window, in days; verifyTime uses it and parseArguments overwrites
     * it.
     */
    private int mMaxDuration = 2;//单位：天
    /**
     * Upper bound for the count picker; 0 disables the count row's click.
     */
    private int mMaxCount = 2;
    /**
     * Number of uses chosen in the picker; stays 0 until the user confirms a value there.
     */
    private int mChooseCount;

    /**
     * Extra field definitions parsed from the JSON extra; null when no JSON was passed.
     */
    private List<AclinkFormTitlesDTO> mExtraData;

    /**
     * The context is cast to Activity for the transition animation, so callers must pass an
     * Activity.
     */
    public static void actionActivity(Context context, String mac, long doorId, String doorName, boolean enableAmount, int count, int authDay, String json) {
        Intent intent = new Intent(context, AuthorizeTempActivity.class);
        intent.putExtra(EXTRA_DOOR_ID, doorId);
        intent.putExtra(EXTRA_DOOR_NAME, doorName);
        intent.putExtra(EXTRA_MAC, mac);
        intent.putExtra(EXTRA_TIME_AUTHORIZE, enableAmount);
        intent.putExtra(EXTRA_TIME_AUTHORIZE_COUNT, count);
        intent.putExtra(EXTRA_AUTH_DAY, authDay);
        intent.putExtra(EXTRA_JSON, json);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accesscontrol_onecard_authorize);
        // Must run before initView, which reads mEnableAmount, doorName and mExtraData.
        parseArguments();
        initView();

        // Sent with REQUEST_GET_SHORT_MESSAGE, so its completion reaches the default branch of
        // onRestComplete.
        loadDesc();
    }

    private void initView() {
        showKeyName = (TextView) findViewById(R.id.tv_keyname);
        starttimeLinear = (LinearLayout) findViewById(R.id.starttimeLinear);
        showStartTime = (TextView) findViewById(R.id.showStartTime);
        endtimeLinear = (LinearLayout) findViewById(R.id.endtimeLinear);
        showEndTime = (TextView) findViewById(R.id.showEndTime);
        confirmBtn = (TextView) findViewById(R.id.btn_confirm);
        inputName = (EditText) findViewById(R.id.et_name);
        inputPhone = (EditText) findViewById(R.id.et_phone);

        mTimesLine = (View) findViewById(R.id.line_times);
        mLayoutTimes = findViewById(R.id.layout_times);
        mTimes = (TextView) findViewById(R.id.tv_times);
        mEtNote = (EditText) findViewById(R.id.et_note);

        mLayoutContainer = findViewById(R.id.layout_container);

        // Defaults the window to now through now plus one day, both formatted to the minute, so a
        // fresh form already passes verifyTime whenever mMaxDuration is at least 1.
        Calendar startCalendar = Calendar.getInstance();
        Date startDate = startCalendar.getTime();
        String startTime = dateFormat.format(startDate);
        showStartTime.setText(startTime);

        startCalendar.add(Calendar.DATE, 1);
        Date endDate = startCalendar.getTime();
        String endTime = dateFormat.format(endDate);
        showEndTime.setText(endTime);
        if (doorName != null) {
            showKeyName.setText(doorName);
        }

        // Count mode shows the count row and its divider; time mode hides both, but the start and
        // end rows stay visible.
        if (mEnableAmount) {
            mTimesLine.setVisibility(View.VISIBLE);
            mLayoutTimes.setVisibility(View.VISIBLE);
        } else {
            mTimesLine.setVisibility(View.GONE);
            mLayoutTimes.setVisibility(View.GONE);
        }

        confirmBtn.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                try {
                    String name = inputName.getText().toString().trim();
                    String phone= inputPhone.getText().toString().trim();
                    String startTime = showStartTime.getText().toString();
                    String endTime = showEndTime.getText().toString();
                    String note = mEtNote.getText().toString().trim();

                    if (Utils.isNullString(name)) {
                        Toast.makeText(AuthorizeTempActivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (Utils.isNullString(phone)) {
                        Toast.makeText(AuthorizeTempActivity.this, "请输入电话号码", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // A parse failure here throws into the catch below, which hides progress and
                    // logs instead of submitting.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(dateFormat.parse(startTime));
                    long startLgTime = calendar.getTimeInMillis();

                    calendar.setTime(dateFormat.parse(endTime));
                    long endLgTime = calendar.getTimeInMillis();

                    // The window is checked in both modes, so even a count grant needs a valid
                    // displayed window; verifyTime shows its own toast when it fails.
                    if (verifyTime(startTime, endTime)) {
                        showProgress("正在提交...");
                        hideSoftInputFromWindow();
                        // Organization is passed as null, which createSmsAuth turns into a single
                        // space.
                        createSmsAuth(phone, doorId, startLgTime, endLgTime, name, null, note);
                    }
                } catch (Exception e) {
                    hideProgress();
                    ELog.i(TAG, "confirmBtn...click..." + e.toString());
                }

            }
        });

        starttimeLinear.setOnClickListener(new MildClickListener() {

            @Override
            public void onMildClick(View v) {
                showStartTimePicker();
            }
        });

        endtimeLinear.setOnClickListener(new MildClickListener() {

            @Override
            public void onMildClick(View v) {
                showEndTimePicker();
            }
        });

        mLayoutTimes.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View view) {
                // With a count limit of 0 the picker would have no entries, so clicks are ignored.
                if (mMaxCount != 0) {
                    showCountPickerview();
                }
            }
        });

        // Rows are laid out as divider, row, divider, row, divider. The divider views carry no
        // tag, so the tag loops in createSmsAuth and onActivityResult skip them.
        if (mExtraData != null && mExtraData.size() > 0) {
            for (int i = 0; i < mExtraData.size(); i++) {
                if (i == 0) {
                    mLayoutContainer.addView(line(AuthorizeTempActivity.this));
                }
                AclinkFormTitlesDTO aclinkFormTitlesDTO = mExtraData.get(i);
                if (aclinkFormTitlesDTO != null) {
                    // Item type 0 becomes a select row and type 1 an edit row. Other types get no
                    // row but still get a trailing divider.
                    if (aclinkFormTitlesDTO.getItemType().byteValue() == 0) {
                        KeySelectItemView keySelectItemView = new KeySelectItemView(this, aclinkFormTitlesDTO);
                        View view = keySelectItemView.getView();
                        // The row's view holder is stored as the view's tag; this is how later
                        // code finds the field and its content.
                        view.setTag(keySelectItemView);
                        mLayoutContainer.addView(view);
                        // Fields whose status equals the NECESSARY code show the required sign.
                        if (aclinkFormTitlesDTO.getStatus() == AclinkFormTitlesStatus.NECESSARY.getCode()) {
                            keySelectItemView.hiddenOrShowSign(true);
                        }else {
                            keySelectItemView.hiddenOrShowSign(false);
                        }
                        keySelectItemView.bindData(aclinkFormTitlesDTO.getName(), "请选择");
                    }else if (aclinkFormTitlesDTO.getItemType().byteValue() == 1) {
                        KeyEditItemView keyEditItemView = new KeyEditItemView(this, aclinkFormTitlesDTO);
                        View view = keyEditItemView.getView();
                        view.setTag(keyEditItemView);
                        mLayoutContainer.addView(view);
                        if (aclinkFormTitlesDTO.getStatus() == AclinkFormTitlesStatus.NECESSARY.getCode()) {
                            keyEditItemView.hiddenOrShowSign(true);
                        }else {
                            keyEditItemView.hiddenOrShowSign(false);
                        }
                        keyEditItemView.bindData(aclinkFormTitlesDTO.getName(), "请输入内容");
                    }
                    if (i < mExtraData.size()) {
                        mLayoutContainer.addView(line(AuthorizeTempActivity.this));
                    }

                }
            }
        }
    }

    private void parseArguments() {
        // Missing extras fall back to door id 0 (which createSmsAuth rejects), a 2-day limit and a
        // count limit of 2.
        this.doorId = getIntent().getLongExtra(EXTRA_DOOR_ID, 0);
        this.doorName = getIntent().getStringExtra(EXTRA_DOOR_NAME);
        this.mMacAddress = getIntent().getStringExtra(EXTRA_MAC);
        this.mEnableAmount = getIntent().getBooleanExtra(EXTRA_TIME_AUTHORIZE, false);
        this.mMaxDuration = getIntent().getIntExtra(EXTRA_AUTH_DAY, 2);
        this.mMaxCount = getIntent().getIntExtra(EXTRA_TIME_AUTHORIZE_COUNT, 2);

        String extraJson = getIntent().getStringExtra(EXTRA_JSON);
        Log.i("xxdddd00...", String.valueOf(extraJson));
        if (extraJson != null) {
            // The JSON becomes an ExtraCustomFieldModel, and its data list supplies the extra form
            // rows.
            ExtraCustomFieldModel extraCustomFieldModel = GsonHelper.fromJson(extraJson, ExtraCustomFieldModel.class);
            mExtraData = extraCustomFieldModel.getData();
            Log.i("xxdddd11..", mExtraData.size()+"...");
        }

    }

    private void showStartTimePicker() {
        // The dialog is built once and reused, so reopening it keeps the last picked value; it
        // starts at the current time.
        if (startTimePickerDialog == null) {
            final Calendar calendar = Calendar.getInstance();
            startTimePickerDialog = new DateTimePickerDialog(this, new DateTimePickerDialog.OnConfirmClickedListener() {
                @Override
                public void onConfirmClicked() {
                    Calendar selectedTime = startTimePickerDialog.getCalendar();
                    if (null != selectedTime) {
                        Date date = selectedTime.getTime();
                        String time = dateFormat.format(date);
                        // The start time is written without checking it against the end time; the
                        // confirm button's verifyTime catches a bad pair.
                        showStartTime.setText(time);
                    }
                }

                @Override
                public void onCancelClicked() {

                }
            }, "时间选择", calendar);
        }

        startTimePickerDialog.show();
    }

    private void showEndTimePicker() {
        if (endTimePickerDialog == null) {
            final Calendar calendar = Calendar.getInstance();
            // The end picker starts one day ahead, matching the default end time.
            calendar.add(Calendar.DATE,1);
            endTimePickerDialog = new DateTimePickerDialog(this, new DateTimePickerDialog.OnConfirmClickedListener() {
                @Override
                public void onConfirmClicked() {
                    String startTime = showStartTime.getText().toString();
                    Calendar end = endTimePickerDialog.getCalendar();
                    if (null != end) {
                        Date date = end.getTime();
                        String iend = dateFormat.format(date);
                        // verifyTime compares against the start time currently shown. If the check
                        // fails it has already shown a toast, and the old end time stays.
                        if (verifyTime(startTime, iend)) {//如果时间验证不通过，就不设置了
                            date = end.getTime();
                            String time = dateFormat.format(date);
                            showEndTime.setText(time);
                        }
                    }
                }

                @Override
                public void onCancelClicked() {

                }
            }, "时间选择", calendar);
        }

        endTimePickerDialog.show();
    }

    /**
     * 选择授权次数
     */
    private void showCountPickerview() {
        if (mCountPickerView == null) {
            // The picker view is attached once to the window's content root and reused on later
            // opens.
            mCountPickerView = new PickerView(this);
            View view = mCountPickerView.getView();
            ViewGroup rootView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
            rootView.addView(view);
            mCountPickerView.setCancelButtonVisibility(true);
            mCountPickerView.setPositiveTextColor(getResources().getColor(R.color.sdk_color_099));
        }

        // The list is rebuilt on every open from mMaxCount; for example, 3 gives "1次", "2次", "3次".
        countList.clear();
        for (int i = 1; i < mMaxCount + 1; i++) {
            countList.add(i + "次");
        }
        mCountPickerView.setDataList(countList);
        mCountPickerView.setOnPositiveClickListener(new PickerView.OnPositiveClickListener() {
            @Override
            public void onClick(int value) {
                // value is the 0-based index, so picking the third entry (value 2) sets
                // mChooseCount to 3; the row shows just the number.
                mChooseCount = (value + 1);
                mTimes.setText(mChooseCount + "");
            }
        });

        mCountPickerView.show();
    }

    private boolean verifyTime(String startTime, String endTime){
        // Empty text fails without a toast.
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return false;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateFormat.parse(startTime));
            long startLgTime = calendar.getTimeInMillis();

            calendar.setTime(dateFormat.parse(endTime));
            long endLgTime = calendar.getTimeInMillis();
            // Worked example with mMaxDuration 2: the limit is 2 × 86,400,000 = 172,800,000 ms. A
            // window of exactly two days passes, and one minute more fails with the too-long
            // toast.
            long duration = endLgTime - startLgTime;
            // A zero or negative duration falls through to the end-before-start toast.
            if (duration > 0) {
                if (duration > mMaxDuration * 24L * 60L * 60L * 1000L) {//时间过长
                    Toast.makeText(this, "授权时间不能大于" + mMaxDuration + "天", Toast.LENGTH_SHORT).show();
                    return false;
                }
                return true;
            }
            Toast.makeText(this, "结束时间须大于开始时间", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 获取短信内容
     */
    private void loadDesc() {
        GetShortMessageCommand command = new GetShortMessageCommand();
        // The same namespace id is also set on the visitor command in createSmsAuth.
        command.setNamespaceId(999983);
        GetShortMessagesRequest request = new GetShortMessagesRequest(this, command);
        request.setId(REQUEST_GET_SHORT_MESSAGE);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void createSmsAuth(String phone, long doorId, long startLgTime, long endLgTime, String name,
                               String organization, String description) {
        // With a null phone or a door id of 0, no request is sent and only a log line is written.
        if (null != phone && 0L != doorId) {
            CreateDoorVisitorCommand cmd = new CreateDoorVisitorCommand();
            cmd.setPhone(phone);
            cmd.setDoorId(doorId);
            cmd.setNamespaceId(999983);
            cmd.setUserName(name);
            // Count mode sends rule type 1 with the chosen count and no validity times. Time mode
            // sends only the start and end milliseconds.
            if (mEnableAmount) {//次数授权
                cmd.setAuthRuleType((byte) 1);
                cmd.setTotalAuthAmount(mChooseCount);
            } else {//时间授权
                cmd.setValidFromMs(startLgTime);
                cmd.setValidEndMs(endLgTime);
            }
            // Null organization or description is sent as a single space instead.
            cmd.setOrganization(organization == null ? " " : organization);
            cmd.setDescription(description == null ? " " : description);

            // Walks every tagged row in layout order and builds one custom input per row. Each
            // input takes the field id from its DTO and the row's current content as its name; a
            // row with no DTO is still sent, without an id.
            int count = mLayoutContainer.getChildCount();
            ArrayList<CreateCustomFieldCommand> list = new ArrayList<>();
            for (int i = 0; i < count; i ++) {
                View childView = mLayoutContainer.getChildAt(i);
                Object childTag = childView.getTag();
                if (childTag != null) {
                    String content = null;
                    AclinkFormTitlesDTO formTitlesDTO = null;
                    if (childTag instanceof KeySelectItemView) {
                        KeySelectItemView tag = (KeySelectItemView) childTag;
                        formTitlesDTO = tag.getData();
                        content = tag.getContent();
                    }else if (childTag instanceof KeyEditItemView) {
                        KeyEditItemView tag = (KeyEditItemView) childTag;
                        formTitlesDTO = tag.getData();
                        content = tag.getContent();
                    }
                    CreateCustomFieldCommand createCustomFieldCommand = new CreateCustomFieldCommand();
                    if (formTitlesDTO != null) {
                        createCustomFieldCommand.setId(formTitlesDTO.getId());
                    }
                    createCustomFieldCommand.setName(content);
                    list.add(createCustomFieldCommand);
                }
            }
            cmd.setCustomInputs(list);

            CreateDoorVistorRequest request = new CreateDoorVistorRequest(this, cmd);
            request.setId(REQUEST_CREATE_SMS_AUTH);
            request.setRestCallback(this);
            executeRequest(request.call());

        } else {
            ELog.i(TAG, "createAuth...参数有null");
        }
    }

    /**
     * Divider one pixel high and full width, with a 16dp left margin.
     */
    private View line(Context context) {
        View view = new View(context);
        view.setBackgroundColor(context.getResources().getColor(R.color.sdk_color_107));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        params.leftMargin = DensityUtils.dp2px(this, 16f);
        view.setLayoutParams(params);
        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Anything other than RESULT_OK, including cancellation, is ignored for both request
        // codes.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (requestCode == INTENT_REQUEST && resultCode == RESULT_OK) {
            finish();
        }else if (requestCode == INTENT_REQUEST_CHOOSE) {
            String name = data.getStringExtra("name");
            long id = data.getLongExtra("id", 0);
            int count = mLayoutContainer.getChildCount();
            // Every row whose DTO id equals the returned id shows the returned name. An id extra
            // missing from the data defaults to 0.
            for (int i = 0; i < count; i ++) {
                View childView = mLayoutContainer.getChildAt(i);
                Object childTag = childView.getTag();
                if (childTag != null) {
                    if (childTag instanceof KeySelectItemView) {
                        KeySelectItemView view = (KeySelectItemView) childTag;
                        AclinkFormTitlesDTO data1 = view.getData();
                        if (data1 != null) {
                            if ((data1.getId() == id)) {
                                view.setShowContent(name);
                            }
                        }
                    }else if (childTag instanceof KeyEditItemView) {
                        KeyEditItemView view = (KeyEditItemView) childTag;
                        AclinkFormTitlesDTO data1 = view.getData();
                        if (data1 != null) {
                            if ((data1.getId() == id)) {
                                view.setShowContent(name);
                            }
                        }
                    }
                }

            }
        }

    }

    @Override
    public boolean onRestComplete(RestRequestBase query, RestResponseBase response) {
        switch (query.getId()) {
            case REQUEST_CREATE_SMS_AUTH:
                // Progress started by the confirm button is hidden before the result screen opens.
                hideProgress();
                if(null == query || null == response) {
                    return false;
                }
                if(null != response) {
                    // On success the result screen is opened with 0 as its third argument, where
                    // the error path passes 1. It is opened for INTENT_REQUEST, so its OK return
                    // finishes this activity.
                    AuthorizeresultActivity.actionActivityForResult(AuthorizeTempActivity.this, INTENT_REQUEST, 0, 1);
                }
                break;
            default:
                // Other ids, including the short-message request, are reported as not handled.
                return false;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase query, int errorCode, String message) {
        switch (query.getId()) {
            case REQUEST_CREATE_SMS_AUTH:
                hideProgress();
                // A failed create also opens the result screen, with 1 in place of the success
                // path's 0. The method returns false for every request id.
                AuthorizeresultActivity.actionActivityForResult(AuthorizeTempActivity.this, INTENT_REQUEST, 1, 1);
                break;
            case REQUEST_GET_SHORT_MESSAGE:
                break;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase query, RestRequestBase.RestState state) {
        // Both branches of this switch are empty, so request state changes cause no action here.
        switch(state) {
            case RUNNING:
                break;
            default:
                break;
        }
    }
}
