/*
 * Shows a paged list of reservable rental sites for one chosen day, with a week-strip calendar, a
 * month popup for picking a date and a filter popup for people count and structure. Arguments are
 * read in onCreate, views and listeners are set up in onViewCreated, and onActivityCreated then
 * starts a request chain: scene type, then company, then the first site query. Every response goes
 * through onRequestComplete, which fills rentalSiteDTOs, the same list the adapter draws. The
 * shared pageAnchor drives paging: each fresh query sets it to null first, while scrolling to the
 * end sends the stored anchor so the next page is appended.
 */
package com.taltevo.android.vendor.modual.resourcereservation.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.oa.meeting.decorators.MeetingBgDecorator;
import com.taltevo.android.oa.meeting.decorators.MeetingSelectedDecorator;
import com.taltevo.android.oa.meeting.decorators.MeetingTodayDecorator;
import com.taltevo.android.oa.meeting.utils.DateHelper;
import com.taltevo.android.oa.meeting.view.OAMeetingRoomDatePopupWindow;
import com.taltevo.android.oa.workreport.view.filter.FilterPopupWindow;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.support.selector.SelectorDialog;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.ACache;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.vendor.modual.park.util.OrganizationHelper;
import com.taltevo.android.vendor.modual.resourcereservation.ResourceReserveHandler;
import com.taltevo.android.vendor.modual.resourcereservation.activity.ReservationRecordActivity;
import com.taltevo.android.vendor.modual.resourcereservation.adapter.ResourceTimelineAdapter;
import com.taltevo.android.vendor.modual.resourcereservation.model.PeopleSpec;
import com.taltevo.android.vendor.modual.resourcereservation.model.Structure;
import com.taltevo.android.vendor.modual.resourcereservation.view.PeopleSpecFilter;
import com.taltevo.android.vendor.modual.resourcereservation.view.StructureFilter;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.enterprise.ListUserOrganizationsResponse;
import com.taltevo.rest.organization.ListUserOrganizationsRestResponse;
import com.taltevo.rest.organization.OrganizationDTO;
import com.taltevo.rest.portal.RentalInstanceConfig;
import com.taltevo.rest.rentalv2.FindRentalSitesCommand;
import com.taltevo.rest.rentalv2.FindRentalSitesCommandResponse;
import com.taltevo.rest.rentalv2.FindRentalSitesRestResponse;
import com.taltevo.rest.rentalv2.GetSceneTypeResponse;
import com.taltevo.rest.rentalv2.GetSceneTypeRestResponse;
import com.taltevo.rest.rentalv2.NormalFlag;
import com.taltevo.rest.rentalv2.RentalSiteDTO;
import com.taltevo.rest.rentalv2.RentalType;
import com.taltevo.rest.user.UserInfo;
import com.taltevo.util.StringHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 资源预订时光轴
 */

public class ResourceTimelinePageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, UiSceneView.OnUiSceneRetryListener {
	private static final String TAG = ResourceTimelinePageFragment.class.getSimpleName();

	/**
	 * Page size sent with every findRentalSites2 call, for first pages and for appended pages
	 * alike.
	 */
	private static final int PAGE_SIZE = 10;

	private RecyclerView mRecyclerView;
	private LinearLayoutManager mLayoutManager;
	private ResourceTimelineAdapter mAdapter;
	private UiSceneView mUiSceneView;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private TextView mTvOAMeetingRoomDateTitle;
	private TextView mTvOAMeetingRoomToday;
	private OAMeetingRoomDatePopupWindow popupWindow;
	private Calendar minimumCalendar;
	private Calendar maximumCalendar;
	private MaterialCalendarView mMcvOAMeetingRoomWeekly;
	private Calendar sltCalendar;
	private ResourceReserveHandler mHandler;
	private OrganizationDTO mCurrentOrg;
	private RentalType mRentalType;
	/**
	 * Updated in onScrolled from the layout manager; compared with the adapter's item count when
	 * scrolling stops, to decide whether to load the next page.
	 */
	private int lastVisibleItem;
	/**
	 * True only while a next-page request runs; it stops RUNNING from covering the visible list
	 * with the loading scene, and DONE or QUIT sets it back to false.
	 */
	private boolean isLoadMore = false;
	private Byte mCommunityFilterFlag;
	private Long mResourceTypeId;
	private Long mCurrentCommunityId = null;
	/**
	 * Null means the next query asks for the first page and clears the list. Otherwise it holds
	 * the next-page anchor from the last site response.
	 */
	private Long pageAnchor = null;
	private long appId;

	/**
	 * These four bounds keep their -1 values in this class and are passed unchanged to every site
	 * query.
	 */
	private long mStartTime = -1;
	private long mEndTime = -1;
	private byte mStartHalfDayPeriod = -1;
	private byte mEndHalfDayPeriod = -1;
	/**
	 * The shown day as a millisecond range: midnight of the selected day, and that value plus 24
	 * hours.
	 */
	private long mShowTimeStart,mShowTimeEnd;
	/**
	 * Set from the scene-type response; sent with site queries and added to detail URLs when an
	 * item is clicked.
	 */
	private String mSceneType;
	/**
	 * Stays 0 until a scene-type response brings a non-null allow-rent value.
	 */
	private Byte mAllowRent = 0;
	private Byte mPayMode;
	private Byte mLimitCommunityFlag;
	/**
	 * Marks the selected day on the week strip; each time its date changes, invalidateDecorators
	 * must be called so the strip is redrawn.
	 */
	private MeetingSelectedDecorator decorator = new MeetingSelectedDecorator();
	/**
	 * The adapter gets this same list object in initView, and item clicks index into it by
	 * position, so any change to it must be followed by notifyDataSetChanged.
	 */
	private final List<RentalSiteDTO> rentalSiteDTOs = new ArrayList<>();

	private FilterPopupWindow mFilterPopupWindow;
	private PeopleSpecFilter mPeopleSpecFilter;
	private StructureFilter mStructureFilter;
	/**
	 * Structure indexes for the current filter; parseFilterValues rebuilds it, reset empties it,
	 * and every query sends it.
	 */
	private List<Long> structureList = new ArrayList<>();
	/**
	 * Tag labels for the two filters, filled once when the filter popup is first built.
	 */
	private ArrayList<String> peopleSpecNames = new ArrayList<>();
	private ArrayList<String> structureNames = new ArrayList<>();
	/**
	 * The filter values from the last confirm; pressing confirm again with equal values sends no
	 * query.
	 */
	private ContentValues mValues = new ContentValues();
	/**
	 * -1 on both bounds means no people-count limit; parseFilterValues sets both from the selected
	 * PeopleSpec.
	 */
	private int peopleSpecLeast = -1;
	private int peopleSpecMost = -1;


	/**
	 * Opens this fragment through FragmentLaunch with a title, the config as JSON and the app id;
	 * parseArguments sees the JSON and uses it in place of the plain argument keys.
	 */
	public static void actionActivity(Context context, String title, RentalInstanceConfig config, long appId) {
		Bundle args = new Bundle();
		args.putString("displayName", title);
		args.putString("key_rental_action_data", StringHelper.toJsonString(config));
		args.putLong("key_app_id", appId);
		FragmentLaunch.launch(context, ResourceTimelinePageFragment.class.getName(), args);
	}
	/**
	 * Stores only the config JSON, so parseArguments reads "key_app_id" from a bundle that lacks
	 * it and Bundle.getLong returns 0 for appId.
	 */
	public static ResourceTimelinePageFragment newInstance(RentalInstanceConfig config) {

		ResourceTimelinePageFragment fragment = new ResourceTimelinePageFragment();
		Bundle args = new Bundle();
		args.putString("key_rental_action_data", StringHelper.toJsonString(config));
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Reads the arguments, then sets the shown range to today. For example, at 15:40 the hour is
	 * set to 0 and minutes, seconds and milliseconds are cleared, giving today's midnight; adding
	 * 24 hours gives the next midnight.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.parseArguments();

		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.clear(Calendar.MINUTE);
		calendar.clear(Calendar.SECOND);
		calendar.clear(Calendar.MILLISECOND);
		mShowTimeStart = calendar.getTimeInMillis();
		calendar.add(Calendar.HOUR_OF_DAY, 24);
		mShowTimeEnd = calendar.getTimeInMillis();

	}

	/**
	 * Reads the plain argument keys first; for an absent key, Bundle.getByte and getLong return 0.
	 * If a config JSON is present, its resource type, pay mode, community limit flag and invoice
	 * flag, together with "key_app_id", replace the values read before.
	 */
	private void parseArguments() {
		Bundle args = this.getArguments();
		this.mResourceTypeId = args.getLong("resourceTypeId");
		this.mCommunityFilterFlag = args.getByte("communityFilterFlag");
		this.mPayMode = args.getByte("payMode");
		this.mLimitCommunityFlag = args.getByte("limitCommunityFlag");
		this.appId = args.getLong("appId");
		//保存是否打开发票功能
		byte invoiceEntryFlag = args.getByte("invoiceEntryFlag");
		// Stored in ACache as a decimal string, for example a flag of 1 becomes "1"; a config
		// further down may overwrite it.
		ACache.get(getContext()).put("invoiceEntryFlag", invoiceEntryFlag+"");
		if (!Utils.isNullString(getArguments().getString("key_rental_action_data"))) {
			appId = getArguments().getLong("key_app_id");
			String actionData = getArguments().getString("key_rental_action_data");
			if (!Utils.isNullString(actionData)) {
				RentalInstanceConfig config = (RentalInstanceConfig) StringHelper.fromJsonString(actionData, RentalInstanceConfig.class);
				mResourceTypeId = config.getResourceTypeId();
				// With a config, the community filter flag is always NONEED, whatever the
				// arguments held.
				mCommunityFilterFlag = NormalFlag.NONEED.getCode();
				mPayMode = config.getPayMode();
				mLimitCommunityFlag = config.getLimitCommunityFlag();
				// A null invoice flag in the config is stored as "0".
				byte configInvoiceEntryFlag = config.getInvoiceEntryFlag() == null ? 0 : config.getInvoiceEntryFlag();
				ACache.get(getContext()).put("invoiceEntryFlag", configInvoiceEntryFlag+"");
			}
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_resource_timeline_page, container, false);
	}

	/**
	 * initView must run before initListener, because the listeners attach to views and to the
	 * adapter that initView creates.
	 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (!Utils.isNullString(mActionBarTitle)) {
			setTitle(mActionBarTitle);
		}
		this.initView();
		this.initListener();
	}

	/**
	 * Builds the request handler whose callbacks drive the loading, blank, success and failure
	 * scenes, then starts the request chain with the community, workbench organization, app id,
	 * resource type and user id.
	 */
	private void initData() {
		mHandler = new ResourceReserveHandler(getActivity()) {
			@Override
			public void onStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
				// Only the scene-type, company and site requests change the scene view; callbacks
				// for any other request id are ignored.
				switch (request.getId()) {
					case ResourceReserveHandler.REQUEST_FIND_RENTAL_SITES:
					case ResourceReserveHandler.REQUEST_SCENE_TYPE:
					case ResourceReserveHandler.REQUEST_SELECT_COMPANY:
						switch (restState) {
							case RUNNING:
								// A load-more request keeps the current list on screen rather than
								// showing the full loading scene.
								if (!isLoadMore) {
									mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING);
								}
								break;
							case DONE:
								isLoadMore = false;
								mSwipeRefreshLayout.setRefreshing(false);
								// A request with id 2031 ends in the blank scene, and other listed
								// requests end in loading-success; in both cases the refresh
								// spinner stops.
								if(request.getId() == 2031) {
									mUiSceneView.updateUIStatus(UiSceneView.UiScene.BLANK);
								}else {
									mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
								}
								break;
							case QUIT:
								isLoadMore = false;
								mSwipeRefreshLayout.setRefreshing(false);
								// When it quits, request 2031 always shows failure; other requests
								// show failure only if the adapter holds at most one item, so a
								// list that already has items stays visible.
								if(request.getId() == 2031) {
									mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
								}else if(mAdapter.getItemCount() <= 1){
									mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
								}
								break;
						}
						break;
					default:
						break;
				}
			}

			@Override
			public void call(Request request) {
				executeRequest(request);
			}

			@Override
			public void cancel(Request request) {
				executeCancel(request);
			}

			@Override
			public void progressShow() {

			}

			@Override
			public void progressHide() {

			}

			@Override
			public void onComplete(RestRequestBase request, RestResponseBase response) {
				onRequestComplete(request, response);
			}

			@Override
			public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
				switch (request.getId()) {
					case ResourceReserveHandler.REQUEST_FIND_RENTAL_SITES:
						mSwipeRefreshLayout.setRefreshing(false);
						if(mAdapter.getItemCount() <= 1){
							mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
							return true;
						}
						break;
					case 2031:
						mSwipeRefreshLayout.setRefreshing(false);
						mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
						return true;
					default:
						break;
				}
				return false;
			}

			@Override
			public void requestForResult(RequestHandler.OnRequestForResultListener callback, Intent intent, int requestCode) {

			}
		};
		// Clears any organization still held by OrganizationHelper before the chain picks one
		// again.
		OrganizationHelper.setCurrent(null);
		UserInfo user = UserCacheSupport.get(getActivity());
		// A missing user or user id gives userId 0.
		long userId = user == null || user.getId() == null ? 0 : user.getId();
		long organizationId = WorkbenchHelper.getOrgId();
		mCurrentCommunityId = CommunityHelper.getCommunityId();
		// The requests run in a fixed chain. The scene type comes back as REQUEST_SCENE_TYPE, which
		// then asks for the company (REQUEST_SELECT_COMPANY). Only that response triggers the first
		// site query, so mSceneType and mAllowRent are already set when sites are fetched.
		mHandler.getSceneType(mCurrentCommunityId,organizationId,appId,mResourceTypeId,userId);
	}

	private void initListener() {
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mUiSceneView.setOnRetryListener(this);
		mTvOAMeetingRoomDateTitle.setOnClickListener(new MildClickListener() {
			@Override
			public void onMildClick(View v) {
				// The page the week strip is showing now, which may differ from the selected day.
				Calendar currentCalendar = mMcvOAMeetingRoomWeekly.getCurrentDate().getCalendar();
				// The popup is built only once; later opens only pass it the current minimum,
				// maximum, visible and selected calendars.
				if (popupWindow == null) {
					popupWindow = new OAMeetingRoomDatePopupWindow(getActivity(), (ViewGroup) findViewById(R.id.container), minimumCalendar, maximumCalendar, currentCalendar, sltCalendar);
					popupWindow.setOnDismissListener(new OAMeetingRoomDatePopupWindow.OnDismissListener() {
						@Override
						public void onDismiss(Calendar checkedCalendar, Calendar sltCalendar) {
							// Only a non-null day that differs from the current selection leads to
							// a new query; choosing the same day or dismissing without a choice
							// changes nothing.
							if (sltCalendar != null &&
									!DateHelper.isSampleday(
											ResourceTimelinePageFragment.this.sltCalendar.getTimeInMillis(),
											sltCalendar.getTimeInMillis())) {

								mMcvOAMeetingRoomWeekly.setCurrentDate(sltCalendar);
								updateSelectedDate(sltCalendar);
								updateTitileByDate(mMcvOAMeetingRoomWeekly.getCurrentDate().getDate());
								ResourceTimelinePageFragment.this.sltCalendar = sltCalendar;
								// The clone keeps the 24-hour add from moving the selected
								// calendar. For example, midnight T gives the range T to T +
								// 86,400,000 ms.
								Calendar showCalendar = (Calendar)sltCalendar.clone();
								mShowTimeStart = showCalendar.getTimeInMillis();
								showCalendar.add(Calendar.HOUR_OF_DAY, 24);
								mShowTimeEnd = showCalendar.getTimeInMillis();
								// With a null anchor, onRequestComplete clears the list before the
								// new day's sites are added.
								pageAnchor = null;
								mHandler.findRentalSites2(mCurrentCommunityId, mResourceTypeId, mRentalType == null ? null : mRentalType.getCode(), mStartTime, mEndTime, mStartHalfDayPeriod, mEndHalfDayPeriod, peopleSpecLeast, peopleSpecMost, structureList,mShowTimeStart,mShowTimeEnd,pageAnchor,mSceneType,mAllowRent,PAGE_SIZE);
							}
						}
					});
				} else {
					popupWindow.setMinCalendar(minimumCalendar);
					popupWindow.setMaxCalendar(maximumCalendar);
					popupWindow.setCurrentCalendar(currentCalendar);
					popupWindow.setSelectedCalendar(sltCalendar);
				}
				popupWindow.showAsDropDown(findViewById(R.id.space));
			}
		});
		mTvOAMeetingRoomToday.setOnClickListener(new MildClickListener() {
			@Override
			public void onMildClick(View v) {
				//判断当前日历是否等于最小日期日历
				if (!mMcvOAMeetingRoomWeekly.getCurrentDate().getCalendar().equals(minimumCalendar)) {
					mMcvOAMeetingRoomWeekly.setCurrentDate(minimumCalendar);
				}
				//判断已选中的不是今天
				if (!sltCalendar.equals(minimumCalendar)) {
					sltCalendar = minimumCalendar;
					updateSelectedDate(sltCalendar);
					Calendar showCalendar = (Calendar)sltCalendar.clone();
					mShowTimeStart = showCalendar.getTimeInMillis();
					showCalendar.add(Calendar.HOUR_OF_DAY, 24);
					mShowTimeEnd = showCalendar.getTimeInMillis();
					Log.d("ddd",mShowTimeStart+","+mShowTimeEnd);
					pageAnchor = null;
					mHandler.findRentalSites2(mCurrentCommunityId, mResourceTypeId, mRentalType == null ? null : mRentalType.getCode(), mStartTime, mEndTime, mStartHalfDayPeriod, mEndHalfDayPeriod, peopleSpecLeast, peopleSpecMost, structureList,mShowTimeStart,mShowTimeEnd,pageAnchor,mSceneType,mAllowRent,PAGE_SIZE);
				}
			}
		});
		// Keeps the title in step with the week page the strip shows; a null date is ignored.
		mMcvOAMeetingRoomWeekly.setOnMonthChangedListener(new OnMonthChangedListener() {
			@Override
			public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
				if (date == null || date.getDate() == null) {
					return;
				}
				updateTitileByDate(date.getDate());
			}
		});
		mMcvOAMeetingRoomWeekly.setOnDateChangedListener(new OnDateSelectedListener() {
			@Override
			public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
				// The highlight follows every tap, but a query runs only when the tapped day
				// differs from sltCalendar by Calendar.equals.
				decorator.setDate(date.getDate());
				mMcvOAMeetingRoomWeekly.invalidateDecorators();
				Calendar calendar = date.getCalendar();
				Log.d("aaa",ResourceTimelinePageFragment.this.sltCalendar.getTimeInMillis()+","+calendar.getTimeInMillis());
				if(!ResourceTimelinePageFragment.this.sltCalendar.equals(calendar)){
					ResourceTimelinePageFragment.this.sltCalendar = calendar;
					// Hides the "today" button when the new selection is today.
					updateTodayUI(ResourceTimelinePageFragment.this.sltCalendar);
					Calendar showCalendar = (Calendar)calendar.clone();
					mShowTimeStart = showCalendar.getTimeInMillis();
					showCalendar.add(Calendar.HOUR_OF_DAY, 24);
					mShowTimeEnd = showCalendar.getTimeInMillis();
					pageAnchor = null;
					mHandler.findRentalSites2(mCurrentCommunityId, mResourceTypeId, mRentalType == null ? null : mRentalType.getCode(), mStartTime, mEndTime, mStartHalfDayPeriod, mEndHalfDayPeriod, peopleSpecLeast, peopleSpecMost, structureList,mShowTimeStart,mShowTimeEnd,pageAnchor,mSceneType,mAllowRent,PAGE_SIZE);
				}
			}
		});
		findViewById(R.id.reservation_record_btn).setOnClickListener(new MildClickListener(){
			@Override
			public void onMildClick(View v) {
				// Opens the reservation records for this pay mode and resource type.
				ReservationRecordActivity.actionActivity(getContext(),mPayMode,mResourceTypeId);
			}
		});

		mAdapter.setOnItemClickListener(new ResourceTimelineAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {

				// The position indexes rentalSiteDTOs directly, which is the list the adapter
				// draws.
				RentalSiteDTO rentalSiteDTO = rentalSiteDTOs.get(position);
				ACache aCache = ACache.get(getContext());
				// The per-site flag is read from ACache under the site id as text; a missing entry
				// gives 0.
				Byte aByte = aCache.getAsObject(""+rentalSiteDTO.getRentalSiteId()) == null ? 0 :(Byte)aCache.getAsObject(""+rentalSiteDTO.getRentalSiteId());
				String sceneType = mSceneType;
				if(!TextUtils.isEmpty(rentalSiteDTO.getDetailUrl())){
					String clickUrl = rentalSiteDTO.getDetailUrl();
					// Only detail URLs that hold "#sign_suffix" open. The part before the first
					// marker gets the scene type and flag appended and the marker added back, so
					// "X#sign_suffix" becomes "X&sceneType=S&alertRuleFlag=0#sign_suffix", and
					// anything after the marker is dropped.
					if(clickUrl.contains("#sign_suffix")){
						String s = clickUrl.split("#sign_suffix")[0];
						String url = s + "&sceneType=" + sceneType + "&alertRuleFlag=" + aByte + "#sign_suffix";
						UrlHandler.redirect(getContext(),url);
					}

				}
			}
		});

		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Loads more when scrolling stops with the last item visible: with 10 items, last
				// visible position 9 gives 9 + 1 == 10. The adapter's stop flag, set when there is
				// no next anchor, blocks the request.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && ((lastVisibleItem + 1) == mAdapter.getItemCount())) {
					if (mAdapter.isStopLoadingMore()) {
						return;
					}

					// Set before the call so the RUNNING state leaves the list on screen.
					isLoadMore = true;
					// Sends the stored anchor rather than null, so the response is appended and
					// not used to replace the list.
					mHandler.findRentalSites2(mCurrentCommunityId, mResourceTypeId, mRentalType == null ? null : mRentalType.getCode(), mStartTime, mEndTime, mStartHalfDayPeriod, mEndHalfDayPeriod, peopleSpecLeast, peopleSpecMost, structureList,mShowTimeStart,mShowTimeEnd,pageAnchor,mSceneType,mAllowRent,PAGE_SIZE);
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				//获的最后的可见Item
				lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
			}
		});
	}
	/**
	 * Puts the scene view over the content container, binds the list to rentalSiteDTOs, and sets
	 * up the week strip from today's midnight to the last day of the third month after it. For
	 * example, day 15 of month M moves to day 15 of M+3 and then to that month's last day.
	 */
	private void initView() {
		FrameLayout frameRoot = (FrameLayout) findViewById(R.id.frame_root);
		View viewContainer = findViewById(R.id.content_container);
		mUiSceneView = new UiSceneView(getContext(), viewContainer);
		mUiSceneView.setFailedMsg(R.string.activity_shots_loading_failed);
		mUiSceneView.setEmptyMsg(R.string.resource_reservation_empty_hint);
		// A delay of 0 shows empty and failed scenes at once.
		mUiSceneView.setEmptyOrFailedShowDelayMillis(0);
		frameRoot.addView(mUiSceneView.getView());
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color_scheme);
		mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		mLayoutManager = new LinearLayoutManager(getContext());
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setHasFixedSize(true);
		mAdapter = new ResourceTimelineAdapter(rentalSiteDTOs);
		mRecyclerView.setAdapter(mAdapter);

		mTvOAMeetingRoomDateTitle = (TextView) findViewById(R.id.tv_oa_meeting_room_date_title);
		mTvOAMeetingRoomToday = (TextView) findViewById(R.id.tv_oa_meeting_room_today);
		mMcvOAMeetingRoomWeekly = (MaterialCalendarView) findViewById(R.id.mcv_oa_meeting_room_weekly);
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.clear(Calendar.MINUTE);
		calendar.clear(Calendar.SECOND);
		calendar.clear(Calendar.MILLISECOND);
		minimumCalendar = calendar;

		Calendar tmp = (Calendar) minimumCalendar.clone();
		tmp.add(Calendar.MONTH, 3);
		tmp.set(Calendar.DAY_OF_MONTH, tmp.getActualMaximum(Calendar.DAY_OF_MONTH));
		maximumCalendar = tmp;

		mMcvOAMeetingRoomWeekly.setTopbarVisible(false);
		mMcvOAMeetingRoomWeekly.setTileHeightDp(40);
		mMcvOAMeetingRoomWeekly.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
		mMcvOAMeetingRoomWeekly.state().edit()
				.setCalendarDisplayMode(CalendarMode.WEEKS)
				.setMinimumDate(minimumCalendar)
				.setMaximumDate(maximumCalendar)
				.setFirstDayOfWeek(minimumCalendar.get(Calendar.DAY_OF_WEEK))
				.commit();
		mMcvOAMeetingRoomWeekly.setShowOtherDates(MaterialCalendarView.SHOW_OUT_OF_RANGE);

		MeetingTodayDecorator todayDecorator = new MeetingTodayDecorator();
		mMcvOAMeetingRoomWeekly.addDecorators(meetingBgDecorator(), todayDecorator, decorator);
		// Selects today at start-up, matching the range set in onCreate, and shows today's date as
		// the title.
		sltCalendar = minimumCalendar;
		mMcvOAMeetingRoomWeekly.setCurrentDate(sltCalendar);
		updateSelectedDate(sltCalendar);
		mTvOAMeetingRoomDateTitle.setText(DateHelper.getStrByDate(minimumCalendar.getTime()));
		// Starts with the folded arrow icon next to the title.
		updateArrow(false);
	}
	/**
	 * Splits the screen width, less 9 dp on each side, into seven day cells. For example, 1080 px
	 * with 9 dp = 27 px gives (1080 - 54) / 7 = 146 px after integer division.
	 */
	private MeetingBgDecorator meetingBgDecorator() {
		int width = (StaticUtils.getDisplayWidth() - 2 * StaticUtils.dpToPixel(9)) / 7;
		MeetingBgDecorator meetingBgDecorator = new MeetingBgDecorator(getContext());
		meetingBgDecorator.setWidth(width);
		return meetingBgDecorator;
	}
	/**
	 * Formats the date and sets the title only when it is empty or holds different text.
	 */
	private void updateTitileByDate(Date firstDayOfWeek) {
		String dateOfWeekStart = DateHelper.getStrByDate(firstDayOfWeek);
		String currentTitle = mTvOAMeetingRoomDateTitle.getText().toString().trim();
		if (TextUtils.isEmpty(currentTitle) || !dateOfWeekStart.equals(currentTitle)) {
			mTvOAMeetingRoomDateTitle.setText(dateOfWeekStart);
		}
	}
	/**
	 * Selects the day in the widget, moves the selection decorator to it, redraws the strip and
	 * updates the "today" button.
	 */
	private void updateSelectedDate(Calendar calendar) {
		mMcvOAMeetingRoomWeekly.setSelectedDate(calendar);
		decorator.setDate(new Date(calendar.getTimeInMillis()));
		mMcvOAMeetingRoomWeekly.invalidateDecorators();
		updateTodayUI(calendar);
	}
	/**
	 * INVISIBLE, not GONE, so the button keeps its space in the layout when the selection is
	 * today.
	 */
	private void updateTodayUI(Calendar calendar) {
		boolean isSampleday = DateHelper.isSampleday(System.currentTimeMillis(), calendar.getTimeInMillis());
		mTvOAMeetingRoomToday.setVisibility(isSampleday ? View.INVISIBLE : View.VISIBLE);
	}

	/**
	 * true shows the unfold icon and false the fold icon. The bounds must be set because
	 * setCompoundDrawables draws with the bounds the drawable already has.
	 */
	private void updateArrow(boolean visible) {
		Drawable drawable = ContextCompat.getDrawable(getContext(), visible ? R.drawable.ic_unfold_grey : R.drawable.ic_fold_grey);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		mTvOAMeetingRoomDateTitle.setCompoundDrawables(null, null, drawable, null);
		mTvOAMeetingRoomDateTitle.setCompoundDrawablePadding(StaticUtils.dpToPixel(5));
	}

	/**
	 * Runs after onViewCreated, so the views and adapter the handler callbacks use are already in
	 * place when the chain starts.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.initData();
	}

	/**
	 * Handles successful responses: site pages fill the list, the scene type leads to the company
	 * request, and the company result leads to the first site query.
	 */
	private void onRequestComplete(RestRequestBase request, RestResponseBase response) {
		switch (request.getId()) {
			case ResourceReserveHandler.REQUEST_FIND_RENTAL_SITES:
				FindRentalSitesCommandResponse sitesResponse = ((FindRentalSitesRestResponse)response).getResponse();
				// A command without an anchor is a fresh query, so old sites are cleared even if
				// the response turns out to be null.
				if(((FindRentalSitesCommand)request.getCommand()).getAnchor() == null){
					rentalSiteDTOs.clear();
					mAdapter.notifyDataSetChanged();
				}
				if(sitesResponse != null){
					// A null next anchor sets the stop flag, and scrolling to the end then loads
					// nothing more.
					pageAnchor = sitesResponse.getNextPageAnchor();
					mAdapter.setStopLoadingMore(null == pageAnchor);
					if (CollectionUtils.isNotEmpty(sitesResponse.getRentalSites())) {
						rentalSiteDTOs.addAll(sitesResponse.getRentalSites());
						mAdapter.notifyDataSetChanged();
					}
				}
				// The empty scene is shown only for a fresh query that leaves the adapter with no
				// items; an empty later page keeps the list.
				if (((FindRentalSitesCommand) request.getCommand()).getAnchor() == null
						 && mAdapter.getItemCount() < 1) {
					mUiSceneView.updateUIStatus(UiSceneView.UiScene.EMPTY);
				}
				break;
			case ResourceReserveHandler.REQUEST_SCENE_TYPE:
				GetSceneTypeResponse sceneTypeResponse = ((GetSceneTypeRestResponse)response).getResponse();
				// An empty scene type stores nothing and sends no company request, so that path
				// never reaches a site query.
				if(!TextUtils.isEmpty(sceneTypeResponse.getSceneType())){
					mSceneType = sceneTypeResponse.getSceneType();
					mHandler.selectCompany(appId);
					LocalPreferences.saveString(getContext(),"pref_scene_type_id",mSceneType);
				}
				// The allow-rent value is both kept for queries and saved to preferences as text.
				if(sceneTypeResponse.getAllowRent() != null){
					mAllowRent = sceneTypeResponse.getAllowRent();
					LocalPreferences.saveString(getContext(),"pref_allow_rent_id",sceneTypeResponse.getAllowRent().toString());
				}
				break;
			case ResourceReserveHandler.REQUEST_SELECT_COMPANY:
				ListUserOrganizationsResponse listUserOrganizationsResponse = ((ListUserOrganizationsRestResponse) response).getResponse();
				// With several organizations the user picks one in a dialog, with one it is chosen
				// at once, and a null response or empty list queries sites without choosing one.
				if (listUserOrganizationsResponse != null && CollectionUtils.isNotEmpty(listUserOrganizationsResponse.getDtos())) {
					List<OrganizationDTO> dtos = listUserOrganizationsResponse.getDtos();
					if (dtos.size() > 1) {
						try {
							// Stops before getActivity is used to build the dialog if the fragment
							// is no longer attached.
							if (!isAdded()) {
								return;
							}
							new SelectorDialog<OrganizationDTO>(getActivity(), "请选择企业", dtos, new SelectorDialog.OnItemSelectListener<OrganizationDTO>() {
								@Override
								public void onItemSelect(int position, OrganizationDTO item) {
									mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING);
									mCurrentOrg = item;
									OrganizationHelper.setCurrent(mCurrentOrg);
									mHandler.findRentalSites2(mCurrentCommunityId, mResourceTypeId, mRentalType == null ? null : mRentalType.getCode(), mStartTime, mEndTime, mStartHalfDayPeriod, mEndHalfDayPeriod, peopleSpecLeast, peopleSpecMost, structureList,mShowTimeStart,mShowTimeEnd,pageAnchor,mSceneType,mAllowRent,PAGE_SIZE);
								}
							}, new SelectorDialog.OnCancelSelectListener() {
								@Override
								public void onCancel() {
									// Cancelling the choice closes the hosting activity.
									getActivity().finish();
								}
							}).show();
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
					} else if (dtos.size() == 1) {
						OrganizationHelper.setCurrent(dtos.get(0));
						mCurrentOrg = OrganizationHelper.getCurrent();
						mHandler.findRentalSites2(mCurrentCommunityId, mResourceTypeId, mRentalType == null ? null : mRentalType.getCode(), mStartTime, mEndTime, mStartHalfDayPeriod, mEndHalfDayPeriod, peopleSpecLeast, peopleSpecMost, structureList,mShowTimeStart,mShowTimeEnd,pageAnchor,mSceneType,mAllowRent,PAGE_SIZE);
					} else {
						mHandler.findRentalSites2(mCurrentCommunityId, mResourceTypeId, mRentalType == null ? null : mRentalType.getCode(), mStartTime, mEndTime, mStartHalfDayPeriod, mEndHalfDayPeriod, peopleSpecLeast, peopleSpecMost, structureList,mShowTimeStart,mShowTimeEnd,pageAnchor,mSceneType,mAllowRent,PAGE_SIZE);
					}


				}else{
					// Here mCurrentOrg stays null, so a later refresh or retry starts again from
					// the company request.
					mHandler.findRentalSites2(mCurrentCommunityId, mResourceTypeId, mRentalType == null ? null : mRentalType.getCode(), mStartTime, mEndTime, mStartHalfDayPeriod, mEndHalfDayPeriod, peopleSpecLeast, peopleSpecMost, structureList,mShowTimeStart,mShowTimeEnd,pageAnchor,mSceneType,mAllowRent,PAGE_SIZE);
				}
				break;
		}
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_filter, menu);
	}

	/**
	 * The filter item opens the filter popup and returns true; any other item goes to the base
	 * class.
	 */
	@Override
	public boolean onOptionsItemMildSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_filter:
				showFilters();
				return true;
		}

		return super.onOptionsItemMildSelected(item);
	}

	/**
	 * Builds the two tag filters on first use, then each time shows the popup and sets new reset
	 * and confirm listeners that replace the earlier ones.
	 */
	private void showFilters() {
		// The filter views and their tag lists are built only on the first call, so peopleSpecNames
		// and structureNames never get duplicate names.
		if (mFilterPopupWindow==null) {
			mFilterPopupWindow = new FilterPopupWindow(getContext());
			mPeopleSpecFilter = new PeopleSpecFilter(getContext());
			mFilterPopupWindow.addFilterView(mPeopleSpecFilter);
			for(PeopleSpec peopleSpec:PeopleSpec.values()){
				peopleSpecNames.add(peopleSpec.getName());
			}
			ContentValues values = new ContentValues();
			// The filter receives its tag labels as a JSON array under "key_people_spec_list"; the
			// structure filter further down uses "key_structure_list" the same way.
			values.put("key_people_spec_list", GsonHelper.toJson(peopleSpecNames));
			mPeopleSpecFilter.setValues(values);
			mPeopleSpecFilter.setOnTagSelectChangeListener(new PeopleSpecFilter.OnTagSelectChangeListener() {
				@Override
				public void onTagSelectChange(int position, View view, boolean isChecked, int selectedCount) {
					if(isChecked){
						Log.d("aaa",position+","+peopleSpecNames.get(position));
					}
				}
			});

			mStructureFilter = new StructureFilter(getContext());
			mFilterPopupWindow.addFilterView(mStructureFilter);
			for(Structure structure:Structure.values()){
				structureNames.add(structure.getName());
			}
			ContentValues structureValues = new ContentValues();
			structureValues.put("key_structure_list", GsonHelper.toJson(structureNames));
			mStructureFilter.setValues(structureValues);
			mStructureFilter.setOnTagSelectChangeListener(new StructureFilter.OnTagSelectChangeListener() {
				@Override
				public void onTagSelectChange(int position, View view, boolean isChecked, int selectedCount) {
					if(isChecked){
						Log.d("aaa",position+","+structureNames.get(position));
					}
				}
			});

		}
		mFilterPopupWindow.setResetDismiss(false);
		mFilterPopupWindow.showAsDropDown(findViewById(R.id.space));
		mFilterPopupWindow.setHeight(StaticUtils.dpToPixel(360));
		mFilterPopupWindow.setOnResetButtonClickListener(new FilterPopupWindow.OnResetButtonClickListener() {
			@Override
			public void onResetButtonClick() {
				// Reset only clears the selections in both filters; no query runs until confirm is
				// pressed.
				mStructureFilter.reset();
				mPeopleSpecFilter.reset();
			}
		});
		mFilterPopupWindow.setOnConfirmButtonClickListener(new FilterPopupWindow.OnConfirmButtonClickListener() {
			@Override
			public void onConfirmButtonClick() {
				// Equal values do nothing. Non-empty values are parsed and queried from page one,
				// while empty values go to reset, which clears the bounds and structures before
				// querying.
				ContentValues values = mFilterPopupWindow.getValues();
					if(values.equals(mValues)){
						return;
					}
					mValues = values;
					Log.d("aaa",values.toString());
				if(values.size() > 0){
					ResourceTimelinePageFragment.this.parseFilterValues(values);
					pageAnchor = null;
					mHandler.findRentalSites2(mCurrentCommunityId, mResourceTypeId, mRentalType != null ? mRentalType.getCode() : null, mStartTime, mEndTime, mStartHalfDayPeriod, mEndHalfDayPeriod, peopleSpecLeast, peopleSpecMost, structureList,mShowTimeStart,mShowTimeEnd,pageAnchor,mSceneType,mAllowRent,PAGE_SIZE);
				}else{
					reset();
				}
			}
		});
	}
	/**
	 * Clears the people-count bounds and structure list, then reloads the first page.
	 */
	private void reset(){
		pageAnchor = null;
		peopleSpecLeast = -1;
		peopleSpecMost = -1;
		structureList.clear();

		mHandler.findRentalSites2(mCurrentCommunityId, mResourceTypeId, mRentalType != null ? mRentalType.getCode() : null, mStartTime, mEndTime, mStartHalfDayPeriod, mEndHalfDayPeriod, peopleSpecLeast, peopleSpecMost, structureList,mShowTimeStart,mShowTimeEnd,pageAnchor,mSceneType,mAllowRent,PAGE_SIZE);
	}
	private void parseFilterValues(ContentValues values){
		// The structure list is rebuilt from scratch on each confirm. The people-spec bounds
		// return to "no limit" and are set again only when a people spec is selected.
		structureList.clear();
		peopleSpecLeast = -1;
		peopleSpecMost = -1;
		// Both keys may be absent; each is applied only when its text is not null or empty.
		String selectedPeopleSpec = values.getAsString("key_people_spec_selected");
		String selectedStructuresJson = values.getAsString("key_structure_selected");
		if(!Utils.isNullString(selectedPeopleSpec)){
			// The people spec is matched by name and the first match sets both bounds; an unknown
			// name leaves them at -1.
			for(PeopleSpec peopleSpec:PeopleSpec.values()){
				if(peopleSpec.getName().equals(selectedPeopleSpec)){
					peopleSpecLeast = peopleSpec.getLeast();
					peopleSpecMost = peopleSpec.getMost();
					break;
				}

			}

		}
		if(!Utils.isNullString(selectedStructuresJson)){
				Gson gson = new Gson();
				// The selected structures come as a JSON array of names; each name is mapped to
				// the index of every Structure with that name, and names that match none are
				// skipped.
				ArrayList<String> tmpList = gson.fromJson(selectedStructuresJson,new TypeToken<ArrayList<String>>(){}.getType());
				for(String s:tmpList){
					for(Structure structure:Structure.values()){
						if(structure.getName().equals(s)){
							structureList.add(Long.valueOf(structure.getIndex()));
						}
					}
				}
		}
	}

	/**
	 * Pull-to-refresh with no chosen organization starts again from the company request; otherwise
	 * it reloads the first page with the current day and filters.
	 */
	@Override
	public void onRefresh() {
		if (mCurrentOrg == null) {
			pageAnchor = null;
			mHandler.selectCompany(appId);
			return;
		}
		pageAnchor = null;
		mHandler.findRentalSites2(mCurrentCommunityId, mResourceTypeId, mRentalType != null ? mRentalType.getCode() : null, mStartTime, mEndTime, mStartHalfDayPeriod, mEndHalfDayPeriod, peopleSpecLeast, peopleSpecMost, structureList,mShowTimeStart,mShowTimeEnd,pageAnchor,mSceneType,mAllowRent,PAGE_SIZE);

	}

	/**
	 * Retry follows the same two paths as pull-to-refresh: the company request when no
	 * organization is chosen, else a first-page reload.
	 */
	@Override
	public void onUiSceneRetry() {
		if (mCurrentOrg == null) {
			pageAnchor = null;
			mHandler.selectCompany(appId);
			return;
		}
		pageAnchor = null;
		mHandler.findRentalSites2(mCurrentCommunityId, mResourceTypeId, mRentalType != null ? mRentalType.getCode() : null, mStartTime, mEndTime, mStartHalfDayPeriod, mEndHalfDayPeriod, peopleSpecLeast, peopleSpecMost, structureList,mShowTimeStart,mShowTimeEnd,pageAnchor,mSceneType,mAllowRent,PAGE_SIZE);

	}
}
