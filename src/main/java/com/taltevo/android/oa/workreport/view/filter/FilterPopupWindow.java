/*
 * Holds filter sections in a drop-down inflated from popup_filter. Each section is added both to
 * the layout and to mFilterViews, the list that getValues walks. The reset, confirm and retry
 * buttons only call back to the owner; the window keeps no filter state beyond what the sections
 * hold. general and error switch the two containers as a pair: each call shows one and hides the
 * other.
 */
package com.taltevo.android.oa.workreport.view.filter;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.taltevo.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down of filter sections with "重置" and "确定". getValues() is the union of the sections'
 * choices. error() swaps the sections for a retry page, general() brings them back. Reset and
 * confirm call their listeners; confirm closes the popup, reset too unless setResetDismiss(false).
 */
public class FilterPopupWindow extends PopupWindow {

    public interface OnResetButtonClickListener {
        void onResetButtonClick();
    }

    public interface OnConfirmButtonClickListener {
        void onConfirmButtonClick();
    }

    /**
     * Kept in the same order as the views in ll_filters, and getValues reads them in that order.
     */
    private final List<BaseFilterView> mFilterViews = new ArrayList<>();
    private final LinearLayout mLlFilters;
    private final View mGeneral, mError, mBtnRetry;
    private boolean mResetDismiss = true;
    private OnResetButtonClickListener mResetListener;
    private OnConfirmButtonClickListener mConfirmListener;

    public FilterPopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_filter, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View root = getContentView();
        mLlFilters = root.findViewById(R.id.ll_filters);
        mGeneral = root.findViewById(R.id.ll_filter_general);
        mError = root.findViewById(R.id.ll_filter_error);
        mBtnRetry = root.findViewById(R.id.btn_filter_retry);
        // The listener runs before the dismiss, so the owner can still read or reset the sections
        // while the window is showing.
        root.findViewById(R.id.btn_filter_reset).setOnClickListener(v -> {
            if (mResetListener != null) mResetListener.onResetButtonClick();
            if (mResetDismiss) dismiss();
        });
        root.findViewById(R.id.btn_filter_confirm).setOnClickListener(v -> {
            if (mConfirmListener != null) mConfirmListener.onConfirmButtonClick();
            // The popup always closes after confirm, whether or not a listener is set.
            dismiss();
        });
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
    }

    public void addFilterView(BaseFilterView filterView) {
        mFilterViews.add(filterView);
        mLlFilters.addView(filterView);
    }

    public ContentValues getValues() {
        ContentValues values = new ContentValues();
        // putAll overwrites duplicate keys, so a later section wins if two sections use the same
        // key; the shown sections all use distinct keys. With nothing chosen, the result is an
        // empty ContentValues, not null.
        for (BaseFilterView filterView : mFilterViews) values.putAll(filterView.getValues());
        return values;
    }

    public void setResetDismiss(boolean resetDismiss) {
        mResetDismiss = resetDismiss;
    }

    public void setOnRetryButtonClickListener(View.OnClickListener listener) {
        // The sections are shown again before the caller's handler runs, so a handler that fails
        // again can call error() and have its page stay visible.
        mBtnRetry.setOnClickListener(v -> {
            general();
            listener.onClick(v);
        });
    }

    public void setOnResetButtonClickListener(OnResetButtonClickListener listener) {
        mResetListener = listener;
    }

    public void setOnConfirmButtonClickListener(OnConfirmButtonClickListener listener) {
        mConfirmListener = listener;
    }

    public void general() {
        mGeneral.setVisibility(View.VISIBLE);
        mError.setVisibility(View.GONE);
    }

    public void error() {
        mGeneral.setVisibility(View.GONE);
        mError.setVisibility(View.VISIBLE);
    }
}
