/*
 * Wraps a read-only label/value row; getView inflates it once and caches both text views, and it
 * must be called before bindData.
 */
package com.taltevo.android.vendor.modual.accesscontrol.userside.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;

/**
 * 文本标签的item
 */
public class KeyvalueItemView {
    private static final String TAG = KeyvalueItemView.class.getSimpleName();
    protected View mView;
    private Context mContext;

    private TextView mTvKey;
    private TextView mTvValue;

    public KeyvalueItemView(Context context) {
        this.mContext = context;
    }

    public View getView() {
        if (mView == null) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.item_key_value, null);
            mTvKey = mView.findViewById(R.id.tv_keyname);
            mTvValue = mView.findViewById(R.id.tv_value);
        }
        return mView;
    }

    public void bindData(String key, String value) {
        if (key == null) {
            return;
        }

        mTvKey.setText(key);
        // An empty or null value shows the fallback text, so the value is never blank; a null key
        // leaves the whole row untouched.
        mTvValue.setText(TextUtils.isEmpty(value) ? "无" : value);
    }


}
