package com.taltevo.android.oa.workreport.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.oa.workreport.event.WorkReportUnReadCountChangeEvent;
import com.taltevo.android.oa.workreport.event.WorkReportUpdateUnReadCountEvent;
import com.taltevo.android.oa.workreport.fragment.WorkReportReciverListFragment;
import com.taltevo.android.oa.workreport.rest.CountUnReadWorkReportsValRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.workReport.CountUnReadWorkReportsValResponse;
import com.taltevo.rest.workReport.CountUnReadWorkReportsValRestResponse;
import com.taltevo.rest.workReport.WorkReportOrgIdCommand;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Work reports (route work-report/main): the received reports, the tab this source holds. Keeps the
 * unread count: each change event asks the server and posts WorkReportUpdateUnReadCountEvent.
 */
public class WorkReportMainActivity extends FragmentLaunch implements RestCallback {

    public static void actionActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, WorkReportMainActivity.class);
        intent.putExtra(KEY_FRAGMENT_NAME, WorkReportReciverListFragment.class.getName());
        if (bundle != null) {
            intent.putExtra(KEY_ARGS, bundle);
            intent.putExtras(bundle);
        }
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Subscribe
    public void onUnReadCountChange(WorkReportUnReadCountChangeEvent event) {
        long organizationId = getIntent().getLongExtra("organizationId", 0);
        WorkReportOrgIdCommand command = new WorkReportOrgIdCommand();
        command.setNamespaceId(999983);
        command.setOrganizationId(organizationId > 0 ? organizationId : WorkbenchHelper.getOrgId());
        CountUnReadWorkReportsValRequest request = new CountUnReadWorkReportsValRequest(this, command);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        CountUnReadWorkReportsValResponse count = ((CountUnReadWorkReportsValRestResponse) response).getResponse();
        int n = count == null || count.getUnReadCount() == null ? 0 : count.getUnReadCount();
        EventBus.getDefault().post(new WorkReportUpdateUnReadCountEvent(n));
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }
}
