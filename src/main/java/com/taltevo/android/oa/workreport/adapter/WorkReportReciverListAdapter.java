package com.taltevo.android.oa.workreport.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.rest.workReport.WorkReportValDTO;

import java.util.ArrayList;
import java.util.List;

/** Rows of received reports: "<applier>的<report>", its time and a dot while unread. One row per report. */
public class WorkReportReciverListAdapter extends RecyclerView.Adapter<WorkReportReciverListAdapter.Holder> {

    public interface OnWorkReportReciverListItemClickListener {
        void onWorkReportReciverListItemClick(View v, int position);
    }

    private final List<WorkReportValDTO> mData = new ArrayList<>();
    private boolean mStopLoadingMore;
    private OnWorkReportReciverListItemClickListener mListener;

    public void setOnWorkReportReciverListItemClickListener(OnWorkReportReciverListItemClickListener listener) {
        mListener = listener;
    }

    public List<WorkReportValDTO> getData() {
        return mData;
    }

    /** replace: the list becomes data; otherwise data is appended. */
    public void setData(List<WorkReportValDTO> data, boolean replace) {
        if (replace) mData.clear();
        if (data != null) mData.addAll(data);
    }

    public void setStopLoadingMore(boolean stopLoadingMore) {
        mStopLoadingMore = stopLoadingMore;
    }

    public boolean isStopLoadingMore() {
        return mStopLoadingMore;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_workreport_reciver_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        WorkReportValDTO dto = mData.get(position);
        holder.title.setText(dto.getApplierName() + "的" + dto.getReportName());
        holder.time.setText(dto.getReportTime() == null ? "" : DateUtils.getTimeWithOutYearAndMillis(dto.getReportTime()));
        boolean read = dto.getReadStatus() != null && dto.getReadStatus() > 0;
        holder.unread.setVisibility(read ? View.INVISIBLE : View.VISIBLE);
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) mListener.onWorkReportReciverListItemClick(v, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title, time;
        final View unread;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            time = itemView.findViewById(R.id.tv_time);
            unread = itemView.findViewById(R.id.v_unread);
        }
    }
}
