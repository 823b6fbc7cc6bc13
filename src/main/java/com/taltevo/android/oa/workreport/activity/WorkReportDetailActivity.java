package com.taltevo.android.oa.workreport.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.oa.workreport.event.WorkReportListDataEvent;
import com.taltevo.android.oa.workreport.rest.GetWorkReportValRequest;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.workReport.GetWorkReportValCommand;
import com.taltevo.rest.workReport.GetWorkReportValRestResponse;
import com.taltevo.rest.workReport.ListWorkReportsValCommand;
import com.taltevo.rest.workReport.WorkReportValDTO;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * One received report. Loading it from the server marks it read there. On leaving, the list it was
 * opened from goes back to the list screen (WorkReportListDataEvent: list mode 0 unread-only / 1
 * all, and the next page offset, null when there are no more pages).
 */
public class WorkReportDetailActivity extends BaseFragmentActivity implements RestCallback {
    private List<WorkReportValDTO> mList;
    private int mListMode;
    private Integer mPageOffset;
    private TextView mTvTitle, mTvTime, mTvContent;

    public static void actionActivity(Activity activity, long organizationId, WorkReportValDTO item, List<WorkReportValDTO> list,
                                      ListWorkReportsValCommand command, int listMode) {
        Intent intent = new Intent(activity, WorkReportDetailActivity.class);
        intent.putExtra("organizationId", organizationId);
        intent.putExtra("item", GsonHelper.toJson(item));
        intent.putExtra("list", GsonHelper.toJson(list));
        if (command != null && command.getPageOffset() != null) intent.putExtra("pageOffset", command.getPageOffset().intValue());
        intent.putExtra("listMode", listMode);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workreport_detail);
        mTvTitle = findViewById(R.id.tv_title);
        mTvTime = findViewById(R.id.tv_time);
        mTvContent = findViewById(R.id.tv_content);
        Intent intent = getIntent();
        mList = GsonHelper.fromJson(intent.getStringExtra("list"), new TypeToken<List<WorkReportValDTO>>() {}.getType());
        mListMode = intent.getIntExtra("listMode", 1);
        mPageOffset = intent.hasExtra("pageOffset") ? intent.getIntExtra("pageOffset", 0) : null;
        WorkReportValDTO item = GsonHelper.fromJson(intent.getStringExtra("item"), WorkReportValDTO.class);
        show(item);
        GetWorkReportValCommand command = new GetWorkReportValCommand();
        command.setReportValId(item.getId());
        command.setOrganizationId(intent.getLongExtra("organizationId", 0));
        GetWorkReportValRequest request = new GetWorkReportValRequest(this, command);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void show(WorkReportValDTO dto) {
        mTvTitle.setText(dto.getApplierName() + "的" + dto.getReportName());
        mTvTime.setText(dto.getReportTime() == null ? "" : DateUtils.changeDate2String3(new java.util.Date(dto.getReportTime())));
        mTvContent.setText(dto.getContent());
    }

    @Override
    public void finish() {
        if (mList != null) EventBus.getDefault().post(new WorkReportListDataEvent(mList, mListMode, mPageOffset));
        super.finish();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        WorkReportValDTO dto = ((GetWorkReportValRestResponse) response).getResponse();
        if (dto != null) show(dto);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }
}
