/*
 * Shows a drop-down with a multiple-choice list of camera names and reset and confirm buttons, all
 * built in code. The camera list is held by reference and read again each time
 * showAsDropDown(View) runs, so later changes to it appear at the next showing. Confirm reports
 * the checked rows as indices into that list; reset clears the ticks and then notifies its
 * listener.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.view.filter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.taltevo.rest.aclink.AclinkCameraDTO;

import java.util.ArrayList;
import java.util.List;

/** Picks several cameras: a checked list (read from the given list each time it shows), reset and confirm. */
public class FilterPopupWindow extends PopupWindow {

    public interface OnResetButtonClickListener {
        void onResetButtonClick();
    }

    public interface OnConfirmButtonClickListener {
        void onConfirmButtonClick(List<Integer> selectedIndexList);
    }

    /**
     * Holds the caller's list itself, not a copy; its order defines the indices confirm reports.
     */
    private final List<AclinkCameraDTO> mCameras;
    private final ArrayAdapter<String> mAdapter;
    private final ListView mList;
    private OnResetButtonClickListener mResetListener;
    private OnConfirmButtonClickListener mConfirmListener;

    public FilterPopupWindow(Activity activity, List<AclinkCameraDTO> cameras) {
        super(activity);
        mCameras = cameras;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        mList = new ListView(activity);
        mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // The adapter starts empty and is filled from mCameras when the window is shown.
        mAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_multiple_choice, new ArrayList<>());
        mList.setAdapter(mAdapter);
        // A height of 0 with weight 1 lets the list take all the space above the button bar.
        root.addView(mList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(activity);
        Button reset = new Button(activity);
        reset.setText("重置");
        reset.setOnClickListener(v -> {
            // notifyDataSetChanged makes the visible rows redraw without their check marks before
            // the listener runs.
            mList.clearChoices();
            mAdapter.notifyDataSetChanged();
            if (mResetListener != null) mResetListener.onResetButtonClick();
        });
        Button confirm = new Button(activity);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> {
            List<Integer> selected = new ArrayList<>();
            SparseBooleanArray checked = mList.getCheckedItemPositions();
            // Rows are walked in order, so ticking rows 2 and then 0 reports [0, 2]. With no
            // listener set, the result is dropped.
            for (int i = 0; i < mAdapter.getCount(); i++) if (checked.get(i)) selected.add(i);
            if (mConfirmListener != null) mConfirmListener.onConfirmButtonClick(selected);
        });
        bar.addView(reset, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Being focusable and outside-touchable with a non-null background lets a touch outside
        // the window, or the back key, dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnResetButtonClickListener(OnResetButtonClickListener listener) {
        mResetListener = listener;
    }

    public void setOnConfirmButtonClickListener(OnConfirmButtonClickListener listener) {
        mConfirmListener = listener;
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Only this one-argument overload refreshes the rows; other show methods display whatever
        // the adapter last held.
        List<String> names = new ArrayList<>();
        for (AclinkCameraDTO camera : mCameras) names.add(camera.getName());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < mAdapter.getCount(); i++) shown.add(mAdapter.getItem(i));
        // The rows are rebuilt only when the names differ from those shown, so reopening with an
        // unchanged list keeps the user's ticks.
        if (!names.equals(shown)) {
            mAdapter.clear();
            mAdapter.addAll(names);
        }
        super.showAsDropDown(anchor);
    }
}
