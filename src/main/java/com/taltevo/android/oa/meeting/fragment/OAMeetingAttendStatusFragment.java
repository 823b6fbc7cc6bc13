/*
 * Shows, read-only, the invitees that hold one attendance status, taken from a JSON response
 * passed in the arguments. parseArgument picks the first status whose id matches the requested id.
 * initView builds the list and the Progress view, and initData then shows the invitees or an empty
 * page naming the status. Tapping an invitee opens contact details for that invitee's source id
 * within the organization given in the arguments.
 */
package com.taltevo.android.oa.meeting.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.contacts.fragment.ContactInfoFragment;
import com.taltevo.android.nirvana.base.Progress;
import com.taltevo.android.oa.meeting.adapter.OAMeetingAttendStatusAdapter;
import com.taltevo.rest.meeting.ListAttendStatusResponse;
import com.taltevo.rest.meeting.MeetingAttendStatusDTO;
import com.taltevo.rest.meeting.MeetingInvitationDTO;
import com.google.gson.Gson;

import java.util.List;

public class OAMeetingAttendStatusFragment extends BaseFragment {

    /**
     * Requested status id from the arguments, 0 when absent.
     */
    private long id;

    private long mOrganizationId;
    private FrameLayout mFlContainer;
    private RecyclerView mRvList;
    private OAMeetingAttendStatusAdapter mAdapter;
    private Progress mProgress;

    private List<MeetingInvitationDTO> meetingInvitationDTOS;
    private String name;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_oa_meeting_attend_status, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialize();
    }

    /**
     * Arguments are parsed before initData reads the invitee list, and the adapter is built in
     * initView before initListener sets its click listener.
     */
    private void initialize() {
        parseArgument();
        initView();
        initListener();
        initData();
    }

    private void parseArgument() {
        Bundle args = getArguments();
        if (args != null) {
            // Keeps its current value, 0 on a new instance, when the key is missing; it is passed
            // on to the contact details page.
            mOrganizationId = args.getLong("organizationId", mOrganizationId);
            String json = args.getString("list_attend_status_response");
            this.id = args.getLong("list_attend_status_id", 0L);

            if (!TextUtils.isEmpty(json)) {
                ListAttendStatusResponse response = new Gson().fromJson(json, ListAttendStatusResponse.class);

                List<MeetingAttendStatusDTO> attendStatusDTOs = response.getMeetingAttendStatusDTOS();
                for (MeetingAttendStatusDTO statusDTO : attendStatusDTOs) {
                    // A status with a null id counts as 0, so it matches the default page id of 0.
                    byte i = statusDTO.getId() == null ? 0 : statusDTO.getId();
                    if (this.id == i) {
                        //取出这类人
                        meetingInvitationDTOS = statusDTO.getMeetingInvitationDTOS();
                        name = statusDTO.getName() == null ? "" : statusDTO.getName();
                        // Only the first matching status is used, and later entries with the same
                        // id are ignored.
                        break;
                    }
                }
            }
        }
    }

    private void initView() {
        mFlContainer = (FrameLayout) findViewById(R.id.fl_container);
        mRvList = (RecyclerView) findViewById(R.id.rv_list);

        mAdapter = new OAMeetingAttendStatusAdapter();

        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        mRvList.setLayoutManager(lm);
        mRvList.setAdapter(mAdapter);

        mProgress = new Progress(getContext(), null);
        mProgress.attach(mFlContainer, mRvList);
    }

    private void initListener() {
        mAdapter.setOnItemClickListener(meetingInvitationDTO -> {
            Long detailId = meetingInvitationDTO.getSourceId();

            // The invitee's source id is passed as the detail id, together with the organization
            // id from the arguments.
            ContactInfoFragment.newInstance(getContext(), 0L, detailId, null, true, mOrganizationId);
        });
    }

    private void initData() {
        // When no status matched, or the matched one has no invitees, the empty page is shown
        // instead of the list.
        if (meetingInvitationDTOS != null && !meetingInvitationDTOS.isEmpty()) {
            mAdapter.setData(meetingInvitationDTOS);
            mProgress.loadingSuccess();
        } else {
            loadSucButEmpty();
        }
    }

    private void loadSucButEmpty() {
        // The message is the fixed prefix followed by the status name set in parseArgument.
        mProgress.loadingSuccessButEmpty(R.drawable.uikit_blankpage_empty_icon,
                "暂时还没有人" + name, null);
    }

}
