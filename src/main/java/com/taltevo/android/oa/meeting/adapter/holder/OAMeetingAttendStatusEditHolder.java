/*
 * Binds one invitee row: the name text and an operate button that opens a bottom dialog of target
 * categories. Each dialog item's id is its index in the targets list. A pick therefore maps
 * straight back through targets.get(id) and is reported with the invitee to the listener.
 */
package com.taltevo.android.oa.meeting.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.rest.meeting.MeetingAttendStatusDTO;
import com.taltevo.rest.meeting.MeetingInvitationDTO;

import java.util.ArrayList;
import java.util.List;

/** One invitee row; "调整" lists the other categories and reports the one picked. */
public class OAMeetingAttendStatusEditHolder extends RecyclerView.ViewHolder {

    public interface OnStatusItemClickListener {
        void onItemOperateStatus(MeetingInvitationDTO invitee, MeetingAttendStatusDTO targetStatus);
    }

    private final TextView mTvName;
    private final TextView mTvOperate;

    public OAMeetingAttendStatusEditHolder(View itemView) {
        super(itemView);
        mTvName = itemView.findViewById(R.id.tv_name);
        mTvOperate = itemView.findViewById(R.id.tv_operate);
    }

    public void bindData(MeetingInvitationDTO invitee, List<MeetingAttendStatusDTO> targets, boolean editable,
                         OnStatusItemClickListener listener) {
        mTvName.setText(invitee.getSourceName());
        // The button is shown only when editing is allowed and at least one target exists. While
        // it is GONE it cannot be clicked, so the handler below never iterates a null or empty
        // list.
        mTvOperate.setVisibility(editable && targets != null && !targets.isEmpty() ? View.VISIBLE : View.GONE);
        mTvOperate.setOnClickListener(v -> {
            List<BottomDialogItem> items = new ArrayList<>();
            for (int i = 0; i < targets.size(); i++) items.add(new BottomDialogItem(i, targets.get(i).getName()));
            BottomDialog dialog = new BottomDialog(v.getContext(), items, item -> {
                // The bound check drops an item id outside the targets list. A null listener turns
                // the pick into a no-op.
                if (item.getId() < targets.size() && listener != null) listener.onItemOperateStatus(invitee, targets.get(item.getId()));
            });
            dialog.setMessage("调整为");
            dialog.show();
        });
    }
}
