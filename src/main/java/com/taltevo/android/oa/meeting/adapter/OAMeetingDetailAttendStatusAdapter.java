/*
 * Binds attend-status categories to centred text cells and reports taps to an optional listener.
 * Each cell shows the category's invitation count on one line and its name on the next. The list
 * given to setDatas is kept by reference and always redrawn in full, with no per-item updates.
 */
package com.taltevo.android.oa.meeting.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.tools.StaticUtils;
import com.taltevo.rest.meeting.MeetingAttendStatusDTO;

import java.util.List;

/** Grid cells of the meeting detail: one attend-status category each, its head count above its name. */
public class OAMeetingDetailAttendStatusAdapter extends RecyclerView.Adapter<OAMeetingDetailAttendStatusAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(MeetingAttendStatusDTO dto);
    }

    private List<MeetingAttendStatusDTO> mDatas;
    private OnItemClickListener mListener;

    public void setDatas(List<MeetingAttendStatusDTO> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView cell = new TextView(parent.getContext());
        cell.setGravity(Gravity.CENTER);
        int pad = StaticUtils.dpToPixel(10);
        // Padding is vertical only, so the text stays centred across whatever width the cell is
        // given.
        cell.setPadding(0, pad, 0, pad);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(cell);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MeetingAttendStatusDTO dto = mDatas.get(position);
        // A null invitation list counts as zero and a null name prints as empty. For example, five
        // invitations and the name X give "5\nX", while a null list and null name give "0\n".
        int count = dto.getMeetingInvitationDTOS() == null ? 0 : dto.getMeetingInvitationDTOS().size();
        ((TextView) holder.itemView).setText(count + "\n" + (dto.getName() == null ? "" : dto.getName()));
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) mListener.onItemClick(dto);
        });
    }

    @Override
    public int getItemCount() {
        // A null list, as before setDatas, counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView itemView) {
            super(itemView);
        }
    }
}
