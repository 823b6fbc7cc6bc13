/*
 * Keeps its own copy of one category's invitees and binds each row through
 * OAMeetingAttendStatusEditHolder. Each row also gets the other categories, the editable flag and
 * the move listener. Those three settings are read at bind time, so a change reaches only rows
 * bound afterwards unless the caller notifies. Callers add through addData, or remove from the
 * live list given by getList and then notify themselves.
 */
package com.taltevo.android.oa.meeting.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.oa.meeting.adapter.holder.OAMeetingAttendStatusEditHolder;
import com.taltevo.rest.meeting.MeetingAttendStatusDTO;
import com.taltevo.rest.meeting.MeetingInvitationDTO;

import java.util.ArrayList;
import java.util.List;

/** Invitee rows of one category, each offering to move the invitee to another category. */
public class OAMeetingAttendStatusEditAdapter extends RecyclerView.Adapter<OAMeetingAttendStatusEditHolder> {
    /**
     * The list is final and filled by copying, so setData never keeps the caller's list, and null
     * data just empties it.
     */
    private final List<MeetingInvitationDTO> mList = new ArrayList<>();
    private List<MeetingAttendStatusDTO> mOtherStatusDTOS;
    private boolean mEditAble;
    private OAMeetingAttendStatusEditHolder.OnStatusItemClickListener mListener;

    public void setEditAble(boolean editAble) {
        mEditAble = editAble;
    }

    public void setOnStatusItemClickListener(OAMeetingAttendStatusEditHolder.OnStatusItemClickListener listener) {
        mListener = listener;
    }

    /**
     * These are the move targets offered in each row's dialog. Null or empty hides every row's
     * operate button.
     */
    public void setOtherStatusDTOS(List<MeetingAttendStatusDTO> otherStatusDTOS) {
        mOtherStatusDTOS = otherStatusDTOS;
    }

    /** The live list: callers remove from it and notify. */
    public List<MeetingInvitationDTO> getList() {
        return mList;
    }

    public void setData(List<MeetingInvitationDTO> data) {
        mList.clear();
        if (data != null) mList.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(MeetingInvitationDTO dto) {
        mList.add(dto);
        // The new item is always last, so only that position is inserted. For example, adding to a
        // list of three rows inserts at index 3.
        notifyItemInserted(mList.size() - 1);
    }

    @NonNull
    @Override
    public OAMeetingAttendStatusEditHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OAMeetingAttendStatusEditHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_oa_meeting_attend_status_edit, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OAMeetingAttendStatusEditHolder holder, int position) {
        holder.bindData(mList.get(position), mOtherStatusDTOS, mEditAble, mListener);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
