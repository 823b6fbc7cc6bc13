/*
 * Wraps one editable form row (a label, a text field and a marker that can be shown or hidden)
 * tied to one AclinkFormTitlesDTO. getView inflates the row once and caches the child views, so it
 * must run before bindData, setShowContent, getContent or hiddenOrShowSign, which all use those
 * cached fields. Typed text is read back through getContent.
 */
package com.taltevo.android.vendor.modual.accesscontrol.userside.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.rest.aclink.AclinkFormTitlesDTO;

/**
 * 文本编辑的item
 */
public class KeyEditItemView {
    private static final String TAG = KeyEditItemView.class.getSimpleName();
    protected View mView;
    private Context mContext;

    private TextView mTvKey;
    private EditText mTvValue;
    private View mSign;

    private AclinkFormTitlesDTO data;

    public KeyEditItemView(Context context, AclinkFormTitlesDTO requestKeyContentDTO) {
        this.mContext = context;
        this.data = requestKeyContentDTO;
    }

    /**
     * Inflates only on the first call and returns the same View afterwards, so repeated calls
     * never rebuild the row or lose text already typed.
     */
    public View getView() {
        if (mView == null) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.item_key_edit, null);
            mTvKey = mView.findViewById(R.id.tv_keyname);
            mTvValue = mView.findViewById(R.id.et_value);
            mSign = mView.findViewById(R.id.sign);
        }
        return mView;
    }


    public void bindData(String key, String value) {
        if (key == null) {
            return;
        }

        mTvKey.setText(key);
        // The value becomes only the hint, not the text, so getContent returns an empty string
        // until the user types or setShowContent is called.
        mTvValue.setHint(TextUtils.isEmpty(value) ? "" : value);
    }

    public void setShowContent(String str) {
        mTvValue.setText(str);
    }

    public String getContent() {
        return mTvValue.getText().toString().trim();
    }

    public void hiddenOrShowSign(boolean isShow) {
        if (isShow) {
            mSign.setVisibility(View.VISIBLE);
        } else {
            mSign.setVisibility(View.GONE);
        }
    }

    public AclinkFormTitlesDTO getData() {
        return data;
    }

    public void setData(AclinkFormTitlesDTO data) {
        this.data = data;
    }
}
