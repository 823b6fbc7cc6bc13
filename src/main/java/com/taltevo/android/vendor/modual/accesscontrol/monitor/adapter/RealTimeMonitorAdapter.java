/*
 * Adds a spacer header at position 0 ahead of the videos. Every later position p shows the video
 * at p - 1; with 3 videos, the count is 4 and position 2 shows the second video.
 */
package com.taltevo.android.vendor.modual.accesscontrol.monitor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.rest.aclink.AclinkCameraVideoDTO;

import java.util.List;

/** The cameras with a live picture, under a spacer header (position 0); a tap reports the row's adapter position. */
public class RealTimeMonitorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final List<AclinkCameraVideoDTO> mVideos;
    private OnItemClickListener mListener;

    public RealTimeMonitorAdapter(List<AclinkCameraVideoDTO> videos) {
        mVideos = videos;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType == 0
                ? R.layout.item_monitor_header : R.layout.item_monitor_camera, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The header gets neither text nor a click listener.
        if (position == 0) return;
        ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(mVideos.get(position - 1).getName());
        holder.itemView.setOnClickListener(v -> {
            // The reported position counts the header, so listeners subtract 1; RecyclerView gives
            // NO_POSITION (-1) when the row is no longer bound.
            if (mListener != null) mListener.onItemClick(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return mVideos.size() + 1;
    }
}
