/*
 * Shows a paged list of access-control exception warnings grouped by date, under three drop-down
 * filters for exception type, camera and time period. Each filter change and each page request
 * calls the handler's listExceptionWarning with the current camera ids, type code, time bounds,
 * period code and page anchor. Replies come back through onRequestComplete, which flattens the
 * date groups into the items list that the adapter reads. A touch drag to the end of the list asks
 * for the next page, using the anchor from the last reply. The handler is created in
 * onActivityCreated, which runs after onViewCreated has wired the listeners that later call it.
 */
package com.taltevo.android.vendor.modual.accesscontrol.monitor;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.contacts.widget.module.TimeSlotSectionList;
import com.taltevo.android.contacts.widget.module.TypeSectionList;
import com.taltevo.android.contacts.widget.view.SectionSelectView;
import com.taltevo.android.nirvana.base.Progress;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.sdk.widget.pinnedsectionlistview.PinnedSectionListView;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.android.vendor.modual.accesscontrol.customization.view.filter.FilterPopupWindow;
import com.taltevo.android.vendor.modual.accesscontrol.monitor.adapter.ExceptionWarningAdapter;
import com.taltevo.android.vendor.modual.accesscontrol.monitor.util.TimeSlotUtil;
import com.taltevo.android.vendor.modual.accesscontrol.monitor.util.TypeUtil;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.aclink.AclinkCameraDTO;
import com.taltevo.rest.aclink.AclinkExceptionDTO;
import com.taltevo.rest.aclink.AclinkExceptionGroupByDateDTO;
import com.taltevo.rest.aclink.ListExceptionWarningResponse;
import com.taltevo.rest.aclink.ListExceptionWarningRestResponse;
import com.taltevo.rest.aclink.ListLocalCamerasResponse;
import com.taltevo.rest.aclink.ListLocalCamerasRestResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class ExceptionWarningFragment extends BaseFragment implements AbsListView.OnScrollListener, Progress.Callback {

    /**
     * Labels for the type filter in the order ALL, STRANGER, CROWD, filled once in onCreate. A
     * picked label is turned back into a code by ExceptionType.fromDescription.
     */
    private ArrayList<String> mTypeDTOs = new ArrayList<>();
    /**
     * Cameras from the local-cameras reply (request id 4). The camera popup is built from this
     * list, and the indexes confirmed in that popup are looked up here to get camera ids.
     */
    private List<AclinkCameraDTO> mCameraDTOs = new ArrayList<>();
    /**
     * Labels for the time-slot filter in the order last seven days, last thirty days, thirty days
     * ago, filled once in onCreate.
     */
    private ArrayList<String> mTimeSlotDTOs = new ArrayList<>();
    /**
     * Ids of the cameras chosen in the camera filter, sent with every list request. It starts
     * empty and is refilled on each confirm.
     */
    private ArrayList<Long> mCameraIds = new ArrayList<>();
    /**
     * Current exception type code, starting at ALL. The type filter sets it from the picked label;
     * when the label has no match it becomes null and no request is sent.
     */
    private Byte mType = ExceptionType.ALL.getCode();
    /**
     * Current period code, starting at the last seven days. It is set by the time-slot filter in
     * the same way as mType.
     */
    private Byte mPeriodType = PeriodType.LAST_SEVEN_DAYS.getCode();
    /**
     * Passed unchanged to every list request; nothing in this class assigns them.
     */
    private Long mStartTime;
    private Long mEndTime;
    /**
     * Anchor for the next page, taken from the last list reply. It is null for the first page and
     * after the last page, and filter changes reset it to null before asking again.
     */
    private Long mPageAnchor;

    private LinearLayout mTypeFilterContainer;
    private LinearLayout mCameraFilterContainer;
    private LinearLayout mTimeSlotFilterContainer;

    private TextView mTvType;
    private TextView mTvCamera;
    private TextView mTvTimeSlot;
    private View mDivider;
    private PinnedSectionListView mListView;

    private PopupWindow mTypePopupWindow;
    private FilterPopupWindow mCameraPopupWindow;
    private PopupWindow mTimeSlotPopupWindow;

    private SectionSelectView mTypeSectionSelectView;
    private SectionSelectView mTimeSlotSectionSelectView;

    /**
     * True while a touch drag is under way. onScroll starts a page load only while it is set, so
     * scroll callbacks that no drag caused do not load.
     */
    private boolean isUserOperation;
    /**
     * Footer at the end of the list whose state gates paging: in Loading or TheEnd, onScroll sends
     * no new request.
     */
    private LoadingFooter loadingFooter;
    private Progress mProgress;
    private MonitorHandler mHandler;
    private ExceptionWarningAdapter mAdapter;
    /**
     * Rows handed to the adapter. Filter changes clear it and onRequestComplete appends to it,
     * then calls notifyDataSetChanged.
     */
    private ArrayList<WarningItem> items = new ArrayList<>();

    /**
     * Fills the label lists once; their order is the order of the rows in each filter panel.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTypeDTOs.add(ExceptionType.ALL.getDescription());
        mTypeDTOs.add(ExceptionType.STRANGER.getDescription());
        mTypeDTOs.add(ExceptionType.CROWD.getDescription());
        mTimeSlotDTOs.add(PeriodType.LAST_SEVEN_DAYS.getDescription());
        mTimeSlotDTOs.add(PeriodType.LAST_THIRTY_DAYS.getDescription());
        mTimeSlotDTOs.add(PeriodType.THIRTY_DAYS_AGO.getDescription());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without being attached to the container, because the framework adds
        // the returned view itself.
        return inflater.inflate(R.layout.monitor_exception_reminder_fragment, container, false);
    }

    /**
     * Binds the filter headers and the list and puts the screen into its loading state; the first
     * request is sent later, from onActivityCreated.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTypeFilterContainer = (LinearLayout) findViewById(R.id.type_filter_container);
        mCameraFilterContainer = (LinearLayout) findViewById(R.id.camera_filter_container);
        mTimeSlotFilterContainer = (LinearLayout) findViewById(R.id.time_slot_filter_container);
        mTvType = (TextView) findViewById(R.id.tv_type);
        mTvCamera = (TextView) findViewById(R.id.tv_camera);
        mTvTimeSlot = (TextView) findViewById(R.id.tv_time_slot);
        mTypeFilterContainer.setOnClickListener(mMildClickListener);
        mCameraFilterContainer.setOnClickListener(mMildClickListener);
        mTimeSlotFilterContainer.setOnClickListener(mMildClickListener);

        mDivider = findViewById(R.id.divider);
        mListView = (PinnedSectionListView) findViewById(R.id.list);
        mListView.setShadowVisible(false);

        mAdapter = new ExceptionWarningAdapter(items);
        mListView.setAdapter(mAdapter);

        loadingFooter = new LoadingFooter(getContext());
        // The footer is added as not selectable, so taps on it do not reach the item click
        // listener. It still counts in the totalItemCount that onScroll receives.
        mListView.addFooterView(loadingFooter.getView(), null, false);

        mListView.setOnItemClickListener(new OnMildItemClickListener() {
            @Override
            public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter, so the cast expects each row to be a
                // WarningItem.
                WarningItem item = (WarningItem) parent.getItemAtPosition(position);

                // type 1 is an exception entry, type 0 a date header
                if (item.type == 1) {
                    AclinkExceptionDTO dto = item.dto;
                    // The chosen exception is passed to the detail screen as a JSON string.
                    ExceptionDetailActivity.actionActivity(getContext(), GsonHelper.toJson(dto));
                }
            }
        });
        mListView.setOnScrollListener(this);

        //loading
        mProgress = new Progress(getContext(), this);
        // Progress is attached to the root container and the list, and later calls on it choose
        // the loading, content, empty or error state.
        mProgress.attach((FrameLayout) findViewById(R.id.root_container), mListView);
        // Loading is shown at once, before the first request has been sent from onActivityCreated.
        mProgress.loading();
    }

    /**
     * One listener serves the three filter headers; it dispatches on view id to open the matching
     * panel.
     */
    private final MildClickListener mMildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View view) {
            switch (view.getId()) {
                case R.id.type_filter_container:
                    showTypeFilter();
                    break;
                case R.id.camera_filter_container:
                    showCameraFilter();
                    break;
                case R.id.time_slot_filter_container:
                    showTimeSlotFilter();
                    break;
            }
        }
    };

    /**
     * Builds the type popup on first use, then toggles it: an open panel is collapsed, and a
     * closed one is refilled with the labels and shown.
     */
    private void showTypeFilter() {
        if (mTypeSectionSelectView == null) { //init
            mTypeSectionSelectView = new SectionSelectView(getActivity());
            mTypeSectionSelectView.setRefreshSectionListener(mTypeRefreshSectionListener);
            FrameLayout mAllContainer = new FrameLayout(getContext());
            mAllContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mAllContainer.addView(mTypeSectionSelectView.getRecyclerView());

            // The popup height is the space from the divider's bottom edge to the bottom of the
            // display. For a 1920-pixel display, a divider at y = 300 and a divider 1 pixel tall,
            // it is 1920 - 300 - 1 = 1619. It is measured only here, when the popup is built.
            int[] location = new int[2];
            mDivider.getLocationOnScreen(location);
            int dividerY = location[1];
            int displayHeight = DensityUtils.displayHeight(getContext());
            int maxHeight = displayHeight - dividerY - mDivider.getHeight();
            mTypeSectionSelectView.setHeight(maxHeight);
            mTypeSectionSelectView.setIsWrapContent(true);

            // A focusable popup takes the touches and the back key. With outside touches enabled,
            // a tap outside dismisses it, and the dismiss listener then resets the header.
            mTypePopupWindow = new PopupWindow(mAllContainer, WindowManager.LayoutParams.MATCH_PARENT, maxHeight, true);
            mTypePopupWindow.setTouchable(true);
            mTypePopupWindow.setOutsideTouchable(true);
            mTypePopupWindow.setAnimationStyle(R.style.Animation_Dialog);
            mTypePopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mTypePopupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.sdk_color_black_opaque_more)));
            // Any dismissal, by back key or by an outside tap, restores the header's arrow and
            // color through typeCollapse.
            mTypePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    typeCollapse();
                }
            });
            mAllContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.sdk_color_black_opaque_more));
            // A tap on the dimmed area below the panel's rows collapses it.
            mAllContainer.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View view) {
                    typeCollapse();
                }
            });
        }

        if (mTypeSectionSelectView.isExpand()) {
            typeCollapse();
        } else {
            // The panel is cleared and rebuilt on each opening, so it shows mTypeDTOs with
            // position 0 marked as selected.
            mTypeSectionSelectView.clear();
            TypeSectionList sectionList = TypeUtil.createSectionListRank(getActivity());
            sectionList.dtoList = mTypeDTOs;
            sectionList.currentSelectedPosition = 0;
            mTypeSectionSelectView.addSectionList(sectionList);
            typeExpand();
        }
    }

    /**
     * Builds the camera popup on first use from mCameraDTOs. This path only opens it; the popup's
     * confirm and dismiss paths close it.
     */
    private void showCameraFilter() {
        if (mCameraPopupWindow == null) {
            mCameraPopupWindow = new FilterPopupWindow(getActivity(), mCameraDTOs);
            mCameraPopupWindow.setOnResetButtonClickListener(new FilterPopupWindow.OnResetButtonClickListener() {
                @Override
                public void onResetButtonClick() {
                }
            });
            mCameraPopupWindow.setOnConfirmButtonClickListener(new FilterPopupWindow.OnConfirmButtonClickListener() {
                @Override
                public void onConfirmButtonClick(List<Integer> selectedIndexList) {
                    // Confirmed indexes are positions in mCameraDTOs. A selection of [0, 2] sends
                    // the ids of the first and third cameras, and an empty selection leaves the id
                    // list empty.
                    mCameraIds.clear();
                    for (Integer index : selectedIndexList) {
                        mCameraIds.add(mCameraDTOs.get(index).getId());
                    }
                    // The shown rows are cleared before reloading the first page with the new camera set.
                    items.clear();
                    mPageAnchor = null;
                    mHandler.listExceptionWarning(mCameraIds, mType, mStartTime, mEndTime, mPeriodType, mPageAnchor);
                    mCameraPopupWindow.dismiss();
                }
            });
            mCameraPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    cameraCollapse();
                }
            });
        }

        // Opening is skipped while the popup is already showing, so a second tap does not show it
        // twice.
        if (!mCameraPopupWindow.isShowing()) {
            cameraExpand();
        }
    }

    /**
     * Builds the time-slot popup on first use and toggles it, the same way showTypeFilter handles
     * the type popup.
     */
    private void showTimeSlotFilter() {
        if (mTimeSlotSectionSelectView == null) { //init
            mTimeSlotSectionSelectView = new SectionSelectView(getActivity());
            mTimeSlotSectionSelectView.setRefreshSectionListener(mTimeSlotRefreshSectionListener);
            FrameLayout mAllContainer = new FrameLayout(getContext());
            mAllContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mAllContainer.addView(mTimeSlotSectionSelectView.getRecyclerView());

            int[] location = new int[2];
            mDivider.getLocationOnScreen(location);
            int dividerY = location[1];
            int displayHeight = DensityUtils.displayHeight(getContext());
            // The height is the space below the divider, computed as in showTypeFilter: display
            // height minus the divider's top and its height.
            int maxHeight = displayHeight - dividerY - mDivider.getHeight();
            mTimeSlotSectionSelectView.setHeight(maxHeight);
            mTimeSlotSectionSelectView.setIsWrapContent(true);

            mTimeSlotPopupWindow = new PopupWindow(mAllContainer, WindowManager.LayoutParams.MATCH_PARENT, maxHeight, true);
            mTimeSlotPopupWindow.setTouchable(true);
            mTimeSlotPopupWindow.setOutsideTouchable(true);
            mTimeSlotPopupWindow.setAnimationStyle(R.style.Animation_Dialog);
            mTimeSlotPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mTimeSlotPopupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.sdk_color_black_opaque_more)));
            mTimeSlotPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    timeSlotCollapse();
                }
            });
            mAllContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.sdk_color_black_opaque_more));
            mAllContainer.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View view) {
                    timeSlotCollapse();
                }
            });
        }

        if (mTimeSlotSectionSelectView.isExpand()) {
            timeSlotCollapse();
        } else {
            // Rebuilt on each opening with mTimeSlotDTOs and position 0 marked as selected.
            mTimeSlotSectionSelectView.clear();
            TimeSlotSectionList sectionList = TimeSlotUtil.createSectionListRank(getActivity());
            sectionList.dtoList = mTimeSlotDTOs;
            sectionList.currentSelectedPosition = 0;
            mTimeSlotSectionSelectView.addSectionList(sectionList);
            timeSlotExpand();
        }
    }

    /**
     * Collapses the panel, dismisses the popup and resets the header to a grey fold arrow and the
     * normal text color. The dismiss call fires the dismiss listener, which calls this method once
     * more; by then the popup is already closed.
     */
    public void typeCollapse() {
        mTypeSectionSelectView.collapse();
        mTypePopupWindow.dismiss();

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_fold_grey);
        mTvType.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        mTvType.setTextColor(ContextCompat.getColor(getContext(), R.color.sdk_color_008));
    }

    /**
     * Shows the panel just below the divider and tints the unfold arrow and the label with the
     * theme color. mutate gives this drawable its own state, so the tint does not reach other
     * users of the same resource.
     */
    public void typeExpand() {
        mTypeSectionSelectView.expand();
        mTypePopupWindow.showAsDropDown(mDivider);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_unfold_grey).mutate();
        drawable = TintUtils.tintDrawable(drawable, ContextCompat.getColor(getContext(), R.color.sdk_color_theme));
        mTvType.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        mTvType.setTextColor(ContextCompat.getColor(getContext(), R.color.sdk_color_theme));
    }

    /**
     * Dismisses the camera popup and resets its header to the grey fold arrow and the normal text
     * color.
     */
    public void cameraCollapse() {
        mCameraPopupWindow.dismiss();
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_fold_grey);
        mTvCamera.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        mTvCamera.setTextColor(ContextCompat.getColor(getContext(), R.color.sdk_color_008));
    }

    /**
     * Unlike the type and time-slot popups, the camera popup's height is worked out again on each
     * opening, from the divider's current place on screen.
     */
    public void cameraExpand() {
        int[] location = new int[2];
        mDivider.getLocationOnScreen(location);
        int dividerY = location[1];
        int displayHeight = DensityUtils.displayHeight(getContext());
        int maxHeight = displayHeight - dividerY - mDivider.getHeight();
        mCameraPopupWindow.setHeight(maxHeight);
        mCameraPopupWindow.showAsDropDown(mDivider);

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_unfold_grey).mutate();
        drawable = TintUtils.tintDrawable(drawable, ContextCompat.getColor(getContext(), R.color.sdk_color_theme));
        mTvCamera.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        mTvCamera.setTextColor(ContextCompat.getColor(getContext(), R.color.sdk_color_theme));
    }

    /**
     * Collapses the time-slot panel, dismisses its popup and resets the header, in the same way as
     * typeCollapse.
     */
    public void timeSlotCollapse() {
        mTimeSlotSectionSelectView.collapse();
        mTimeSlotPopupWindow.dismiss();
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_fold_grey);
        mTvTimeSlot.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        mTvTimeSlot.setTextColor(ContextCompat.getColor(getContext(), R.color.sdk_color_008));
    }

    /**
     * Shows the time-slot panel below the divider and tints its header with the theme color, in
     * the same way as typeExpand.
     */
    public void timeSlotExpand() {
        mTimeSlotSectionSelectView.expand();
        mTimeSlotPopupWindow.showAsDropDown(mDivider);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_unfold_grey).mutate();
        drawable = TintUtils.tintDrawable(drawable, ContextCompat.getColor(getContext(), R.color.sdk_color_theme));
        mTvTimeSlot.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        mTvTimeSlot.setTextColor(ContextCompat.getColor(getContext(), R.color.sdk_color_theme));
    }


    /**
     * Runs when a type row is picked; the first argument is the row's label. The method closes the
     * panel, shows the label, maps it to a code and, for a known code, clears the rows and the
     * anchor and asks for the first page.
     */
    private final SectionSelectView.RefreshSectionListener mTypeRefreshSectionListener = new SectionSelectView.RefreshSectionListener<String>() {
        @Override
        public void refresh(String view, String id) {
            typeCollapse();
            mTvType.setText(view);
            mType = ExceptionType.fromDescription(view);
            if (mType != null) {
                items.clear();
                mPageAnchor = null;
                mHandler.listExceptionWarning(mCameraIds, mType, mStartTime, mEndTime, mPeriodType, mPageAnchor);
            }
        }
    };


    /**
     * Runs when a time-slot row is picked. It updates the header and mPeriodType and, for a known
     * period, reloads from the first page with the other filters unchanged.
     */
    private final SectionSelectView.RefreshSectionListener mTimeSlotRefreshSectionListener = new SectionSelectView.RefreshSectionListener<String>() {
        @Override
        public void refresh(String view, String id) {
            timeSlotCollapse();
            mTvTimeSlot.setText(view);
            mPeriodType = PeriodType.fromDescription(view);
            if (mPeriodType != null) {
                items.clear();
                mPageAnchor = null;
                mHandler.listExceptionWarning(mCameraIds, mType, mStartTime, mEndTime, mPeriodType, mPageAnchor);
            }
        }
    };


    /**
     * Adds the settings entry to the options menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_setting, menu);
    }

    /**
     * The settings entry opens the settings screen; other items go to the base class.
     */
    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_settings:
                SettingActivity.actionActivity(getContext());
                return true;
        }

        return super.onOptionsItemMildSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void reset() {
    }

    /**
     * Creates the request handler, which routes state changes, replies and errors back into this
     * fragment. It then asks for the camera list and the first page of warnings. Both calls use
     * the starting filters: no cameras, type ALL, the last seven days and a null anchor.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mHandler = new MonitorHandler(getActivity()) {
            @Override
            public void onStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
                onRequestStateChanged(request, restState);
            }

            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {
                onRequestComplete(request, response);
            }

            @Override
            public boolean onError(RestRequestBase request, int errCode, String errDesc) {
                return onRequestError(request, errCode, errDesc);
            }

            @Override
            public void progressShow() {

            }

            @Override
            public void progressHide() {

            }

            // The handler builds the requests, and the fragment's base-class helpers run and
            // cancel them.
            @Override
            public void call(Request request) {
                executeRequest(request);
            }

            @Override
            public void cancel(Request request) {
                executeCancel(request);
            }

            @Override
            public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {

            }
        };

        mHandler.listLocalCameras();

        mHandler.listExceptionWarning(mCameraIds, mType, mStartTime, mEndTime, mPeriodType, mPageAnchor);
    }

    // request id 2: exception warning list, request id 4: local cameras
    private void onRequestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
        switch (restState) {
            case RUNNING:
                // Only the list request drives the progress view; the camera request runs without
                // it.
                if (request.getId() == 2) {
                    mProgress.loading();
                }
                break;
            case DONE:
                if (request.getId() == 2) {
                    mProgress.loadingSuccess();
                }
                break;
            case QUIT:
                // No connection or a timeout ends the request as an error does.
                onRequestError(request, 0, null);
                break;
        }
    }

    private void onRequestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case 2:
                // The cast depends on id 2 being the list request.
                ListExceptionWarningResponse listExceptionWarningResponse = ((ListExceptionWarningRestResponse) response).getResponse();
                if (listExceptionWarningResponse != null && CollectionUtils.isNotEmpty(listExceptionWarningResponse.getDates())) {
                    // A further page adds its rows; a filter change cleared them before the request.
                    // Items are flattened into one list: a header (type 0) holds the date text,
                    // and the rows after it (type 1) each hold one exception. For dates [D1 with 2
                    // dtos, D2 with 1], the list is header, row, row, header, row: five items.
                    for (AclinkExceptionGroupByDateDTO dto : listExceptionWarningResponse.getDates()) {
                        // date header
                        WarningItem section = new WarningItem();
                        section.type = 0;
                        section.text = dto.getDate();
                        items.add(section);

                        for (AclinkExceptionDTO exceptionDTO : dto.getDtos()){
                            WarningItem item = new WarningItem();
                            item.type = 1;
                            item.dto = exceptionDTO;
                            items.add(item);
                        }
                    }

                    // A null anchor means the last page. The footer is then set to TheEnd, and
                    // onScroll stops asking for more; otherwise it is back to Normal.
                    mPageAnchor = listExceptionWarningResponse.getNextPageAnchor();
                    loadingFooter.setState(mPageAnchor == null ? LoadingFooter.State.TheEnd : LoadingFooter.State.Normal);

                    // The adapter's count after appending decides between the empty view and the
                    // content view.
                    if (mAdapter.getCount() == 0) {
                        mProgress.loadingSuccessButEmpty();
                    } else {
                        mProgress.loadingSuccess();
                    }
                } else {
                    // A null response or no dates ends paging, and shows the empty state only when no
                    // rows are listed. The items list is left as it was, so rows cleared by a filter
                    // change stay cleared.
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                    if (items.isEmpty()) {
                        mProgress.loadingSuccessButEmpty();
                    } else {
                        mProgress.loadingSuccess();
                    }
                }
                // The adapter is refreshed on both branches, so a cleared list is also redrawn.
                mAdapter.notifyDataSetChanged();
                break;
            case 4:
                ListLocalCamerasResponse listLocalCamerasResponse = ((ListLocalCamerasRestResponse) response).getResponse();
                if (listLocalCamerasResponse != null && CollectionUtils.isNotEmpty(listLocalCamerasResponse.getAclinkCameras())) {
                    // Cameras are appended to mCameraDTOs, which the camera popup and its confirm
                    // handler read; an empty or null reply adds nothing.
                    mCameraDTOs.addAll(listLocalCamerasResponse.getAclinkCameras());
                }
                break;
        }
    }

    /**
     * For the list request, the footer goes back to Normal, so the next drag to the end retries
     * with the same anchor, and the error view shows only when no rows are listed. Ids 2 and 4
     * return true; other ids return false. QUIT states arrive here with code 0 and a null
     * description.
     */
    private boolean onRequestError(RestRequestBase request, int errCode, String errDesc) {
        switch (request.getId()) {
            case 2:
                loadingFooter.setState(LoadingFooter.State.Normal);
                if (items.isEmpty()) {
                    mProgress.error();
                } else {
                    mProgress.loadingSuccess();
                }
                return true;
            case 4:
                return true;
        }

        return false;
    }

    /**
     * Dismisses any popup still showing and drops the fragment's references to all three popups.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTypePopupWindow != null) {
            if (mTypePopupWindow.isShowing()) {
                mTypePopupWindow.dismiss();
            }
            mTypePopupWindow = null;
        }
        if (mCameraPopupWindow != null) {
            if (mCameraPopupWindow.isShowing()) {
                mCameraPopupWindow.dismiss();
            }
            mCameraPopupWindow = null;
        }
        if (mTimeSlotPopupWindow != null) {
            if (mTimeSlotPopupWindow.isShowing()) {
                mTimeSlotPopupWindow.dismiss();
            }
            mTimeSlotPopupWindow = null;
        }
    }

    /**
     * The idle state clears the drag flag and a touch scroll sets it; a fling leaves it as it was.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                isUserOperation = false;
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                isUserOperation = true;
                break;
        }
    }

    /**
     * Asks for the next page when a drag reaches the end of the list and the footer allows it.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (!isUserOperation) {
            return;
        }

        // Loading blocks repeat requests while one is in flight, and TheEnd blocks them after the
        // last page.
        if (loadingFooter.getState() == LoadingFooter.State.Loading || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
            return;
        }

        //similar as mListView.getLastVisiblePosition() == (mListView.getCount() - 1)
        if ((firstVisibleItem + visibleItemCount >= totalItemCount) && totalItemCount != 0) {
            // totalItemCount includes the footer, so a list with only header and footer views and
            // no rows does not load. With 20 rows and the footer the total is 21; if the first
            // visible item is 15 and 6 are visible, 15 + 6 >= 21 and a load starts.
            if (totalItemCount != mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()
                    && mAdapter.getCount() > 0) {
                // Loading is set before the request, so later scroll events return early until a
                // reply or an error changes the footer's state.
                loadingFooter.setState(LoadingFooter.State.Loading);
                mHandler.listExceptionWarning(mCameraIds, mType, mStartTime, mEndTime, mPeriodType, mPageAnchor);
            }
        }
    }

    /**
     * Progress callbacks; each one does nothing here.
     */
    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterError() {

    }

    @Override
    public void todoAfterNetworkBlocked() {

    }

}
