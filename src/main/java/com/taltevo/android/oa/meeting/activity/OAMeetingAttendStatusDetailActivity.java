/*
 * Loads the meeting detail once on creation and, from its attend-status list, builds one page
 * fragment and one tab per category. All pages are added in one transaction and switched by show
 * and hide. The list stays in mStatuses: moves reported on the event bus are mirrored into it, and
 * the save sends it. The save item appears only after the detail has arrived and is editable, and
 * a successful save ends the screen with a result.
 */
package com.taltevo.android.oa.meeting.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.oa.meeting.bean.MeetingAttendStatusEvent;
import com.taltevo.android.oa.meeting.fragment.OAMeetingAttendStatusEditFragment;
import com.taltevo.android.oa.meeting.fragment.OAMeetingAttendStatusFragment;
import com.taltevo.android.oa.meeting.rest.GetMeetingReservationDetailRequest;
import com.taltevo.android.oa.meeting.rest.UpdateMeetingAttendStatusRequest;
import com.taltevo.android.oa.meeting.utils.ListUtils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.meeting.GetMeetingReservationDetailCommand;
import com.taltevo.rest.meeting.GetMeetingReservationDetailRestResponse;
import com.taltevo.rest.meeting.ListAttendStatusResponse;
import com.taltevo.rest.meeting.MeetingAttendStatusDTO;
import com.taltevo.rest.meeting.MeetingInvitationDTO;
import com.taltevo.rest.meeting.MeetingReservationDetailDTO;
import com.taltevo.rest.meeting.UpdateMeetingAttendStatusCommand;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The attendees per attend-status category, one tab and page each. While the meeting runs or after
 * it ended (status 1, 3) the pages are editable: invitees move between categories and "保存" sends
 * the new lists, then returns RESULT_OK with "attend_edit_status" 1. Otherwise the pages are read-only.
 */
public class OAMeetingAttendStatusDetailActivity extends BaseFragmentActivity implements RestCallback {
    /**
     * Request ids that onRestComplete uses to tell the two replies apart; any id other than
     * REQUEST_DETAIL is treated as the save.
     */
    private static final int REQUEST_DETAIL = 1;
    private static final int REQUEST_SAVE = 2;

    /**
     * Read once from the intent, each defaulting to 0 when its extra is missing; mStatusId picks
     * the tab shown first.
     */
    private long mOrganizationId, mMeetingId, mStatusId;
    /**
     * False until the detail arrives, so before then the menu has no save item.
     */
    private boolean mEditable;
    /**
     * Null until the detail arrives; after that it is the same list the save command carries, so
     * moves made on the pages must reach it through onMove.
     */
    private List<MeetingAttendStatusDTO> mStatuses;
    private LinearLayout mLlTabs;

    public static void actionActivityForResult(Activity activity, int requestCode, long organizationId, long meetingReservationId, long statusId) {
        Intent intent = new Intent(activity, OAMeetingAttendStatusDetailActivity.class);
        intent.putExtra("organizationId", organizationId);
        intent.putExtra("meetingReservationId", meetingReservationId);
        intent.putExtra("list_attend_status_id", statusId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oa_meeting_attend_status_detail);
        mLlTabs = findViewById(R.id.ll_tabs);
        mOrganizationId = getIntent().getLongExtra("organizationId", 0);
        mMeetingId = getIntent().getLongExtra("meetingReservationId", 0);
        mStatusId = getIntent().getLongExtra("list_attend_status_id", 0);
        GetMeetingReservationDetailCommand command = new GetMeetingReservationDetailCommand();
        command.setOrganizationId(mOrganizationId);
        command.setMeetingReservationId(mMeetingId);
        // The pages are built only in the reply's callback, so the screen has no tabs until then,
        // or at all if the reply carries no detail.
        send(new GetMeetingReservationDetailRequest(this, command), REQUEST_DETAIL);
    }

    /**
     * Tags the request with its id and routes its replies and state changes to this activity's
     * callbacks.
     */
    private void send(RestRequestBase request, int id) {
        request.setId(id);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void showPages(MeetingReservationDetailDTO dto) {
        // A missing list becomes empty, which gives no tabs and no pages.
        mStatuses = dto.getMeetingAttendStatusDTOS() == null ? new ArrayList<>() : dto.getMeetingAttendStatusDTOS();
        byte status = dto.getStatus() == null ? 0 : dto.getStatus();
        // For example, status 1 or 3 gives edit pages and the save item, while a null status
        // counts as 0 and gives read-only pages.
        mEditable = status == 1 || status == 3;
        ListAttendStatusResponse all = new ListAttendStatusResponse();
        all.setMeetingAttendStatusDTOS(mStatuses);
        // One JSON snapshot of all categories is built before the loop and given to every page, so
        // each page sees the whole list and not only its own category.
        String json = GsonHelper.toJson(all);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mStatuses.size(); i++) {
            MeetingAttendStatusDTO category = mStatuses.get(i);
            // Null invitee lists are replaced so that onMove can remove from and add to every
            // category.
            if (category.getMeetingInvitationDTOS() == null) category.setMeetingInvitationDTOS(new ArrayList<>());
            // A null category id is passed to the page as 0.
            byte id = category.getId() == null ? 0 : category.getId();
            Bundle args = new Bundle();
            args.putLong("organizationId", mOrganizationId);
            args.putString("list_attend_status_response", json);
            args.putLong("list_attend_status_id", id);
            Fragment page = mEditable ? new OAMeetingAttendStatusEditFragment() : new OAMeetingAttendStatusFragment();
            page.setArguments(args);
            // A page already under the same tag, for example one the fragment manager restored, is
            // removed first so that each index has exactly one page.
            Fragment old = getSupportFragmentManager().findFragmentByTag("status" + i);
            if (old != null) ft.remove(old);
            // The tags "status0", "status1" and so on tie each page to its tab index, and select
            // finds pages by these tags.
            ft.add(R.id.fl_content, page, "status" + i);
            TextView tab = new TextView(this);
            tab.setText(category.getName());
            tab.setGravity(android.view.Gravity.CENTER);
            tab.setPadding(0, 30, 0, 30);
            final int index = i;
            tab.setOnClickListener(v -> select(index));
            // Equal weights split the tab row evenly between the categories.
            mLlTabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        // commitNow adds the pages at once, so the select call below can find them by tag.
        ft.commitNow();
        int selected = 0;
        // The last category whose id equals mStatusId wins, and with no match the first tab is
        // chosen. For example, ids 2, 5 and 7 with mStatusId 5 select index 1.
        for (int i = 0; i < mStatuses.size(); i++) {
            Byte id = mStatuses.get(i).getId();
            if (id != null && id == mStatusId) selected = i;
        }
        select(selected);
        // Rebuilds the menu now that mEditable is known.
        invalidateOptionsMenu();
    }

    /**
     * Shows the page at the given index and hides the others, then colours that tab with the theme
     * colour and the rest gray. Tabs and pages share the same indices.
     */
    private void select(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mStatuses.size(); i++) {
            Fragment page = getSupportFragmentManager().findFragmentByTag("status" + i);
            if (i == index) ft.show(page); else ft.hide(page);
            ((TextView) mLlTabs.getChildAt(i)).setTextColor(ContextCompat.getColor(this,
                    i == index ? R.color.sdk_color_theme : R.color.sdk_color_gray_light));
        }
        ft.commitNow();
    }

    /** Keeps this screen's copy of the lists in step with the moves made on the pages. */
    @Subscribe
    public void onMove(MeetingAttendStatusEvent event) {
        // A move removes the invitee from whichever category holds it, found through
        // ListUtils.indexOf. It then appends the invitee to the category whose id matches the
        // event's id; when no id matches, the invitee is only removed.
        for (MeetingAttendStatusDTO category : mStatuses) {
            List<MeetingInvitationDTO> list = category.getMeetingInvitationDTOS();
            int at = ListUtils.indexOf(event.getDto(), list);
            if (at >= 0) list.remove(at);
            if (event.getId() != null && event.getId().equals(category.getId())) list.add(event.getDto());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Offered only while the pages are editable; invalidateOptionsMenu in showPages brings it
        // in after the detail arrives.
        if (mEditable) menu.add(0, R.id.menu_action_save, 0, "保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_action_save) {
            UpdateMeetingAttendStatusCommand command = new UpdateMeetingAttendStatusCommand();
            command.setOrganizationId(mOrganizationId);
            command.setMeetingReservationId(mMeetingId);
            // Sends the live list, including every move mirrored by onMove.
            command.setMeetingAttendStatusDTOS(mStatuses);
            // The progress is hidden again in onRestStateChanged once the request is done or has
            // quit.
            showProgress("保存中");
            send(new UpdateMeetingAttendStatusRequest(this, command), REQUEST_SAVE);
            return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        if (request.getId() == REQUEST_DETAIL) {
            MeetingReservationDetailDTO dto = ((GetMeetingReservationDetailRestResponse) response).getResponse();
            if (dto != null) showPages(dto);
        } else {
            // Any other id, which here means the save, finishes with the edited flag set for the
            // caller.
            setResult(RESULT_OK, new Intent().putExtra("attend_edit_status", 1));
            finish();
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
        // The screen does nothing itself on an error; for the detail request it stays without
        // tabs, and for the save it stays open.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Runs for both requests, including the detail load, which showed no progress of its own.
        if (state == RestRequestBase.RestState.DONE || state == RestRequestBase.RestState.QUIT) hideProgress();
    }
}
