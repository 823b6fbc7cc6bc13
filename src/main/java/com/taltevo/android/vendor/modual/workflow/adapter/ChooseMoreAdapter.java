/*
 * Feeds a list view one centered text row per flow button, showing the button's name. The list is
 * kept as passed, not copied here, so changes the caller makes to it show after the adapter is
 * notified.
 */
package com.taltevo.android.vendor.modual.workflow.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.tools.StaticUtils;
import com.taltevo.rest.flow.FlowButtonDTO;

import java.util.List;

/** The names of the "more" buttons of a case. */
public class ChooseMoreAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<FlowButtonDTO> mButtons;

    public ChooseMoreAdapter(Context context, List<FlowButtonDTO> buttons) {
        mContext = context;
        mButtons = buttons;
    }

    @Override
    public int getCount() {
        // A null list shows as empty rather than failing.
        return mButtons == null ? 0 : mButtons.size();
    }

    @Override
    public FlowButtonDTO getItem(int position) {
        // Not guarded against null the way getCount is; the list only asks for positions below
        // getCount.
        return mButtons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are always plain TextViews created below, so a recycled view can be cast directly.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(mContext);
            // Rows are 48 dp tall, converted to pixels for the screen density.
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StaticUtils.dpToPixel(48)));
            view.setGravity(Gravity.CENTER);
            view.setTextSize(14);
        }
        // Set on every call, because a recycled row still holds the previous button's name.
        view.setText(getItem(position).getButtonName());
        return view;
    }
}
