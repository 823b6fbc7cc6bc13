/*
 * Shows a flat list of WarningItem rows of two kinds. Date rows show their text and are pinned at
 * the top while their section scrolls. Alert rows show the kind label, camera name and hour:minute
 * time.
 */
package com.taltevo.android.vendor.modual.accesscontrol.monitor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.pinnedsectionlistview.PinnedSectionListView;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.vendor.modual.accesscontrol.monitor.ExceptionType;
import com.taltevo.android.vendor.modual.accesscontrol.monitor.WarningItem;
import com.taltevo.rest.aclink.AclinkExceptionDTO;

import java.util.List;

/** Alerts grouped by date: pinned date headers (type 0) and alert rows (type 1). */
public class ExceptionWarningAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private final List<WarningItem> mItems;

    public ExceptionWarningAdapter(List<WarningItem> items) {
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public WarningItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values WarningItem.type takes, since a view type outside 0 and 1
        // breaks ListView recycling.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).type;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        WarningItem item = mItems.get(position);
        // The list recycles views only within a view type, so a reused view already has the layout
        // this row's type needs.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(item.type == 0
                    ? R.layout.item_monitor_warning_date : R.layout.item_monitor_warning, parent, false);
        }
        if (item.type == 0) {
            ((TextView) view.findViewById(R.id.tv_date)).setText(item.text);
        } else {
            AclinkExceptionDTO dto = item.dto;
            String kind = "";
            // The DTO's type is matched against each kind's code with equals; a null or unknown
            // type leaves the label empty.
            for (ExceptionType t : ExceptionType.values()) if (t.getCode().equals(dto.getType())) kind = t.getDescription();
            ((TextView) view.findViewById(R.id.tv_type)).setText(kind);
            ((TextView) view.findViewById(R.id.tv_name)).setText(dto.getCameraName());
            ((TextView) view.findViewById(R.id.tv_time)).setText(dto.getCreateTime() == null ? "" : DateUtils.getHourAndMinTime(dto.getCreateTime()));
        }
        return view;
    }
}
