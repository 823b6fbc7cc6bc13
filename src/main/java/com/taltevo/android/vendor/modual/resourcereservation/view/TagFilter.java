/*
 * A filter section built on BaseFilterView. setValues parses a JSON list of names and lays them
 * out as tags three per row, padding the last row with blank cells. toggle keeps the tags single-
 * or multiple-choice. The selection lives only in each tag's selected flag, and selected() reads
 * it back as tag texts for the subclasses' getValues.
 */
package com.taltevo.android.vendor.modual.resourcereservation.view;

import android.content.ContentValues;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.taltevo.android.oa.workreport.view.filter.BaseFilterView;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

import java.util.ArrayList;
import java.util.List;

/** A titled group of tags, three a row, from the JSON name list under listKey; single or multiple choice. */
abstract class TagFilter extends BaseFilterView {

    public interface OnTagSelectChangeListener {
        void onTagSelectChange(int position, View view, boolean isChecked, int selectedCount);
    }

    /**
     * This is the key under which setValues looks for the JSON array of names in the given
     * ContentValues.
     */
    private final String mListKey;
    private final boolean mMultiple;
    /**
     * The tags are kept in list order; an index here is the position passed to toggle and to the
     * listener.
     */
    private final List<TextView> mTags = new ArrayList<>();
    private OnTagSelectChangeListener mListener;

    TagFilter(Context context, String title, String listKey, boolean multiple) {
        super(context, title);
        mListKey = listKey;
        mMultiple = multiple;
    }

    public void setValues(ContentValues values) {
        List<String> names = GsonHelper.fromJson(values.getAsString(mListKey), new TypeToken<List<String>>() { }.getType());
        // Each tag's parent row is removed, which clears old rows before the rebuild. The tags
        // list is emptied next so indexes restart at 0.
        for (TextView tag : mTags) removeView((View) tag.getParent());
        mTags.clear();
        LinearLayout row = null;
        for (int i = 0; names != null && i < names.size(); i++) {
            // A new row starts at every third name: with 7 names, rows start at 0, 3 and 6. The
            // last row then holds 1 tag and gets 2 blank cells so its tag keeps a third of the
            // width.
            if (i % 3 == 0) {
                row = new LinearLayout(getContext());
                addView(row);
            }
            TextView tag = item(names.get(i));
            tag.setGravity(Gravity.CENTER);
            final int position = i;
            tag.setOnClickListener(v -> toggle(position));
            // Width 0 with weight 1 gives the three cells of a row equal shares.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            lp.setMargins(8, 8, 8, 8);
            row.addView(tag, lp);
            mTags.add(tag);
        }
        while (row != null && row.getChildCount() < 3) row.addView(new View(getContext()), new LinearLayout.LayoutParams(0, 1, 1f));
    }

    private void toggle(int position) {
        // The new state is the opposite of the tag's current one. In single mode, turning a tag on
        // first turns all tags off, and turning the chosen tag off leaves nothing chosen.
        boolean checked = !mTags.get(position).isSelected();
        if (checked && !mMultiple) for (TextView t : mTags) select(t, false);
        select(mTags.get(position), checked);
        // selectedCount is taken after the change. For example, with 2 facilities chosen, picking
        // a third reports 3.
        if (mListener != null) mListener.onTagSelectChange(position, mTags.get(position), checked, selected().size());
    }

    public void setOnTagSelectChangeListener(OnTagSelectChangeListener listener) {
        mListener = listener;
    }

    /**
     * This clears every tag without calling the listener.
     */
    public void reset() {
        for (TextView t : mTags) select(t, false);
    }

    /**
     * The names come back in tag order and are rebuilt on every call from the tags' selected
     * state.
     */
    List<String> selected() {
        List<String> names = new ArrayList<>();
        for (TextView t : mTags) if (t.isSelected()) names.add(t.getText().toString());
        return names;
    }
}
