/*
 * Shows a list of BleDevice objects as rows, inflating item_accesscontrol_list only when the
 * ListView hands over no recycled row. Each row's child views are cached in a Holder that is
 * stored as the view's tag. getView looks up the device for the position, gets or creates the
 * Holder, and bindView sets the name, the state text, and whether the button or the arrow is
 * shown. The list reference is stored as passed, so the caller's later changes appear after
 * notifyDataSetChanged.
 */
package com.taltevo.android.vendor.modual.accesscontrol.adminside.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.vendor.modual.accesscontrol.adminside.AclinkChooseActivity;
import com.taltevo.ble.data.BleDevice;

import java.util.List;

public class AccesscontrolListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;

    private List<BleDevice> dataList;

    public AccesscontrolListAdapter(Context context, List<BleDevice> dataList){
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing on size().
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow row order rather than staying tied to a
        // device.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.item_accesscontrol_list, parent, false);
        }

        BleDevice device = (BleDevice) getItem(position);
        Holder holder = getHolder(convertView);
        holder.bindView(position,device);
        return convertView;
    }

    public Holder getHolder(View view){
        // A freshly inflated view has no tag yet, so the first bind creates the Holder and
        // attaches it, and later binds of the recycled view reuse it.
        Holder holder = (Holder) view.getTag();
        if(holder == null){
            holder = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }

    private class Holder{
        Button mActiveBtn;
        ImageView mArrow;
        TextView mTvName;
        View containerView;
        TextView mTvState;

        public Holder(View view){
            containerView = view.findViewById(R.id.container);
            mActiveBtn = (Button) view.findViewById(R.id.btn_active);
            mArrow = (ImageView) view.findViewById(R.id.img_arrow);
            mTvName = (TextView) view.findViewById(R.id.tv_name);
            mTvState = (TextView)view.findViewById(R.id.tv_state);

        }

        /**
         * A null device leaves the row untouched, so a recycled view keeps whatever the previous
         * row showed.
         */
        public void bindView(int position, final BleDevice device){
            if(device != null){
                mTvName.setText(device.getName());
                mActiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens AclinkChooseActivity for this row's device with the fixed
                        // arguments (byte)0, 0L and 3.
                        AclinkChooseActivity.actionActivity(mContext, device,(byte)0,0L, 3);
                    }
                });
                //区分激活状态
                if(device.getName().contains("aclink")){
                    // A name containing "aclink" gets the activate button and 未激活, and any other
                    // name gets the arrow and 正常. Both branches set both visibilities because a
                    // recycled row still carries the previous row's settings.
                    mActiveBtn.setVisibility(View.VISIBLE);
                    mArrow.setVisibility(View.GONE);
                    mTvState.setText("未激活");
                }else {
                    mActiveBtn.setVisibility(View.GONE);
                    mArrow.setVisibility(View.VISIBLE);
                    mTvState.setText("正常");
                }

            }
        }
    }

}
