/*
 * Lists AccessCategory rows (projects, organizations or groups) for the grouping screen. It reads
 * a caller-owned list by reference, so callers change the list and then notify. setType chooses
 * whether selections are shown at all; it should be called before the list is drawn, or the rows
 * must be redrawn afterwards.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.vendor.modual.accesscontrol.customization.AccessGroupingActivity;
import com.taltevo.android.vendor.modual.accesscontrol.customization.model.AccessCategory;

import java.util.List;

/** Rows of projects, organizations or door groups; the chosen group is checked. */
public class AccessCategoryAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<AccessCategory> mData;
    /**
     * Starts at 0 until setType is called, and no check is shown unless it equals TYPE_GROUP.
     */
    private int mType;

    public AccessCategoryAdapter(Context context, List<AccessCategory> data) {
        mContext = context;
        mData = data;
    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    public int getCount() { return mData.size(); }

    @Override
    public Object getItem(int position) { return mData.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old check state, so the visibility below is set on every call.
        View view = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(R.layout.list_item_access_category, parent, false);
        AccessCategory item = mData.get(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(item.getName());
        // A check appears only in group mode and only for selected items; project and organization
        // rows never show it.
        boolean checked = mType == AccessGroupingActivity.TYPE_GROUP && item.isSelect();
        // INVISIBLE rather than GONE keeps the space reserved, so names line up in checked and
        // unchecked rows.
        view.findViewById(R.id.img_check).setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
