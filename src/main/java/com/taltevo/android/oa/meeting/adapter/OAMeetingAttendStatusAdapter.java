/*
 * Shows one text row per invitee, labelled with the source name, and forwards taps to an optional
 * listener. setData keeps the caller's list reference rather than copying it and redraws every
 * row. Later changes to that list therefore appear only after another notify.
 */
package com.taltevo.android.oa.meeting.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.tools.StaticUtils;
import com.taltevo.rest.meeting.MeetingInvitationDTO;

import java.util.List;

/** Read-only rows of the invitees in one attend-status category. */
public class OAMeetingAttendStatusAdapter extends RecyclerView.Adapter<OAMeetingAttendStatusAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(MeetingInvitationDTO dto);
    }

    private List<MeetingInvitationDTO> mData;
    private OnItemClickListener mListener;

    public void setData(List<MeetingInvitationDTO> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Rows look up the field when tapped, so the listener can be set before or after binding. A
     * null listener makes taps do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        int pad = StaticUtils.dpToPixel(15);
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MeetingInvitationDTO dto = mData.get(position);
        ((TextView) holder.itemView).setText(dto.getSourceName());
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) mListener.onItemClick(dto);
        });
    }

    @Override
    public int getItemCount() {
        // A null list, as before the first setData, counts as empty, so nothing is drawn.
        return mData == null ? 0 : mData.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView itemView) {
            super(itemView);
        }
    }
}
