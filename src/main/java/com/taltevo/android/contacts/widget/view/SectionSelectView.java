/*
 * Shows the labels of one or more section lists as a white, vertical, single-choice list and
 * reports taps to a listener. addSectionList appends a section's labels and sets the highlighted
 * row, and clear empties the list. The host puts getRecyclerView into its layout and calls expand
 * or collapse to show or hide it. The height comes from setHeight or setIsWrapContent and is
 * applied only when expand runs.
 */
package com.taltevo.android.contacts.widget.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.contacts.widget.module.SectionList;
import com.taltevo.android.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/** A single-choice list (the choices of the sections added) that tells its listener the picked label. */
public class SectionSelectView {

    /**
     * Receives the tapped label and its adapter position as a decimal string; for example, tapping
     * the third row gives id "2".
     */
    public interface RefreshSectionListener<T> {
        void refresh(T picked, String id);
    }

    private final Activity mActivity;
    private final RecyclerView mRecyclerView;
    private final List<String> mItems = new ArrayList<>();
    /**
     * Index into mItems of the row drawn in sdk_color_theme; every other row uses sdk_color_008.
     */
    private int mSelected;
    /**
     * Height used by expand unless mWrapContent is set; changing it has no effect until expand
     * runs again.
     */
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean mWrapContent;
    private boolean mExpand;
    private RefreshSectionListener mListener;

    public SectionSelectView(Activity activity) {
        mActivity = activity;
        mRecyclerView = new RecyclerView(activity);
        mRecyclerView.setBackgroundColor(Color.WHITE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView tv = new TextView(mActivity);
                // 14 dp of padding on every side, converted to pixels for the screen density.
                int pad = DensityUtils.dp2px(mActivity, 14);
                tv.setPadding(pad, pad, pad, pad);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(tv) {
                };
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                TextView tv = (TextView) holder.itemView;
                final String label = mItems.get(position);
                tv.setText(label);
                tv.setTextColor(ContextCompat.getColor(mActivity, position == mSelected ? R.color.sdk_color_theme : R.color.sdk_color_008));
                tv.setOnClickListener(v -> {
                    // Reads the holder's current adapter position rather than the bound one, while
                    // the label sent is the text that was bound to this row.
                    mSelected = holder.getAdapterPosition();
                    if (mListener != null) mListener.refresh(label, String.valueOf(mSelected));
                });
            }

            @Override
            public int getItemCount() {
                return mItems.size();
            }
        });
    }

    public void setRefreshSectionListener(RefreshSectionListener listener) {
        mListener = listener;
    }

    public View getRecyclerView() {
        return mRecyclerView;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public void setIsWrapContent(boolean wrapContent) {
        mWrapContent = wrapContent;
    }

    public boolean isExpand() {
        return mExpand;
    }

    public void clear() {
        mItems.clear();
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    public void addSectionList(SectionList section) {
        // Appends rather than replaces, so clear must run first to show only this section; a null
        // dtoList adds nothing but still sets the selection.
        if (section.dtoList != null) mItems.addAll(section.dtoList);
        // The highlighted row becomes this section's currentSelectedPosition, replacing any
        // earlier selection.
        mSelected = section.currentSelectedPosition;
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    public void expand() {
        mExpand = true;
        ViewGroup.LayoutParams lp = mRecyclerView.getLayoutParams();
        // Wrap-content takes priority over any height given to setHeight.
        int h = mWrapContent ? ViewGroup.LayoutParams.WRAP_CONTENT : mHeight;
        // When no layout params exist yet, new full-width ones are created; otherwise only the
        // height of the existing params changes, so their parent-specific type is kept.
        if (lp == null) mRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
        else lp.height = h;
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    public void collapse() {
        mExpand = false;
        // GONE rather than INVISIBLE, so the list takes no space while collapsed; its items stay
        // loaded.
        mRecyclerView.setVisibility(View.GONE);
    }
}
