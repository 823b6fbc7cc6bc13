/*
 * Locates a person in an invitee list by object identity or by an equal sourceId, so a different
 * DTO object for the same person is still found.
 */
package com.taltevo.android.oa.meeting.utils;

import com.taltevo.rest.meeting.MeetingInvitationDTO;

import java.util.List;

public class ListUtils {

    /** Position of the same person (sourceId) in the list, -1 when absent. */
    public static int indexOf(MeetingInvitationDTO dto, List<MeetingInvitationDTO> list) {
        if (dto == null || list == null) return -1;
        for (int i = 0; i < list.size(); i++) {
            MeetingInvitationDTO o = list.get(i);
            // A null sourceId on a list entry matches only by identity. If a person appears twice,
            // the first index wins.
            if (o == dto || (o != null && o.getSourceId() != null && o.getSourceId().equals(dto.getSourceId()))) return i;
        }
        return -1;
    }
}
