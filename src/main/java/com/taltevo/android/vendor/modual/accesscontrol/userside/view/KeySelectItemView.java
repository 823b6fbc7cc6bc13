/*
 * Wraps one selection form row (a label, a value text and a marker that can be shown or hidden)
 * tied to one AclinkFormTitlesDTO. getView inflates once and caches the children, so it must run
 * before bindData, setShowContent, getContent or hiddenOrShowSign. The chosen value is pushed in
 * with setShowContent and read back through getContent.
 */
package com.taltevo.android.vendor.modual.accesscontrol.userside.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.rest.aclink.AclinkFormTitlesDTO;

/**
 * 文本选择的item
 */
public class KeySelectItemView {
    private static final String TAG = KeySelectItemView.class.getSimpleName();
    protected View mView;
    private Context mContext;

    private TextView mTvKey;
    private TextView mTvValue;
    private View mSign;

    private AclinkFormTitlesDTO data;

    public KeySelectItemView(Context context, AclinkFormTitlesDTO requestKeyContentDTO) {
        this.mContext = context;
        this.data = requestKeyContentDTO;
    }

    /**
     * Inflates once and then keeps returning the cached View.
     */
    public View getView() {
        if (mView == null) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.item_key_select, null);
            mTvKey = mView.findViewById(R.id.tv_key);
            mTvValue = mView.findViewById(R.id.tv_value);
            mSign = mView.findViewById(R.id.sign);
        }
        return mView;
    }

    public void bindData(String key, String value) {
        if (key == null) {
            return;
        }

        mTvKey.setText(key);
        // With no value the row shows the placeholder text instead, and getContent then returns
        // that placeholder, trimmed, not an empty string.
        mTvValue.setText(TextUtils.isEmpty(value) ? "请选择" : value);

        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public void hiddenOrShowSign(boolean isShow) {
        if (isShow) {
            mSign.setVisibility(View.VISIBLE);
        } else {
            mSign.setVisibility(View.GONE);
        }
    }

    public String getContent() {
        return mTvValue.getText().toString().trim();
    }

    public void setShowContent(String str) {
        // A null is ignored, so the previous value or placeholder stays shown.
        if (str != null) {
            mTvValue.setText(str);
        }
    }

    public AclinkFormTitlesDTO getData() {
        return data;
    }

    public void setData(AclinkFormTitlesDTO data) {
        this.data = data;
    }
}
