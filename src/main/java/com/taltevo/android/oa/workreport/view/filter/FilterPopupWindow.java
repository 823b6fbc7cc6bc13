package com.taltevo.android.oa.workreport.view.filter;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.taltevo.android.R;

import java.util.ArrayList;
import java.util.List;

/** A drop-down of filter sections with "重置" and "确定"; getValues() merges the sections' values. */
public class FilterPopupWindow extends PopupWindow {

    public interface OnResetButtonClickListener {
        void onResetButtonClick();
    }

    public interface OnConfirmButtonClickListener {
        void onConfirmButtonClick();
    }

    private final LinearLayout mFilterContainer;
    private final List<BaseFilterView> mFilters = new ArrayList<>();
    private boolean mResetDismiss = true;
    private OnResetButtonClickListener mResetListener;
    private OnConfirmButtonClickListener mConfirmListener;

    public FilterPopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_filter, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(true);
        mFilterContainer = (LinearLayout) getContentView().findViewById(R.id.linear_filter_container);
        getContentView().findViewById(R.id.tv_filter_reset).setOnClickListener(v -> {
            if (mResetListener != null) mResetListener.onResetButtonClick();
            if (mResetDismiss) dismiss();
        });
        getContentView().findViewById(R.id.tv_filter_confirm).setOnClickListener(v -> {
            dismiss();
            if (mConfirmListener != null) mConfirmListener.onConfirmButtonClick();
        });
    }

    public void addFilterView(BaseFilterView filter) {
        mFilters.add(filter);
        mFilterContainer.addView(filter);
    }

    /** false: "重置" clears the sections and leaves the popup open. */
    public void setResetDismiss(boolean resetDismiss) {
        mResetDismiss = resetDismiss;
    }

    public void setOnResetButtonClickListener(OnResetButtonClickListener listener) {
        mResetListener = listener;
    }

    public void setOnConfirmButtonClickListener(OnConfirmButtonClickListener listener) {
        mConfirmListener = listener;
    }

    public ContentValues getValues() {
        ContentValues values = new ContentValues();
        for (BaseFilterView filter : mFilters) values.putAll(filter.getValues());
        return values;
    }
}
