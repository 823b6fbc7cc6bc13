/*
 * Fills key rows from AclinkModel entries. Each row shows the door name in a colour chosen by row
 * position, the owner name, and a nearby state. A key counts as nearby whenever its model holds a
 * BLE device.
 */
package com.taltevo.android.vendor.modual.accesscontrol.userside.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.vendor.modual.accesscontrol.userside.model.AclinkModel;

import java.util.List;

/** The user's keys: door name, owner, and whether the door's controller is nearby. */
public class KeysAdapter extends BaseAdapter {
    private static final int[] COLORS = {Color.parseColor("#5CD9D9"), Color.parseColor("#E0C088"),
            Color.parseColor("#1BB7FF"), Color.parseColor("#FF8B8B")};
    private final Context mContext;
    private final List<AclinkModel> mData;

    public KeysAdapter(Context context, List<AclinkModel> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Reused views get every field set again below, so no old values carry over.
        if (view == null) view = LayoutInflater.from(mContext).inflate(R.layout.item_accesscontrol_key, parent, false);
        AclinkModel model = mData.get(position);
        TextView name = view.findViewById(R.id.tv_name);
        name.setText(model.getDto().getDoorName());
        // Rows 0 to 3 get their own colours; from row 4 on, every row takes the first colour, so
        // row 5 uses COLORS[0].
        name.setTextColor(COLORS[position < 4 ? position : 0]);
        ((TextView) view.findViewById(R.id.tv_company)).setText(model.getDto().getOwnerName());
        TextView state = view.findViewById(R.id.tv_state);
        // Near means the model holds a BLE device; null means not nearby.
        boolean near = model.getBleDevice() != null;
        state.setText(near ? "在附近" : "不在附近");
        state.setTextColor(near ? Color.parseColor("#5CD9D9") : Color.GRAY);
        return view;
    }
}
