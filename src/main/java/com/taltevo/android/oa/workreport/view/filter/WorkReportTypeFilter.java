/*
 * Builds one tag per WorkReportType from a JSON list, placing three tags in each row. The
 * selection is held as a single index into mTypes, with -1 meaning none. Tapping a tag toggles it,
 * recolours every tag and notifies the listener. getValues serialises the selected type, or
 * returns an empty set when nothing is selected.
 */
package com.taltevo.android.oa.workreport.view.filter;

import android.app.Activity;
import android.content.ContentValues;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Report kinds as tags ("workreport_type_list": JSON list of WorkReportType); at most one is
 * selected, a second tap unselects it. The choice is "workreport_type_selected" (JSON).
 */
public class WorkReportTypeFilter extends BaseFilterView {

    public interface OnTagSelecteChangeListener {
        /** selected: whether a type is selected now; index: the selected tag's position, -1 for none. */
        void onTagSelecteChange(int posIndex, String posName, boolean selected, int index);
    }

    public static class WorkReportType {
        private final String name;
        private final Long id;
        private final Byte type;

        public WorkReportType(String name, Long id, Byte type) {
            this.name = name;
            this.id = id;
            this.type = type;
        }

        public Long getId() { return id; }
        public Byte getType() { return type; }
    }

    private final LinearLayout mLlTags;
    private final List<TextView> mTags = new ArrayList<>();
    private List<WorkReportType> mTypes = new ArrayList<>();
    /**
     * Indexes both mTypes and mTags, which setValues always keeps at the same length.
     */
    private int mSelected = -1;
    private OnTagSelecteChangeListener mListener;

    public WorkReportTypeFilter(Activity activity) {
        super(activity, "汇报类型");
        mLlTags = new LinearLayout(activity);
        mLlTags.setOrientation(VERTICAL);
        addView(mLlTags);
    }

    public void setOnTagSelecteChangeListener(OnTagSelecteChangeListener listener) {
        mListener = listener;
    }

    public void setValues(ContentValues values) {
        String json = values.getAsString("workreport_type_list");
        // An empty or missing list leaves the current tags and selection untouched. A list that
        // parses to null is handled differently: it becomes an empty list and clears all tags.
        if (TextUtils.isEmpty(json)) return;
        List<WorkReportType> types = GsonHelper.fromJson(json, new TypeToken<List<WorkReportType>>() {}.getType());
        mTypes = types == null ? new ArrayList<>() : types;
        mLlTags.removeAllViews();
        mTags.clear();
        // Rebuilding the tags drops the selection, so an old index can never point into the new
        // list. The listener is not told about this.
        mSelected = -1;
        LinearLayout row = null;
        for (int i = 0; i < mTypes.size(); i++) {
            // A new row starts at indexes 0, 3, 6 and so on, so seven types give rows of 3, 3 and
            // 1. Index 0 always creates a row, so row is set before the first addView.
            if (i % 3 == 0) {
                row = new LinearLayout(getContext());
                mLlTags.addView(row);
            }
            TextView tag = item(mTypes.get(i).name);
            final int position = i;
            tag.setOnClickListener(v -> onTag(position));
            // Width 0 with weight 1 shares a row's width evenly among its tags. A last row holding
            // a single tag stretches that tag across the whole row.
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            lp.setMargins(0, StaticUtils.dpToPixel(8), StaticUtils.dpToPixel(8), 0);
            row.addView(tag, lp);
            mTags.add(tag);
        }
    }

    private void onTag(int position) {
        // Example: with tag 1 selected, tapping tag 1 sets the selection to -1, and tapping tag 2
        // sets it to 2.
        mSelected = mSelected == position ? -1 : position;
        for (int i = 0; i < mTags.size(); i++) select(mTags.get(i), i == mSelected);
        // posIndex and posName always describe the tapped tag, even when the tap unselected it.
        // index is the selection after the tap.
        if (mListener != null) mListener.onTagSelecteChange(position, mTypes.get(position).name, mSelected >= 0, mSelected);
    }

    @Override
    public ContentValues getValues() {
        ContentValues values = new ContentValues();
        if (mSelected >= 0) values.put("workreport_type_selected", GsonHelper.toJson(mTypes.get(mSelected)));
        return values;
    }
}
