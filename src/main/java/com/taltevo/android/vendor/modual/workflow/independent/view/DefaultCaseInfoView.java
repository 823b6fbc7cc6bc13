/*
 * Inflates one generic layout once and fills its four text fields from a case brief; getView
 * returns that same view every time.
 */
package com.taltevo.android.vendor.modual.workflow.independent.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.rest.flow.FlowCaseBriefDTO;

/** The case body of any module: title, module, content and when it was applied for. */
public class DefaultCaseInfoView extends BaseCaseInfoView {
    private final View mView;

    public DefaultCaseInfoView(Activity activity) {
        // Inflated without a parent, so the caller must add the view to its container.
        mView = activity.getLayoutInflater().inflate(R.layout.layout_case_info_default, null);
    }

    @Override
    public View getView() {
        return mView;
    }

    /**
     * Looks up each field on every bind; dto must not be null, and a missing create time shows as
     * an empty string.
     */
    @Override
    public void bindData(FlowCaseBriefDTO dto) {
        ((TextView) mView.findViewById(R.id.tv_case_title)).setText(dto.getTitle());
        ((TextView) mView.findViewById(R.id.tv_case_module)).setText(dto.getModuleName());
        ((TextView) mView.findViewById(R.id.tv_case_content)).setText(dto.getContent());
        ((TextView) mView.findViewById(R.id.tv_case_time)).setText(dto.getCreateTime() == null ? "" : DateUtils.getTime(dto.getCreateTime().getTime()));
    }
}
