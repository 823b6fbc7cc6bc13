/*
 * Lists Wi-Fi ScanResult entries, showing each SSID and marking the one that equals the current
 * network name set through setCurWifi. Rows come from item_aclink_wifi_setting and are recycled,
 * with a Holder cached in each view's tag. The current-network marker is evaluated when a row is
 * bound, so rows already on screen change only after they are rebound.
 */
package com.taltevo.android.vendor.modual.accesscontrol.adminside.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;

import java.util.List;

public class WifiAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Name of the connected network, compared with each SSID; it stays null until setCurWifi is
     * called, and then no row is marked.
     */
    private String mCurWifi;

    private List<ScanResult> dataList;

    public WifiAdapter(Context context, List<ScanResult> dataList){
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    /**
     * Only stores the name, so call notifyDataSetChanged afterward to refresh visible rows.
     */
    public void setCurWifi(String curWifi){
        mCurWifi = curWifi;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.item_aclink_wifi_setting, parent, false);
        }

        ScanResult scanResult = (ScanResult)getItem(position);
        Holder holder = getHolder(convertView);
        holder.bindView(position,scanResult);
        return convertView;
    }

    public Holder getHolder(View view){
        // The Holder is created on the first bind of a view and reused from its tag afterwards.
        Holder holder = (Holder) view.getTag();
        if(holder == null){
            holder = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }

    private class Holder{
        TextView mTvName;
        TextView mTvState;

        public Holder(View view){
            mTvName = (TextView) view.findViewById(R.id.wifi_name);
            mTvState = (TextView) view.findViewById(R.id.wifi_state);

        }

        /**
         * A null ScanResult leaves the recycled row unchanged.
         */
        public void bindView(int position, ScanResult data){
            if(data != null){
                mTvName.setText(data.SSID);
                // The match ignores case, so "Home" marks a scan entry named "HOME". The state
                // view is also hidden explicitly on a mismatch, because a recycled row may still
                // show the previous row's marker.
                if(mCurWifi != null && mCurWifi.equalsIgnoreCase(data.SSID)){
                    mTvState.setVisibility(View.VISIBLE);
                }else {
                    mTvState.setVisibility(View.GONE);
                }
            }
        }
    }
}
