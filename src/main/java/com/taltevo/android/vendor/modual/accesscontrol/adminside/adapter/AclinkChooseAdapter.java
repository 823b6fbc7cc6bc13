/*
 * Shows a list of ChooseModel items in the item_aclink_owner row layout, with each row displaying
 * only the item's name in tv_content. Rows are recycled through convertView, and a Holder kept in
 * the view's tag avoids repeated findViewById calls. The stored list reference is read on every
 * getCount and getItem call.
 */
package com.taltevo.android.vendor.modual.accesscontrol.adminside.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.vendor.modual.accesscontrol.adminside.model.ChooseModel;

import java.util.List;

public class AclinkChooseAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;

    private List<ChooseModel> dataList;

    public AclinkChooseAdapter(Context context, List<ChooseModel> dataList){
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows.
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
            convertView = mInflater.inflate(R.layout.item_aclink_owner, parent, false);
        }

        ChooseModel model = (ChooseModel)getItem(position);
        Holder holder = getHolder(convertView);
        holder.bindView(position,model);
        return convertView;
    }

    public Holder getHolder(View view){
        // Only the first bind of a view creates a Holder; the tag is then reused for every later
        // position that view shows.
        Holder holder = (Holder) view.getTag();
        if(holder == null){
            holder = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }

    private class Holder{
        TextView mTvContent;

        public Holder(View view){
            mTvContent = (TextView) view.findViewById(R.id.tv_content);

        }

        /**
         * A null item skips the update, so the text from the last item bound to this view stays on
         * screen.
         */
        public void bindView(int position, ChooseModel data){
            if(data != null){
                mTvContent.setText(data.getName());
            }
        }
    }
}
