/*
 * Adapter over a caller-owned list of LockDevice entries for the nearby-doors list.
 * getItemViewType sorts rows into three kinds for the swipe menus. getView fills in the name, the
 * state and a button. The button either forwards the door to the BtAccessFragment on screen or
 * opens the project chooser to activate it. The list is held by reference, so callers change it
 * and then call notifyDataSetChanged or refreshItem.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taltevo.android.R;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.address.standard.CommunityModel;
import com.taltevo.android.vendor.modual.accesscontrol.customization.AccessGroupingActivity;
import com.taltevo.android.vendor.modual.accesscontrol.customization.fragment.BtAccessFragment;
import com.taltevo.android.vendor.modual.accesscontrol.customization.model.AccessCategory;
import com.taltevo.android.vendor.modual.accesscontrol.customization.model.LockDevice;
import com.taltevo.android.vendor.modual.accesscontrol.customization.view.listview.PullToRefreshSwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the nearby doors: name, state and the row's action ("开门" with a key, "激活" for a new
 * door the user administers). View type 1 = the user administers doors (Wi-Fi menu), 2 = the same
 * with a newer firmware on the server (upgrade + Wi-Fi menu), 0 = no menu.
 */
public class KeyAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<LockDevice> mData;
    private PullToRefreshSwipeMenuListView mListView;

    public KeyAdapter(Context context, List<LockDevice> data) {
        mContext = context;
        mData = data;
    }

    public void setListView(PullToRefreshSwipeMenuListView listView) {
        mListView = listView;
    }

    /**
     * Redraws every visible row, whichever device is passed.
     */
    public void refreshItem(LockDevice device) {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() { return mData.size(); }

    @Override
    public Object getItem(int position) { return mData.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    /**
     * Must match the values getItemViewType returns (0, 1 and 2), because the list recycles
     * convertView per type.
     */
    @Override
    public int getViewTypeCount() { return 3; }

    @Override
    public int getItemViewType(int position) {
        LockDevice d = mData.get(position);
        // Role 0 means no menu, whatever the versions are.
        if (d.getRole() == 0) return 0;
        // Example: upgrade permission 1, new version "2.1" and lock version "2.0" give 2. Equal
        // versions, permission 0 or no new version give 1. A null lock version with a new version
        // set also gives 2, since equals(null) is false.
        boolean newer = d.getUpgradePermissions() != 0 && d.getNewVersion() != null && !d.getNewVersion().equals(d.getLockVersion());
        return newer ? 2 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused rows keep their old contents, so each branch below sets the state text and the
        // button visibility.
        View view = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(R.layout.list_item_nearby_key, parent, false);
        final LockDevice d = mData.get(position);
        TextView name = view.findViewById(R.id.tv_name);
        TextView state = view.findViewById(R.id.tv_state);
        Button action = view.findViewById(R.id.btn_open);
        // The name falls back from the display name to the Bluetooth name, then to the device
        // address.
        name.setText(d.getDisplayName() != null ? d.getDisplayName() : d.getBtName() != null ? d.getBtName() : d.getDeviceAddress());
        // Lock version "2.0" gives the suffix " v2.0", as in "有钥匙 v2.0"; a null version adds
        // nothing.
        String version = d.getLockVersion() == null ? "" : " v" + d.getLockVersion();
        // Types 2 and 3 get an open button and type 1 an activate button. Type 4 shows online or
        // offline from isConnectNet. Types 6 and 8 show not activated with no button, and every
        // other type shows no key.
        switch (d.getDeviceType()) {
            case 2:
            case 3:
                state.setText("有钥匙" + version);
                action.setText("开门");
                action.setVisibility(View.VISIBLE);
                action.setOnClickListener(v -> openDoor(d));
                break;
            case 1:
                state.setText("未激活" + version);
                action.setText("激活");
                action.setVisibility(View.VISIBLE);
                action.setOnClickListener(v -> activate(d));
                break;
            case 4:
                state.setText((d.isConnectNet() ? "在线" : "离线") + version);
                action.setVisibility(View.GONE);
                break;
            case 6:
            case 8:
                state.setText("未激活" + version);
                action.setVisibility(View.GONE);
                break;
            default:
                state.setText("无钥匙" + version);
                action.setVisibility(View.GONE);
                break;
        }
        return view;
    }

    /** The door list fragment of this screen opens the door. */
    private void openDoor(LockDevice device) {
        // Only a FragmentActivity's fragments can be searched; with any other context the click
        // does nothing. Every attached BtAccessFragment receives the call, not just the first.
        if (!(mContext instanceof FragmentActivity)) return;
        for (Fragment f : ((FragmentActivity) mContext).getSupportFragmentManager().getFragments()) {
            if (f instanceof BtAccessFragment) ((BtAccessFragment) f).openDoor(device);
        }
    }

    /** A new door is activated for a project: the current one is offered. */
    private void activate(LockDevice device) {
        ArrayList<AccessCategory> projects = new ArrayList<>();
        // With no current community the chooser opens with an empty list.
        CommunityModel community = CommunityHelper.getCurrent();
        if (community != null) {
            AccessCategory category = new AccessCategory();
            category.setId(community.getId());
            category.setName(community.getName());
            // A null community type becomes owner type 0.
            category.setOwerType(community.getType() == null ? 0 : community.getType());
            projects.add(category);
        }
        // The door's address tells the chooser which door to activate.
        AccessGroupingActivity.actionActivity(mContext, device.getDeviceAddress(), AccessGroupingActivity.TYPE_COMMUNITIES, projects);
    }
}
