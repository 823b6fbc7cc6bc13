/*
 * Shows the invitees that hold one attendance status, taken from a JSON response passed in the
 * arguments, and lets the user move each invitee to another status. parseArgument splits the
 * response into this status's invitees and a list of the other statuses. The adapter offers those
 * other statuses as move targets. A move removes the invitee here and posts a
 * MeetingAttendStatusEvent on the default EventBus. Every instance registered between onCreate and
 * onDestroy receives the event, and the one whose id equals the target appends the invitee.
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
import com.taltevo.android.nirvana.base.Progress;
import com.taltevo.android.oa.meeting.adapter.OAMeetingAttendStatusEditAdapter;
import com.taltevo.android.oa.meeting.adapter.holder.OAMeetingAttendStatusEditHolder;
import com.taltevo.android.oa.meeting.bean.MeetingAttendStatusEvent;
import com.taltevo.android.oa.meeting.utils.ListUtils;
import com.taltevo.rest.meeting.ListAttendStatusResponse;
import com.taltevo.rest.meeting.MeetingAttendStatusDTO;
import com.taltevo.rest.meeting.MeetingInvitationDTO;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OAMeetingAttendStatusEditFragment extends BaseFragment {

    /**
     * Attendance status id this page shows, 0 when the argument is absent; it is compared with the
     * status ids in the response and with target ids in incoming events.
     */
    private long id;

    private boolean mEditAble;
    private long mOrganizationId;
    private FrameLayout mFlContainer;
    private RecyclerView mRvList;
    private OAMeetingAttendStatusEditAdapter mAdapter;
    private Progress mProgress;

    /**
     * Every status except this page's own, holding only id and name; handed to the adapter as the
     * possible move targets.
     */
    private List<MeetingAttendStatusDTO> otherStatusDTOS;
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate keeps the fragment receiving events for its whole life, not only
        // while its view exists; the guard avoids a second register, which EventBus rejects with
        // an exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * The order is needed: arguments must be parsed before initView reads mEditAble, and the
     * adapter and Progress must exist before the listener and data are set on them.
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
            mOrganizationId = args.getLong("organizationId", mOrganizationId);
            String json = args.getString("list_attend_status_response");
            this.id = args.getLong("list_attend_status_id", 0L);
            // Editing stays on unless the caller passes false.
            mEditAble = args.getBoolean("meeting_attend_status_editable", true);

            if (!TextUtils.isEmpty(json)) {
                ListAttendStatusResponse response = new Gson().fromJson(json, ListAttendStatusResponse.class);

                List<MeetingAttendStatusDTO> attendStatusDTOs = response.getMeetingAttendStatusDTOS();
                otherStatusDTOS = new ArrayList<>();
                for (MeetingAttendStatusDTO statusDTO : attendStatusDTOs) {
                    // A status without id counts as 0, so with the default page id 0 it is taken
                    // as this page's own. Example: page id 2 and statuses 1, 2, 3 give this page
                    // the invitees of 2 and otherStatusDTOS entries for 1 and 3.
                    byte i = statusDTO.getId() == null ? 0 : statusDTO.getId();
                    //是这类人
                    if (this.id == i) {
                        //取出这类人
                        meetingInvitationDTOS = statusDTO.getMeetingInvitationDTOS();
                        name = statusDTO.getName() == null ? "" : statusDTO.getName();
                        continue;
                    } else {//其他类型人
                        // The copies carry only id and name, so the move targets hold no invitee
                        // lists.
                        MeetingAttendStatusDTO meetingAttendStatusDTO = new MeetingAttendStatusDTO();
                        meetingAttendStatusDTO.setId(i);
                        meetingAttendStatusDTO.setName(statusDTO.getName());
                        otherStatusDTOS.add(meetingAttendStatusDTO);
                    }
                }
            }
        }
    }

    private void initView() {
        mFlContainer = (FrameLayout) findViewById(R.id.fl_container);
        mRvList = (RecyclerView) findViewById(R.id.rv_list);

        mAdapter = new OAMeetingAttendStatusEditAdapter();
        mAdapter.setEditAble(mEditAble);
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        mRvList.setLayoutManager(lm);
        mRvList.setAdapter(mAdapter);

        mProgress = new Progress(getContext(), null);
        mProgress.attach(mFlContainer, mRvList);
    }

    private void initListener() {
        mAdapter.setOnStatusItemClickListener(new OAMeetingAttendStatusEditHolder.OnStatusItemClickListener() {
            @Override
            public void onItemOperateStatus(MeetingInvitationDTO meetingInvitationDTO, MeetingAttendStatusDTO otherStatus) {
                //拿出存在该条员工信息的List
                List<MeetingInvitationDTO> meetingInvitationDTOs = mAdapter.getList();
                //找到该员工位置
                int index = meetingInvitationDTOs.indexOf(meetingInvitationDTO);

                //如果存在 -> 删除
                if (index >= 0) {
                    // The invitee is removed and notified locally before the event is posted, so
                    // the adapter list no longer holds it when the handlers run.
                    meetingInvitationDTOs.remove(index);
                    mAdapter.notifyItemRemoved(index);
                }

                //将该条员工信息添加到其他类型中，目标位置 == id
                EventBus.getDefault().post(new MeetingAttendStatusEvent(otherStatus.getId(), meetingInvitationDTO));

                // With the default POSTING mode, post delivers synchronously, including to this
                // fragment's own subscriber, which calls loadingSuccess on an empty list. Checking
                // afterwards lets the empty page win once the last invitee has moved away.
                if (meetingInvitationDTOs == null || meetingInvitationDTOs.isEmpty()) {
                    loadSucButEmpty();
                }
            }
        });
    }

    private void initData() {
        // When there are no other statuses, neither the list nor the empty page is set up, even if
        // this status has invitees.
        if (otherStatusDTOS != null && !otherStatusDTOS.isEmpty()) {
            mAdapter.setOtherStatusDTOS(otherStatusDTOS);
            if (meetingInvitationDTOS != null && !meetingInvitationDTOS.isEmpty()) {
                mAdapter.setData(meetingInvitationDTOS);
                mProgress.loadingSuccess();
            } else {
                loadSucButEmpty();
            }
        }
    }

    private void loadSucButEmpty() {
        // The empty message is the fixed prefix followed by this status's name.
        mProgress.loadingSuccessButEmpty(R.drawable.uikit_blankpage_empty_icon, "暂时还没有人" + name, null);
    }

    /**
     * Runs for each MeetingAttendStatusEvent posted while the fragment is registered, including
     * the ones this fragment posts itself.
     */
    @Subscribe
    public void getMeetingAttendStatusEvent(MeetingAttendStatusEvent event) {
        long id = event.getId();
        MeetingInvitationDTO dto = event.getDto();

        List<MeetingInvitationDTO> dtos = mAdapter.getList();
        // An empty list first leaves the empty page, so an invitee added below becomes visible.
        if (dtos == null || dtos.isEmpty()) {
            mProgress.loadingSuccess();
        }

        // Only the fragment whose status id equals the event's target id takes the invitee, and it
        // is skipped when ListUtils.indexOf finds it already in the list.
        if (this.id == id) {
            if (ListUtils.indexOf(dto, dtos) < 0) {
                mAdapter.addData(dto);
            }
        }
    }
}
