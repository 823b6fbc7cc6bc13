/*
 * Shows the paged list of work reports received in one organization, with pull-to-refresh,
 * load-more at the list end, an unread-only toggle and a filter popup. Each page load builds a
 * ListWorkReportsValCommand from the filter fields and mPageOffset, sends it through
 * executeRequest, and onRestComplete either replaces or appends the adapter data. A null offset in
 * the sent command means a fresh first page. The next offset the server returns is kept for the
 * following page, and a null next offset stops paging. EventBus carries unread-count changes out
 * and menu-count and list-data events in, so the fragment registers in onCreateView and
 * unregisters in onDestroyView.
 */
package com.taltevo.android.oa.workreport.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.nirvana.base.Progress;
import com.taltevo.android.oa.workreport.activity.WorkReportDetailActivity;
import com.taltevo.android.oa.workreport.adapter.WorkReportReciverListAdapter;
import com.taltevo.android.oa.workreport.event.WorkReportListDataEvent;
import com.taltevo.android.oa.workreport.event.WorkReportUnReadCountChangeEvent;
import com.taltevo.android.oa.workreport.event.WorkReportUpdateUnReadCountEvent;
import com.taltevo.android.oa.workreport.rest.ListActiveWorkReportsRequest;
import com.taltevo.android.oa.workreport.rest.ListReceivedWorkReportsValRequest;
import com.taltevo.android.oa.workreport.rest.MarkWorkReportsValReadingRequest;
import com.taltevo.android.oa.workreport.view.filter.FilterPopupWindow;
import com.taltevo.android.oa.workreport.view.filter.WorkReportContactsChooseFilter;
import com.taltevo.android.oa.workreport.view.filter.WorkReportReportDateFilter;
import com.taltevo.android.oa.workreport.view.filter.WorkReportTypeFilter;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.workReport.ListActiveWorkReportsRestResponse;
import com.taltevo.rest.workReport.ListReceivedWorkReportsValRestResponse;
import com.taltevo.rest.workReport.ListWorkReportsCommand;
import com.taltevo.rest.workReport.ListWorkReportsResponse;
import com.taltevo.rest.workReport.ListWorkReportsValCommand;
import com.taltevo.rest.workReport.ListWorkReportsValResponse;
import com.taltevo.rest.workReport.WorkReportDTO;
import com.taltevo.rest.workReport.WorkReportOrgIdCommand;
import com.taltevo.rest.workReport.WorkReportReadStatus;
import com.taltevo.rest.workReport.WorkReportValDTO;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own refresh listener, Progress retry callback, item-click listener and REST
 * callback. Every request it sends therefore reports back to onRestComplete, onRestError or
 * onRestStateChanged, which tell the requests apart by id.
 */
public class WorkReportReciverListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, Progress.Callback, WorkReportReciverListAdapter.OnWorkReportReciverListItemClickListener, RestCallback {

    private static final String TAG = WorkReportReciverListFragment.class.getSimpleName();
    /**
     * WorkReportAddContactsListener starts the contacts picker with this request code, and
     * onActivityResult reads the picked contacts back under it.
     */
    static final int REQUEST_CODE_ADD_CONTACTS = 8888;

    /**
     * Ids are set on each outgoing request and switched on in the three REST callbacks, so the
     * three values must stay distinct.
     */
    private static final int REQUEST_LIST_WORKREPORTS_VAL = 1;
    private static final int REQUEST_LIST_WORKREPORTS = 2;
    private static final int REQUEST_MARK_WORKREPORTS_VAL_READING = 3;

    /**
     * Kept from onCreateOptionsMenu so later unread-count events can toggle the read-all item;
     * stays null until the menu has been built.
     */
    private Menu mMenu;
    /**
     * Last count from WorkReportUpdateUnReadCountEvent. The read-all item is enabled only while it
     * is above zero: 3 enables it, while 0 or -1 disables it.
     */
    private int count;

    private SwipeRefreshLayout mSrlRefresh;
    private Progress mProgress;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The isRegistered check stops a recreated view from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Inflated without a parent, so the root view does not take layout params from the
        // container.
        return inflater.inflate(R.layout.fragment_workreport_reciver_list, null);
    }

    @Override
    public void onDestroyView() {

        // Paired with the registration in onCreateView, so events stop arriving once the views are
        // torn down.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_workreport_receiver_list, menu);
        mMenu = menu;
        // Applies the count known at menu creation, so an unread-count event that came before the
        // menu existed still sets the item's state here.
        MenuItem item = mMenu.findItem(R.id.menu_action_workreport_receiver_list_read);
        if (item != null) {
            if(count <= 0) {
                item.setEnabled(false);
            } else {
                item.setEnabled(true);
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

    }
    /**
     * Built on the first tap of the read-all item and reused on later taps.
     */
    private BottomDialog mBottomDialog;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_action_workreport_receiver_list_read) {
            // Row id 0 is the prompt and row id 1 is the confirm row. Only a click on id 1 sends
            // the mark-read request.
            if (mBottomDialog == null) {
                ArrayList<BottomDialogItem> list = new ArrayList<>();
                list.add(new BottomDialogItem(0, "确定将所有汇报标为已读？", 2));
                list.add(new BottomDialogItem(1, "标记", 0));
                mBottomDialog = new BottomDialog(mActivity, list, new BottomDialog.OnBottomDialogClickListener() {
                    @Override
                    public void onClick(BottomDialogItem item) {
                        if (item.getId() == 1) {
                            // On success, onRestComplete reloads the list and posts an
                            // unread-count change.
                            markWorkReportsValReading();
                        }
                    }
                });
            }
            mBottomDialog.show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Order matters. parseArgument sets mActivity, which initViews needs for the layout manager
     * and Progress. initViews creates the adapter and views that initListener wires up. initData
     * reloads, which needs mProgress.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parseArgument();
        initViews();
        initListener();
        initData();
    }

    Activity mActivity;
    /**
     * Defaults to WorkbenchHelper's organization id and is replaced only by a positive
     * "organizationId" extra on the host activity's intent.
     */
    private long mOrganizationId = WorkbenchHelper.getOrgId();

    private void parseArgument() {
        mActivity = getActivity();
        Bundle extras = mActivity.getIntent().getExtras();
        if (extras != null) {
            long organizationId = extras.getLong("organizationId", 0);
            // A missing extra reads as 0, so a missing, zero or negative value keeps the default.
            // For example, an extra of 42 replaces the default, while 0 leaves it unchanged.
            mOrganizationId = organizationId > 0 ? organizationId : mOrganizationId;
        }
    }

    private FrameLayout mContainer;
    RelativeLayout mRlWorkReportReciverListFunctionBar;
    TextView mTvWorkReportReciverListUnRead;
    RelativeLayout mRlWorkReportReciverListFilter;
    ImageView mIvWorkReportReciverListFilter;
    TextView mTvWorkReportReciverListFilter;
    private FrameLayout mFlContentContainer;
    private RecyclerView mRvReciverList;
    private WorkReportReciverListAdapter mWorkReportReciverListAdapter;
    private void initViews() {
        mContainer = (FrameLayout) findViewById(R.id.workreport_container);

        mSrlRefresh = (SwipeRefreshLayout) findViewById(R.id.srl_workreport_refresh);
        mSrlRefresh.setColorSchemeColors(getResources().getColor(R.color.sdk_color_theme));

        mRlWorkReportReciverListFunctionBar = (RelativeLayout) findViewById(R.id.relative_workreport_reciver_list_function_bar);
        mTvWorkReportReciverListUnRead = (TextView) findViewById(R.id.tv_workreport_reciver_list_unread);
        mRlWorkReportReciverListFilter = (RelativeLayout) findViewById(R.id.relative_workreport_reciver_list_filter);
        mIvWorkReportReciverListFilter = (ImageView) findViewById(R.id.iv_workreport_reciver_list_filter);
        mTvWorkReportReciverListFilter = (TextView) findViewById(R.id.tv_workreport_reciver_list_filter);

        mFlContentContainer = (FrameLayout) findViewById(R.id.content_container);

        mRvReciverList = (RecyclerView) findViewById(R.id.rv_workreport_reciver_list);
        mRvReciverList.setLayoutManager(new LinearLayoutManager(mActivity));
        mWorkReportReciverListAdapter = new WorkReportReciverListAdapter();
        mRvReciverList.setAdapter(mWorkReportReciverListAdapter);
        // Returning true while a refresh runs consumes touches, so the list cannot be scrolled or
        // tapped mid-refresh. Returning false passes touches on as usual.
        mRvReciverList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mSrlRefresh.isRefreshing();
            }
        });
        // Any scroll state other than idle counts as scrolling, whether dragging or settling.
        mRvReciverList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    isScrolling = true;
                } else {
                    isScrolling = false;
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });


        mProgress = new Progress(mActivity, this);
        mProgress.attach(mFlContentContainer, mRvReciverList);
        mProgress.loading();
    }

    /**
     * Null means all reports and UNREAD means unread only. Its code becomes the request's
     * readStatus, and the detail screen's list mode is derived from it.
     */
    private WorkReportReadStatus mWorkReportReadStatus;
    private void initListener() {
        mWorkReportReciverListAdapter.setOnWorkReportReciverListItemClickListener(this);

        mSrlRefresh.setOnRefreshListener(this);

        // Requests the next page once scrolling stops with the last item visible. With 20 items
        // and last visible position 19, 19 + 1 == 20 triggers the request. listWorkReportsVal
        // itself drops the call while loading or after the last page.
        mRvReciverList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mWorkReportReciverListAdapter.getItemCount()) {
                    listWorkReportsVal();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRvReciverList.getLayoutManager();
                // Updated on every scroll event, so the value read at idle is the position after
                // the final movement. The cast relies on the LinearLayoutManager set in initViews.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });

        mTvWorkReportReciverListUnRead.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Each tap toggles between null and UNREAD and recolors the label. reload then
                // resets paging, so the list restarts from the first page under the new read
                // filter.
                if (mWorkReportReadStatus == null) {
                    mWorkReportReadStatus = WorkReportReadStatus.UNREAD;
                    mTvWorkReportReciverListUnRead.setTextColor(getResources().getColor(R.color.sdk_color_theme));
                } else {
                    mWorkReportReadStatus = null;
                    mTvWorkReportReciverListUnRead.setTextColor(getResources().getColor(R.color.sdk_color_gray_light));
                }
                reload();
            }
        });

        // The filter popup and its sub-filters are created lazily on the first tap, in
        // WorkReportFilterClickListener.
        mRlWorkReportReciverListFilter.setOnClickListener(new WorkReportFilterClickListener(this));
    }

    WorkReportTypeFilter mWorkReportTypeFilter;
    WorkReportReportDateFilter mWorkReportReportDateFilter;
    WorkReportContactsChooseFilter mWorkReportContactsChooseFilter;
    FilterPopupWindow mFilterPopupWindow;
    /**
     * Filter fields read by getListWorkReportsValCommand; a null field sends no constraint for
     * that filter.
     */
    private Long mReportId;
    private Long mStartTime;
    private Long mEndTime;
    private List<Long> mApplierIds;
    /**
     * Each field is reset to null before it is parsed, so a key missing from values clears that
     * filter instead of keeping an earlier choice.
     */
    final void parseFilterValues(ContentValues values) {
        // Null values clears every filter at once.
        if (values == null) {
            mReportId = null;
            mStartTime = null;
            mEndTime = null;
            mApplierIds = null;
            return;
        }

        mReportId = null;
        WorkReportTypeFilter.WorkReportType rt = parseWorkReportType(values);
        if (rt != null) {
            mReportId = rt.getId();
        }

        mStartTime = null;
        String startDate = values.getAsString("workreport_report_date_start");
        if (!TextUtils.isEmpty(startDate)) {
            // The start bound takes getTime, while the end bound below takes getLastTime of its
            // parsed date.
            WorkReportReportDateFilter.WorkReportDate date = GsonHelper.fromJson(startDate, WorkReportReportDateFilter.WorkReportDate.class);
            if (date != null) {
                mStartTime = date.getTime();
            }
        }

        mEndTime = null;
        String endDate = values.getAsString("workreport_report_date_end");
        if (!TextUtils.isEmpty(endDate)) {
            WorkReportReportDateFilter.WorkReportDate date = GsonHelper.fromJson(endDate, WorkReportReportDateFilter.WorkReportDate.class);
            if (date != null) {
                mEndTime = date.getLastTime();
            }
        }

        mApplierIds = null;
        String contactList = values.getAsString("workreport_contacts_choose_list");
        if (!TextUtils.isEmpty(contactList)) {
            // Only user ids are kept. An empty or unparsable list leaves mApplierIds null rather
            // than empty, so no applier filter is sent.
            List<Contact> contacts = GsonHelper.newGson().fromJson(contactList, new TypeToken<List<Contact>>(){}.getType());
            if (contacts != null && contacts.size() > 0) {
                mApplierIds = new ArrayList<>();
                for (Contact contact : contacts) {
                    mApplierIds.add(contact.getUserId());
                }
            }
        }
    }

    /**
     * Returns null when the key is absent or empty; otherwise returns whatever GsonHelper.fromJson
     * parses from the stored JSON.
     */
    final WorkReportTypeFilter.WorkReportType parseWorkReportType(ContentValues values) {
        WorkReportTypeFilter.WorkReportType workReportType = null;
        String workReportTypeJson = values.getAsString("workreport_type_selected");
        if (!TextUtils.isEmpty(workReportTypeJson)) {
            workReportType = GsonHelper.fromJson(workReportTypeJson, WorkReportTypeFilter.WorkReportType.class);
        }
        return workReportType;
    }

    /**
     * Every Progress retry path restarts from the first page through reload.
     */
    @Override
    public void todoAfterEmpty() {
        reload();
    }

    @Override
    public void todoAfterError() {
        reload();
    }

    @Override
    public void todoAfterNetworkBlocked() {
        reload();
    }

    private void initData() {
        reload();
    }


    /**
     * Only REQUEST_CODE_ADD_CONTACTS is handled, and the result code is not checked, so any
     * returned non-empty contact list is used. The list is serialized again under the key that
     * parseFilterValues reads and handed to the contacts filter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_ADD_CONTACTS:
                if (null != data) {
                    String contactStr = data.getStringExtra("key_contact_choose_list");
                    if (!TextUtils.isEmpty(contactStr)) {
                        List<Contact> contacts = GsonHelper.newGson().fromJson(contactStr, new TypeToken<ArrayList<Contact>>() {
                        }.getType());
                        ContentValues contactListValue = new ContentValues();
                        contactListValue.put("workreport_contacts_choose_list", GsonHelper.toJson(contacts));
                        mWorkReportContactsChooseFilter.setValues(contactListValue);
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clearing mPageOffset makes the next request a first-page load, which onRestComplete detects
     * and uses to replace the data. Clearing mIsLoading and the stop flag lets this request go out
     * even after the last page or while an older page is still pending.
     */
    @Override
    public void onRefresh() {
        mPageOffset = null;
        mWorkReportReciverListAdapter.setStopLoadingMore(false);
        setIsLoading(false);
        listWorkReportsVal();
        EventBus.getDefault().post(new WorkReportUnReadCountChangeEvent(0));
    }

    /**
     * Same as onRefresh, but it first puts Progress into its loading view.
     */
    public void reload() {
        mProgress.loading();
        onRefresh();
    }

    /**
     * Sent as the page size of every list request.
     */
    private int mPageSize = 20;
    /**
     * Null means the first page. After each response it holds the server's next offset, and null
     * then means there are no more pages.
     */
    private Integer mPageOffset;

    @Override
    public void onWorkReportReciverListItemClick(View v, int position) {
        List<WorkReportValDTO> dataList = this.mWorkReportReciverListAdapter.getData();
        WorkReportValDTO workReportValDTO = dataList.get(position);
        if (workReportValDTO != null) {
            // A null or zero read status counts as unread. The -1 change is posted before the item
            // is marked read locally, so tapping it again does not post a second time.
            Byte readStatus = workReportValDTO.getReadStatus();
            boolean isRead = (readStatus != null && readStatus > 0);
            if (!isRead) {
                EventBus.getDefault().post(new WorkReportUnReadCountChangeEvent(-1));
            }

            // Mode 0 when showing unread only, 1 otherwise. The detail screen also receives the
            // whole loaded list.
            int listMode = (mWorkReportReadStatus != null && mWorkReportReadStatus == WorkReportReadStatus.UNREAD) ? 0 : 1;

            workReportValDTO.setReadStatus((byte)1);
            ListWorkReportsValCommand command = null;
            // A next-page command built from the current filters and offset is passed only while
            // more pages remain; otherwise the command stays null.
            if (mPageOffset != null) {
                command = getListWorkReportsValCommand();
            }
            WorkReportDetailActivity.actionActivity(mActivity, mOrganizationId, workReportValDTO, dataList, command, listMode);
        }
    }

    /**
     * The guard drops calls while a page request is outstanding or after the last page, so
     * repeated list-end scroll events do not send duplicate requests.
     */
    public void listWorkReportsVal() {
        if (this.mIsLoading || this.mWorkReportReciverListAdapter.isStopLoadingMore()) return;

        setIsLoading(true);
        ListWorkReportsValCommand command = getListWorkReportsValCommand();
        ListReceivedWorkReportsValRequest request = new ListReceivedWorkReportsValRequest(TaltevoApp.getContext(), command);
        request.setId(REQUEST_LIST_WORKREPORTS_VAL);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private ListWorkReportsValCommand getListWorkReportsValCommand() {
        ListWorkReportsValCommand command = new ListWorkReportsValCommand();
        command.setOwnerType("EhOrganizations");
        command.setOwnerId(mOrganizationId);
        command.setApplierIds(mApplierIds);
        command.setStartTime(mStartTime);
        command.setEndTime(mEndTime);
        command.setPageOffset(mPageOffset);
        command.setPageSize(mPageSize);
        command.setReportId(mReportId);
        command.setReadStatus(mWorkReportReadStatus != null ? mWorkReportReadStatus.getCode() : null);
        return command;
    }

    /**
     * Fetches the active report types for the type filter; the response fills
     * mWorkReportTypeFilter in the REQUEST_LIST_WORKREPORTS branch.
     */
    public void listActiveWorkReports() {
        ListWorkReportsCommand command = new ListWorkReportsCommand();
        command.setOwnerType("EhOrganizations");
        command.setOwnerId(mOrganizationId);
        command.setModuleId(54000L);
        ListActiveWorkReportsRequest request = new ListActiveWorkReportsRequest(TaltevoApp.getContext(), command);
        request.setId(REQUEST_LIST_WORKREPORTS);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Asks the server to mark the organization's received reports as read; success triggers a full
     * reload.
     */
    public void markWorkReportsValReading() {
        WorkReportOrgIdCommand command = new WorkReportOrgIdCommand();
        command.setNamespaceId(999983);
        command.setOrganizationId(mOrganizationId);
        MarkWorkReportsValReadingRequest request = new MarkWorkReportsValReadingRequest(getContext(), command);
        request.setId(REQUEST_MARK_WORKREPORTS_VAL_READING);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * mIsLoading is true from sending a page request until it completes, fails or quits; every one
     * of those paths clears it.
     */
    private boolean mIsLoading;
    private boolean isScrolling;
    private void setIsLoading(boolean isLoading) {
        this.mIsLoading = isLoading;
    }


    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case REQUEST_LIST_WORKREPORTS_VAL: {
                mSrlRefresh.setRefreshing(false);
                setIsLoading(false);
                ListWorkReportsValResponse onRestCompleteResponse = ((ListReceivedWorkReportsValRestResponse) response).getResponse();
                // Decided from the command that was actually sent. The response to an offset-null
                // request replaces the adapter data, and a response to any later page is appended.
                boolean isRefresh = ((ListWorkReportsValCommand) request.getCommand()).getPageOffset() == null;
                // Stored before the data is applied. A null next offset sets the stop flag, so
                // load-more calls end.
                mPageOffset = onRestCompleteResponse.getNextPageOffset();
                if (this.mPageOffset == null) {
                    mWorkReportReciverListAdapter.setStopLoadingMore(true);
                } else {
                    mWorkReportReciverListAdapter.setStopLoadingMore(false);
                }
                List<WorkReportValDTO> reports = onRestCompleteResponse.getReportVals();
                accountUnReadCount(reports);

                mWorkReportReciverListAdapter.setData(reports, isRefresh);
                mWorkReportReciverListAdapter.notifyDataSetChanged();

                // Checks the adapter's total count, not the page size, so an empty later page
                // after earlier data still shows the list.
                if (mWorkReportReciverListAdapter.getItemCount() == 0) {
                    mProgress.loadingSuccessButEmpty(R.drawable.uikit_blankpage_empty_icon, "此处空荡荡！", null);
                } else {
                    mProgress.loadingSuccess();
                }
                break;
            }
            case REQUEST_LIST_WORKREPORTS: {
                // Puts the popup back in its normal state, then turns each report into a
                // WorkReportType (name, id, type) and stores the list as JSON under
                // workreport_type_list.
                mFilterPopupWindow.general();
                ListWorkReportsResponse listWorkReportsResponse = ((ListActiveWorkReportsRestResponse) response).getResponse();
                if (listWorkReportsResponse != null) {
                    List<WorkReportDTO> reports = listWorkReportsResponse.getReports();
                    if (reports != null) {
                        ContentValues values = new ContentValues();
                        List<WorkReportTypeFilter.WorkReportType> list = new ArrayList<>();
                        for (WorkReportDTO workReport : reports) {
                            list.add(new WorkReportTypeFilter.WorkReportType(workReport.getReportName(), workReport.getReportId(), workReport.getReportType()));
                        }
                        values.put("workreport_type_list", GsonHelper.toJson(list));
                        mWorkReportTypeFilter.setValues(values);
                    }
                }
                break;
            }
            case REQUEST_MARK_WORKREPORTS_VAL_READING:
                // After marking all as read, the list is fetched again from the first page and an
                // unread-count change of 0 is posted.
                reload();
                EventBus.getDefault().post(new WorkReportUnReadCountChangeEvent(0));
                break;
            default:
                break;
        }


        // Clears the request's callback once it is handled; the error and quit paths do the same.
        request.setRestCallback(null);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
        switch (request.getId()) {
            // A failed page load stops the spinner, shows the error view with its retry text and
            // clears mIsLoading, so a retry or a later scroll can load again.
            case REQUEST_LIST_WORKREPORTS_VAL:
                mSrlRefresh.setRefreshing(false);
                mProgress.error(R.drawable.uikit_blankpage_no_wifi_icon, getResources().getString(R.string.workreport_request_error), getResources().getString(R.string.workreport_request_retry));
                setIsLoading(false);
                break;
            case REQUEST_LIST_WORKREPORTS:
                mFilterPopupWindow.error();
                break;
            default:
                break;
        }
        request.setRestCallback(null);
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
        // Only QUIT is acted on, and it is handled exactly like an error for each request id;
        // other states are ignored.
        switch (restState) {
            case QUIT:

                switch (request.getId()) {
                    case REQUEST_LIST_WORKREPORTS_VAL:
                        mSrlRefresh.setRefreshing(false);
                        mProgress.error(R.drawable.uikit_blankpage_no_wifi_icon, getResources().getString(R.string.workreport_request_error), getResources().getString(R.string.workreport_request_retry));
                        setIsLoading(false);
                        break;
                    case REQUEST_LIST_WORKREPORTS:
                        mFilterPopupWindow.error();
                        break;
                    default:
                        break;
                }
                request.setRestCallback(null);
                break;
            default:
                break;
        }
    }

    /**
     * Delivered on the main thread because it changes menu items. If the menu is not built yet,
     * only count is stored, and onCreateOptionsMenu applies it later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkReportUpdateUnReadCountEvent(WorkReportUpdateUnReadCountEvent event) {
        count = event.getCount();
        if (mMenu != null) {
            MenuItem item = mMenu.findItem(R.id.menu_action_workreport_receiver_list_read);
            if (item != null) {
                if(count <= 0) {
                    item.setEnabled(false);
                } else {
                    item.setEnabled(true);
                }
            }
        }
    }

    /**
     * Uses EventBus's default posting-thread delivery. Type 0 keeps only unread reports and type 1
     * keeps all of them; any other type is ignored. The kept list replaces the adapter data, and
     * paging continues from the event's offset.
     */
    @Subscribe
    public void getWorkReportListDataEvent(WorkReportListDataEvent event) {
        List<WorkReportValDTO> reports = event.getList();
        if (event.getType() == 0) {
            // Keep only the unread reports
            for (int i = 0, size = reports.size(); i < size; i++) {
                WorkReportValDTO dto = reports.get(i);
                boolean isRead = (dto.getReadStatus() != null && dto.getReadStatus() > 0);
                if (isRead) {
                    reports.remove(i);
                    i--;
                    size--;
                }
            }
        } else if (event.getType() != 1) {
            return;
        }
        EventBus.getDefault().post(new WorkReportUnReadCountChangeEvent(0));
        mPageOffset = event.getPageOffset();
        if (mPageOffset == null) {
            mWorkReportReciverListAdapter.setStopLoadingMore(true);
        } else {
            mWorkReportReciverListAdapter.setStopLoadingMore(false);
        }
        mWorkReportReciverListAdapter.setData(reports, true);
        mWorkReportReciverListAdapter.notifyDataSetChanged();

        if (mWorkReportReciverListAdapter.getItemCount() == 0) {
            mProgress.loadingSuccessButEmpty(R.drawable.uikit_blankpage_empty_icon, "此处空荡荡！", null);
        } else {
            mProgress.loadingSuccess();
        }
    }

    /**
     * Called with each received page of reports just before they are handed to the adapter.
     */
    private void accountUnReadCount(List<WorkReportValDTO> reportVals) {
    }

}
