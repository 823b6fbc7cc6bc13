/*
 * Shows a parking screen whose tabs and options menu depend on the capability flags of the
 * currently chosen parking lot. onCreate checks the first community of the cached address and
 * either asks for the user's organizations first or goes straight to loadData, which requests the
 * lot list through mParkHandler; each response returns through onRequestComplete, keyed by request
 * id. The lot-list response filters the lots, picks one (the saved lot if present, else the
 * first), and initParkingLot turns its flags into boolean fields. Those fields drive follow-up
 * requests, the menu through invalidateOptionsMenu, and initTabs, which refills the texts list and
 * fragmentSparseArray shared with ParkTabAdapter. Choosing another lot from the title dialog runs
 * initParkingLot again, while mProgress moves between loading, success, empty and error as
 * requests finish or fail.
 */
package com.taltevo.android.vendor.modual.park;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.AddressCache;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.modual.address.standard.AddressHelper;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.nirvana.base.Progress;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.support.selector.SelectorDialog;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.park.adapter.ParkTabAdapter;
import com.taltevo.android.vendor.modual.park.apply.ApplyCardFragment;
import com.taltevo.android.vendor.modual.park.apply.ApplyProgressActivity;
import com.taltevo.android.vendor.modual.park.event.CarVerificationEvent;
import com.taltevo.android.vendor.modual.park.event.ChangeParkingLotEvent;
import com.taltevo.android.vendor.modual.park.lock.LockFragment;
import com.taltevo.android.vendor.modual.park.recharge.RechargeFragment;
import com.taltevo.android.vendor.modual.park.recharge.RechargeRecordFragment;
import com.taltevo.android.vendor.modual.park.search.SearchCarFragment;
import com.taltevo.android.vendor.modual.park.tempcard.TempCardFragment;
import com.taltevo.android.vendor.modual.park.util.OrganizationHelper;
import com.taltevo.android.vendor.modual.park.vehicle.VehicleManagerActivity;
import com.taltevo.android.vendor.modual.park.widget.PagerSlidingTabStrip;
import com.taltevo.android.vendor.modual.resourcereservation.vipparking.VIPReserveFragment;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.android.volley.vendor.tools.Preferences;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.community.CommunityInfoDTO;
import com.taltevo.rest.enterprise.ListUserOrganizationsResponse;
import com.taltevo.rest.organization.ListUserOrganizationsRestResponse;
import com.taltevo.rest.organization.OrganizationDTO;
import com.taltevo.rest.parking.GetFreeSpaceNumRestResponse;
import com.taltevo.rest.parking.GetParkingCarNumsResponse;
import com.taltevo.rest.parking.GetParkingCarNumsRestResponse;
import com.taltevo.rest.parking.GetParkingRequestCardConfigRestResponse;
import com.taltevo.rest.parking.ListParkingCarVerificationsResponse;
import com.taltevo.rest.parking.ListParkingCarVerificationsRestResponse;
import com.taltevo.rest.parking.ListParkingCardRequestTypesRestResponse;
import com.taltevo.rest.parking.ListParkingLotsRestResponse;
import com.taltevo.rest.parking.ParkingCardRequestTypeDTO;
import com.taltevo.rest.parking.ParkingConfigFlag;
import com.taltevo.rest.parking.ParkingCurrentInfoType;
import com.taltevo.rest.parking.ParkingFreeSpaceNumDTO;
import com.taltevo.rest.parking.ParkingLotDTO;
import com.taltevo.rest.parking.ParkingRequestCardConfigDTO;
import com.taltevo.rest.parking.ParkingRequestFlowType;
import com.taltevo.rest.user.AddressUserType;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * Registers the screen under three routes and declares typed extras; searchCarFlag is read as a
 * byte in loadData and appId as a long in onCreate.
 */
@Router(value = {"parking/query", "park-service/parking-recharge", "parking/index"}, byteParams = "searchCarFlag",longParams = {"appId","resourceTypeId"},stringParams = "displayName")
public class ParkActivity extends BaseFragmentActivity implements Progress.Callback {
    private static final String TAG = ParkActivity.class.getSimpleName();

    private TextView mTvTitle;
    private TextView mTvParkingCarNums;
    private PagerSlidingTabStrip mTabs;
    private ViewPager mPager;
    // Host for the Progress overlay and for the stand-alone toolbar that attachToolbarToLayout
    // adds when there is nothing to show.
    private FrameLayout rootContainer;

    private ParkTabAdapter mAdapter;
    // Currently selected lot; null until the lot-list response (id 999) arrives, which is why
    // every lot-specific menu action checks it first.
    private ParkingLotDTO parkingLotDTO;
    // Replaced wholesale by the 999 response and then filtered in place; the title chooser dialog
    // lists these entries.
    private List<ParkingLotDTO> parkingLotDTOs = new ArrayList<>();
    // Built on the first title tap from parkingLotDTOs as it is at that moment, then reused for
    // later taps.
    private BottomDialog mParkingLotDialog;
    private Progress mProgress;

    // The capability flags in this block are recomputed by initParkingLot from the selected lot
    // each time a lot is chosen, and are read by initTabs and the menu code.
    private boolean isSupportTempFee;// 是否支持临时车缴费
    private boolean isFlowMode;// 是否是审批流
    private boolean isSupportApplyCard;// 是否支持申请月卡
    private boolean isSearchCar;// 是否支持查找车牌、查找车位
    private boolean isLockable;// 是否支持车牌锁定
    private boolean isVIPReserve;// 是否支持VIP车位预约
    private boolean isSupportRecharge;// 是否支持月卡充值
    // Starts true so the order-record item is visible before any lot loads; initParkingLot hides
    // or re-shows it and calls invalidateOptionsMenu only when the value changes.
    private boolean isShowOrderRecord = true;//订单记录是否展示
    private boolean isShowUserNotice = false;//是否显示用户须知
    // Set from the lot's month-card max-request flag and passed only to the temp-fee, recharge and
    // search-mode tabs.
    private boolean isMonthCardMax;

    // These three strings are set in initParkingLot and fall back to "" when the lot's value is a
    // null string, so the screens they are passed to get no null.
    private String mVIPParkingUrl;
    private String mSummary;
    private String mNoticeContact;

    // Read from the intent in loadData before the lot list is requested; 1 shows a single search
    // tab and stops the lot filter in the 999 response from removing any lot.
    private byte searchCarFlag; //0，停车充值，缴费 1，查找车牌

    // Once true, onPrepareOptionsMenu clears the whole menu; it is set on both "nothing to show"
    // paths.
    private boolean isClearMenu;
    private long appId;
    // Passed to the order-record screens and the VIP reservation tab.
    private long resourceTypeId = 0;

    // Filled by the card-config response (id 2001); set to "" when the tip flag is not SUPPORT or
    // the tip is empty.
    public String mCardTypeTip;// 月卡申请页 车类描述
    // Filled by the request-types response (1013) and possibly replaced by 2001; serialized as
    // "typeJson" into every tab bundle and posted to listeners through ChangeParkingLotEvent.
    public List<ParkingCardRequestTypeDTO> mParkingCardRequestTypeDTOs = new ArrayList<>();

    // Static, so the value is shared by every instance; holds the lot's flow mode as an int, or 0
    // when the lot has none.
    public static int parkingLotMode;

    // Reacts only to taps on the title; the chooser dialog opens only when at least one lot is
    // loaded.
    private MildClickListener mMildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            switch (v.getId()) {
                case R.id.text_title: //停车场切换
                    if (!CollectionUtils.isEmpty(parkingLotDTOs)) {
                        if (mParkingLotDialog == null) {
                            ArrayList<BottomDialogItem> items = new ArrayList<>();
                            for (ParkingLotDTO parkingLotDTO : parkingLotDTOs) {
                                // The lot id is narrowed to int for the dialog item;
                                // ParkingLotChooseListener compares this id back against the lot
                                // ids.
                                BottomDialogItem item = new BottomDialogItem(parkingLotDTO.getId().intValue(), parkingLotDTO.getName());
                                items.add(item);
                            }
                            mParkingLotDialog = new BottomDialog(ParkActivity.this, items, new ParkingLotChooseListener());
                        }
                        mParkingLotDialog.show();
                    }
                    break;
            }
        }
    };

    // texts and fragmentSparseArray are handed to ParkTabAdapter by reference, so initTabs must
    // refill these same objects rather than replace them; tab title i in texts pairs with fragment
    // key i.
    private ArrayList<String> texts = new ArrayList<>();
    private SparseArray<Fragment> fragmentSparseArray = new SparseArray<>();

    // Sets up the toolbar and views and puts mProgress into loading before any request starts, so
    // that later callbacks can switch it to success, empty or error.
    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mTvTitle = (TextView) findViewById(R.id.text_title);
        mTvParkingCarNums = (TextView) findViewById(R.id.tv_parking_car_nums);
        rootContainer = (FrameLayout) findViewById(R.id.root_container);
        CoordinatorLayout contentContainer = (CoordinatorLayout) findViewById(R.id.content_container);
        mProgress = new Progress(this, this);
        // The overlay lives in rootContainer and covers contentContainer while loading or when
        // showing empty and error states.
        mProgress.attach(rootContainer, contentContainer);
        mProgress.loading();

        mTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        mPager = (ViewPager) findViewById(R.id.pager);
        // The adapter reads the shared title list and fragment map; the strip binds to the pager
        // so its tabs follow the adapter's count.
        mAdapter = new ParkTabAdapter(getSupportFragmentManager(), texts, fragmentSparseArray);
        mPager.setAdapter(mAdapter);
        mTabs.setViewPager(mPager);
    }

    private void initListener() {
        mTvTitle.setOnClickListener(mMildClickListener);
    }

    // Runs once the organization question is settled (FAMILY address, the organization response,
    // or a choice in the organization selector); the flag must be read before the lot list
    // returns, because the filter and initParkingLot use it.
    private void loadData() {
        searchCarFlag = getIntent().getByteExtra("searchCarFlag", (byte) 0);
        ELog.d(TAG, "intent searchCarFlag: " + searchCarFlag);
        mParkHandler.listParkingLots();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park);

        initView();
        initListener();

        // Resets any organization chosen earlier, so only the organization response (2031) can set
        // a current one for this screen.
        OrganizationHelper.setCurrent(null);
        appId = getIntent().getLongExtra("appId",0);
        //先从小区列表里面选，如果家庭没有选小区，则从公司列表里面选一个
        AddressModel addressModel = AddressCache.getAddressById(this, AddressHelper.getAddressId());
        if (addressModel != null){
            // A null or empty community list sends the flow to the organization request instead of
            // loading lots directly.
            List<CommunityInfoDTO> communityInfoDTOS = GsonHelper.fromJson(addressModel.getCommunityInfoListJson(), new TypeToken<List<CommunityInfoDTO>>() {
            }.getType());
            if (CollectionUtils.isEmpty(communityInfoDTOS)) {
                mParkHandler.selectCompany(appId);
                return;
            }
            // The loop ends after its first entry, so only the first community's type decides the
            // path; a type that matches neither case starts no request.
            for (CommunityInfoDTO infoDTO : communityInfoDTOS) {
                switch (AddressUserType.fromCode(infoDTO.getCommunityType())){
                    case ORGANIZATION:
                        mParkHandler.selectCompany(appId);
                        break;
                    case FAMILY:
                        loadData();
                        break;
                }
                break;
            }
        }else {
            mParkHandler.selectCompany(appId);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Log.d("aaa", isClearMenu + "," + isShowOrderRecord + "," + isSupportApplyCard + "," + isShowUserNotice);
        // Clearing empties the menu completely, so the findItem calls below are skipped for the
        // rest of the screen's life.
        if (isClearMenu) {
            menu.clear();
            return true;
        }
        // Visibility follows the current flags; initParkingLot calls invalidateOptionsMenu after
        // changing them so that this method runs again.
        menu.findItem(R.id.menu_action_order_record).setVisible(isShowOrderRecord);
        menu.findItem(R.id.menu_action_apply_card_record).setVisible(isSupportApplyCard);
        menu.findItem(R.id.menu_action_user_notice).setVisible(isShowUserNotice);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_parking, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        Bundle bundle;
        switch (item.getItemId()) {
            case R.id.menu_action_vehicle_management://车辆管理
                if (parkingLotDTO != null) {
                    VehicleManagerActivity.actionActivity(this, parkingLotDTO.getId(), isLockable);
                }
                return true;
            case R.id.menu_action_order_record: //订单记录
                if (parkingLotDTO != null) {
                    // Order-record routing: recharge, temp fee, a null flow mode or INTELLIGENT
                    // lead to OrderRecordActivity for VIP lots, or to RechargeRecordFragment
                    // otherwise. Under the visibility rule in initParkingLot, the else branch can
                    // be reached from a visible item only when isVIPReserve is true.
                    if(isSupportRecharge || isSupportTempFee || (parkingLotDTO.getFlowMode() == null || ParkingRequestFlowType.INTELLIGENT.getCode().equals(this.parkingLotDTO.getFlowMode()))) {
                        if (isVIPReserve) {
                            OrderRecordActivity.actionActivity(this, parkingLotDTO.getId(), this.resourceTypeId, mVIPParkingUrl);
                        } else {
                            bundle = new Bundle();
                            // This branch passes the lot id with putSerializable, while the VIP
                            // branch below uses putLong.
                            bundle.putSerializable("parkingLotId", parkingLotDTO.getId());
                            bundle.putString("displayName","订单记录");
                            FragmentLaunch.launch(this, RechargeRecordFragment.class.getName(), bundle);
                        }
                    }else {
                        bundle = new Bundle();
                        bundle.putLong("parkingLotId", parkingLotDTO.getId());
                        bundle.putLong("resourceTypeId", this.resourceTypeId);
                        bundle.putString("vipParkingUrl", mVIPParkingUrl);
                        bundle.putString("displayName","订单记录");
                        FragmentLaunch.launch(this, VIPReserveFragment.class.getName(), bundle);
                    }
                }
                return true;
            case R.id.menu_action_apply_card_record: //申请记录
                if (parkingLotDTO != null) {
                    ApplyProgressActivity.actionActivity(this, parkingLotDTO.getId(), parkingLotDTO.getFlowMode());
                }
                return true;
            case R.id.menu_action_user_notice: //用户须知
                // Summary and contact come from the selected lot through initParkingLot,
                // defaulting to "" before a lot is loaded.
                UserNoticeActivity.actionActivity(this, mSummary, mNoticeContact, "");
                return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    // Rebuilds the tab set from the current flags. Search mode gives one search tab; otherwise the
    // order is temp fee, recharge, stand-alone apply card, VIP reservation, then either a combined
    // "more" tab or separate search and lock tabs. count gives consecutive keys from 0 that line
    // up with texts.
    private void initTabs() {
        ELog.d(TAG, searchCarFlag + "," + isSupportTempFee + "," + isSupportRecharge + "," + isSupportApplyCard + "," + isVIPReserve + "," + isSearchCar + "," + isLockable);

        Bundle bundle;
        // Both shared collections are cleared first so that switching lots replaces the old tabs
        // instead of appending to them.
        texts.clear();
        fragmentSparseArray.clear();

        int count = 0;
        if (searchCarFlag == 1) {//查找车牌
            texts.add("寻车");
            bundle = new Bundle();
            bundle.putString("json", GsonHelper.toJson(parkingLotDTO));
            bundle.putBoolean("isSupportApplyCard", false);
            bundle.putBoolean("isMonthCardMax", isMonthCardMax);
            bundle.putString("typeJson", GsonHelper.toJson(mParkingCardRequestTypeDTOs));
            bundle.putString("cardTypeTip", mCardTypeTip);
            bundle.putBoolean("isLockable", isLockable);
            bundle.putBoolean("isFlowMode", isFlowMode);
            fragmentSparseArray.put(count++, SearchCarFragment.newInstance(bundle));
        } else {
            if (isSupportTempFee) { // 临时车缴费
                texts.add("临时车缴费");
                bundle = new Bundle();
                bundle.putString("json", GsonHelper.toJson(parkingLotDTO));
                // The temp-fee tab offers card application only when there is no recharge tab; if
                // there is one, the recharge tab carries that option.
                bundle.putBoolean("isSupportApplyCard", isSupportApplyCard && !isSupportRecharge);
                bundle.putBoolean("isMonthCardMax", isMonthCardMax);
                bundle.putString("typeJson", GsonHelper.toJson(mParkingCardRequestTypeDTOs));
                bundle.putString("cardTypeTip", mCardTypeTip);
                bundle.putBoolean("isLockable", isLockable);
                bundle.putBoolean("isFlowMode", isFlowMode);
                fragmentSparseArray.put(count++, TempCardFragment.newInstance(bundle));
            }
            if (isSupportRecharge) { // 月卡充值
                texts.add("月卡充值");
                bundle = new Bundle();
                bundle.putString("json", GsonHelper.toJson(parkingLotDTO));
                bundle.putBoolean("isSupportApplyCard", isSupportApplyCard);
                bundle.putBoolean("isMonthCardMax", isMonthCardMax);
                bundle.putString("typeJson", GsonHelper.toJson(mParkingCardRequestTypeDTOs));
                bundle.putString("cardTypeTip", mCardTypeTip);
                bundle.putBoolean("isLockable", isLockable);
                bundle.putBoolean("isFlowMode", isFlowMode);
                fragmentSparseArray.put(count++, RechargeFragment.newInstance(bundle));
            }
            // A separate apply tab appears only when neither the temp-fee tab nor the recharge tab
            // exists to host the application option.
            if (isSupportApplyCard && !isSupportTempFee && !isSupportRecharge) { //申请月卡
                texts.add("申请月卡");
                bundle = new Bundle();
                bundle.putString("json", GsonHelper.toJson(parkingLotDTO));
                bundle.putBoolean("isSupportApplyCard", false);
                bundle.putString("typeJson", GsonHelper.toJson(mParkingCardRequestTypeDTOs));
                bundle.putString("cardTypeTip", mCardTypeTip);
                bundle.putBoolean("isLockable", isLockable);
                fragmentSparseArray.put(count++, ApplyCardFragment.newInstance(bundle));
            }
            if (isVIPReserve) { // 车位预约
                texts.add("车位预约");
                bundle = new Bundle();
                bundle.putString("json", GsonHelper.toJson(parkingLotDTO));
                bundle.putLong("resourceTypeId", this.resourceTypeId);
                bundle.putBoolean("isSupportApplyCard", false);
                bundle.putString("typeJson", GsonHelper.toJson(mParkingCardRequestTypeDTOs));
                bundle.putString("cardTypeTip", mCardTypeTip);
                bundle.putBoolean("isLockable", isLockable);
                fragmentSparseArray.put(count++, com.taltevo.android.vendor.modual.park.vip.VIPReserveFragment.newInstance(bundle));
            }

            // Search and lock merge into one "more" tab only when both are enabled and at least
            // three tabs already exist. Example: temp fee, recharge and VIP (count 3) give 4 tabs
            // ending in "more"; with only temp fee and recharge (count 2), search and lock get
            // their own tabs, also 4 in total.
            if (count >= 3 && isSearchCar && isLockable) { //更多
                texts.add("更多");
                bundle = new Bundle();
                bundle.putString("json", GsonHelper.toJson(parkingLotDTO));
                bundle.putBoolean("isSupportApplyCard", false);
                bundle.putString("typeJson", GsonHelper.toJson(mParkingCardRequestTypeDTOs));
                bundle.putString("cardTypeTip", mCardTypeTip);
                bundle.putBoolean("isLockable", isLockable);
                fragmentSparseArray.put(count++, MoreFragment.newInstance(bundle));
            } else {
                if (isSearchCar) { //寻车
                    texts.add("寻车");//查找车牌、查找车位
                    bundle = new Bundle();
                    bundle.putString("json", GsonHelper.toJson(parkingLotDTO));
                    bundle.putBoolean("isSupportApplyCard", false);
                    bundle.putString("typeJson", GsonHelper.toJson(mParkingCardRequestTypeDTOs));
                    bundle.putString("cardTypeTip", mCardTypeTip);
                    bundle.putBoolean("isLockable", isLockable);
                    fragmentSparseArray.put(count++, SearchCarFragment.newInstance(bundle));
                }
                if (isLockable) {//锁车
                    texts.add("锁车/解锁");
                    bundle = new Bundle();
                    bundle.putString("json", GsonHelper.toJson(parkingLotDTO));
                    bundle.putBoolean("isSupportApplyCard", false);
                    bundle.putString("typeJson", GsonHelper.toJson(mParkingCardRequestTypeDTOs));
                    bundle.putString("cardTypeTip", mCardTypeTip);
                    bundle.putBoolean("isLockable", isLockable);
                    fragmentSparseArray.put(count++, LockFragment.newInstance(bundle));
                }
            }
        }

        // Both the strip and the adapter are notified after the shared collections are refilled so
        // titles and pages stay in step.
        mTabs.notifyDataSetChanged();
        mAdapter.notifyDataSetChanged();
    }

    // Turns the selected lot into flags, updates the title, menu and header count, starts the
    // follow-up requests, and builds tabs. Most flags need an explicit SUPPORT code; isFlowMode is
    // true unless the flow mode equals the FORBIDDEN code.
    private void initParkingLot() {
        isSupportTempFee = parkingLotDTO.getTempfeeFlag() != null && ParkingConfigFlag.SUPPORT.getCode() == parkingLotDTO.getTempfeeFlag();
        isFlowMode = parkingLotDTO.getFlowMode() == null || !ParkingRequestFlowType.FORBIDDEN.getCode().equals(parkingLotDTO.getFlowMode());
        isSupportApplyCard = parkingLotDTO.getMonthCardFlag() != null && ParkingConfigFlag.SUPPORT.getCode() == parkingLotDTO.getMonthCardFlag();
        isSearchCar = parkingLotDTO.getSearchCarFlag() != null && ParkingConfigFlag.SUPPORT.getCode() == parkingLotDTO.getSearchCarFlag();
        isLockable = parkingLotDTO.getLockCarFlag() != null && ParkingConfigFlag.SUPPORT.getCode() == parkingLotDTO.getLockCarFlag();
        isVIPReserve = parkingLotDTO.getVipParkingFlag() != null && ParkingConfigFlag.SUPPORT.getCode() == parkingLotDTO.getVipParkingFlag();
        isMonthCardMax = parkingLotDTO.getMonthCardMaxRequestFlag() != null && ParkingConfigFlag.SUPPORT.getCode() == parkingLotDTO.getMonthCardMaxRequestFlag();
        // Recharge is opt-out: a null flag or any code other than NOTSUPPORT leaves it on, so a
        // lot with no recharge flag still gets a recharge tab.
        if (parkingLotDTO.getMonthRechargeFlag() != null && ParkingConfigFlag.NOTSUPPORT.getCode() == parkingLotDTO.getMonthRechargeFlag()) {
            isSupportRecharge = false;
        } else {
            isSupportRecharge = true;
        }
        isShowUserNotice = parkingLotDTO.getNoticeFlag() != null && ParkingConfigFlag.SUPPORT.getCode() == parkingLotDTO.getNoticeFlag();
        // Refreshes the menu so the user-notice item appears for this lot.
        if (isShowUserNotice) {
            invalidateOptionsMenu();
        }

        ELog.d(TAG, searchCarFlag + "," + isSupportTempFee + "," + isSupportRecharge + "," + isSupportApplyCard + "," + isVIPReserve + "," + isSearchCar + "," + isLockable);
        // With nothing to show, a stand-alone toolbar is added so back navigation stays usable
        // over the empty page, the menu is cleared, and the method returns before setting the
        // title, sending requests or building tabs. Because recharge defaults to on, this path
        // needs an explicit NOTSUPPORT recharge flag.
        if (searchCarFlag == 0 && !isSupportTempFee && !isSupportRecharge && !isSupportApplyCard && !isVIPReserve && !isSearchCar && !isLockable) {

            attachToolbarToLayout();

            isClearMenu = true;
            invalidateOptionsMenu();

            mProgress.loadingSuccessButEmpty(-1, "功能即将上线，敬请期待", null);
            return;
        }

        parkingLotMode = parkingLotDTO.getFlowMode() == null ? 0 : parkingLotDTO.getFlowMode().intValue();

        mTvTitle.setText(parkingLotDTO.getName());
        mTvTitle.setVisibility(View.VISIBLE);

        // The apply-card lot refreshes the menu for the apply-record item and asks for request
        // types (1013) and card config (2001). Both answer asynchronously, and 2001 replaces the
        // types only if the 1013 list is already non-empty, so the result depends on which reply
        // arrives first.
        if(isSupportApplyCard){
            invalidateOptionsMenu();
            mParkHandler.listParkingCardRequestTypes(parkingLotDTO.getId());
            mParkHandler.getParkingRequestCardConfig(parkingLotDTO.getId(), null, CommunityHelper.getCommunityId());
        }

        mVIPParkingUrl = Utils.isNullString(parkingLotDTO.getVipParkingUrl()) ? "" : parkingLotDTO.getVipParkingUrl();
        mSummary = Utils.isNullString(parkingLotDTO.getSummary()) ? "" : parkingLotDTO.getSummary();
        mNoticeContact = Utils.isNullString(parkingLotDTO.getNoticeContact()) ? "" : parkingLotDTO.getNoticeContact();

        // NONE hides the header count; CAR_NUM and FREE_PLACE request ids 1009 and 1010, whose
        // handlers set the text or hide it. Until then the header keeps its previous state.
        if (parkingLotDTO.getCurrentInfoType() != null) {
            Byte type = parkingLotDTO.getCurrentInfoType();
            if (type != null) {
                switch (ParkingCurrentInfoType.fromCode(type)) {
                    case NONE:
                        mTvParkingCarNums.setVisibility(View.GONE);
                        break;
                    case CAR_NUM:
                        mParkHandler.getParkingCarNums(parkingLotDTO.getId());
                        break;
                    case FREE_PLACE:
                        mParkHandler.getFreeSpaceNum(parkingLotDTO.getId());
                        break;
                }
            }
        }

        // Answered under id 2010, which stores the redirect value and posts CarVerificationEvent;
        // its DONE state also ends the loading page.
        mParkHandler.listParkingCarVerifications(parkingLotDTO.getId(), null, 1);//获取车牌认证信息

        // Hides order records only when recharge, temp fee and VIP are all off and the flow mode
        // is set to something other than INTELLIGENT; otherwise it re-shows the item if an earlier
        // lot had hidden it.
        if (!isSupportRecharge && !isSupportTempFee && !isVIPReserve && (parkingLotDTO.getFlowMode() != null && !ParkingRequestFlowType.INTELLIGENT.getCode().equals(this.parkingLotDTO.getFlowMode()))) {
            isShowOrderRecord = false;
            invalidateOptionsMenu();
        } else if (!isShowOrderRecord) {
            isShowOrderRecord = true;
            invalidateOptionsMenu();
        }

        if (searchCarFlag == 0 && !isSupportTempFee && !isSupportRecharge && !isSupportApplyCard && !isVIPReserve && !isSearchCar && !isLockable) {
            return;
        }
        // Tabs are built with the current request types and card tip; the 1013 and 2001 replies
        // sent above arrive later and reach the tabs through ChangeParkingLotEvent.
        initTabs();
    }

    // Inflates a separate toolbar, makes it the support action bar with the inherited
    // mActionBarTitle when that is not empty, and adds it to rootContainer at action-bar height so
    // it stays visible above the empty page.
    private void attachToolbarToLayout(){
        View view = getLayoutInflater().inflate(R.layout.park_toolbar, null, false);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.actionbar);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            if(!Utils.isNullString(mActionBarTitle)){
                getSupportActionBar().setTitle(mActionBarTitle);
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.getActionBarHeight(this));
        rootContainer.addView(view, params);
    }

    // Ignores cancel and a re-pick of the current lot; otherwise it updates the title, finds the
    // lot by id, saves its id and plate province and city, and runs initParkingLot for it.
    private class ParkingLotChooseListener implements BottomDialog.OnBottomDialogClickListener {

        @Override
        public void onClick(BottomDialogItem item) {
            //功能项
            if (item.id == BottomDialog.ID_CANCEL) {
                return;
            }

            //跟已选择的停车场相同
            if (item.id == ParkActivity.this.parkingLotDTO.getId()) {
                return;
            }

            mTvTitle.setText(item.getTitle());

            for (ParkingLotDTO parkingLotDTO : parkingLotDTOs) {
                if (item.id == parkingLotDTO.getId()) {
                    ParkActivity.this.parkingLotDTO = parkingLotDTO;
                    // The saved id is read back by the 999 handler as the preferred lot the next
                    // time the list loads.
                    Preferences.saveLong(ParkActivity.this, "parking_lot", ParkActivity.this.parkingLotDTO.getId());
                    if (!Utils.isNullString(ParkActivity.this.parkingLotDTO.getProvince())) {
                        Preferences.saveString(ParkActivity.this, "plate_number_province", ParkActivity.this.parkingLotDTO.getProvince());
                    }
                    if (!Utils.isNullString(ParkActivity.this.parkingLotDTO.getCity())) {
                        Preferences.saveString(ParkActivity.this, "plate_number_city", ParkActivity.this.parkingLotDTO.getCity());
                    }
                    initParkingLot();
                    return;
                }
            }
            // Reached only when no loaded lot matched the picked id, because a match returns
            // inside the loop.
            mParkingLotDialog.dismiss();
        }
    }

    // Dispatches each completed response by request id; each case casts the response to the type
    // that its request returns.
    private void onRequestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case 999: // 停车场列表
                parkingLotDTOs = ((ListParkingLotsRestResponse) response).getResponse();

                // Filtering runs only when there is more than one lot, so a single lot is kept
                // whatever its flags. A lot is dropped only when searchCarFlag is 0 and every flag
                // is off; isFlow counts here, so a lot with a null flow mode is always kept, even
                // though initParkingLot may then show it as empty.
                if (CollectionUtils.isNotEmpty(parkingLotDTOs) && parkingLotDTOs.size() > 1) {
                    for (Iterator<ParkingLotDTO> iterator = parkingLotDTOs.iterator(); iterator.hasNext(); ) {
                        ParkingLotDTO lotDTO = iterator.next();
                        boolean isTempFee = lotDTO.getTempfeeFlag() != null && ParkingConfigFlag.SUPPORT.getCode() == lotDTO.getTempfeeFlag();
                        boolean isFlow = lotDTO.getFlowMode() == null || !ParkingRequestFlowType.FORBIDDEN.getCode().equals(lotDTO.getFlowMode());
                        boolean isSearch = lotDTO.getSearchCarFlag() != null && ParkingConfigFlag.SUPPORT.getCode() == lotDTO.getSearchCarFlag();
                        boolean isLook = lotDTO.getLockCarFlag() != null && ParkingConfigFlag.SUPPORT.getCode() == lotDTO.getLockCarFlag();
                        boolean isVIP = lotDTO.getVipParkingFlag() != null && ParkingConfigFlag.SUPPORT.getCode() == lotDTO.getVipParkingFlag();

                        boolean isRecharge;
                        if (lotDTO.getMonthRechargeFlag() != null && ParkingConfigFlag.NOTSUPPORT.getCode() == lotDTO.getMonthRechargeFlag()) {
                            isRecharge = false;
                        } else {
                            isRecharge = true;
                        }
                        ELog.d(TAG, searchCarFlag + "," + isTempFee + "," + isRecharge + "," + isFlow + "," + isVIP + "," + isSearch + "," + isLook);
                        if (searchCarFlag != 0 || isTempFee|| isRecharge|| isFlow|| isVIP|| isSearch|| isLook) {
                            continue;
                        }
                        iterator.remove();
                    }
                }

                if (CollectionUtils.isNotEmpty(parkingLotDTOs)) {
                    // With one lot there is nothing to switch to, so the dropdown arrow is removed
                    // and the title stops taking taps; with several, a white-tinted arrow is shown
                    // and taps are enabled.
                    if (parkingLotDTOs.size() == 1) {
                        mTvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        mTvTitle.setClickable(false);
                        mTvTitle.setEnabled(false);
                    } else {
                        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_fold_grey);
                        drawable = TintUtils.tintDrawable(drawable, ContextCompat.getColor(this, android.R.color.white));
                        mTvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                        mTvTitle.setClickable(true);
                        mTvTitle.setEnabled(true);
                    }

                    // 0 means no lot has been saved yet; a saved id that is no longer in the list
                    // falls back to the first lot.
                    long preferLot = Preferences.getLong(this, "parking_lot", 0);

                    if (preferLot != 0) {
                        for (ParkingLotDTO lotDTO : parkingLotDTOs) {
                            if (lotDTO.getId() == preferLot) {
                                parkingLotDTO = lotDTO;
                                break;
                            }
                        }
                        if (parkingLotDTO == null) {
                            parkingLotDTO = parkingLotDTOs.get(0);
                        }
                    } else {
                        parkingLotDTO = parkingLotDTOs.get(0);
                    }

                    // Province and city are saved only when they are non-empty, so earlier saved
                    // values stay in place otherwise.
                    if (!Utils.isNullString(parkingLotDTO.getProvince())) {
                        Preferences.saveString(this, "plate_number_province", parkingLotDTO.getProvince());
                    }

                    if (!Utils.isNullString(parkingLotDTO.getCity())) {
                        Preferences.saveString(this, "plate_number_city", parkingLotDTO.getCity());
                    }

                    initParkingLot();
                } else {
                    // An empty lot list uses the same fallback as in initParkingLot: stand-alone
                    // toolbar, cleared menu and the empty page.
                    attachToolbarToLayout();

                    isClearMenu = true;
                    invalidateOptionsMenu();

                    mProgress.loadingSuccessButEmpty(-1, "功能即将上线，敬请期待", null);
                }
                break;
            case 1009: // 在场车数量
                // A null response or a null count hides the header instead of showing an empty
                // number.
                GetParkingCarNumsResponse getCarNumCommandResponse = ((GetParkingCarNumsRestResponse) response).getResponse();
                if (getCarNumCommandResponse == null || getCarNumCommandResponse.getCarNum() == null) {
                    mTvParkingCarNums.setVisibility(View.GONE);
                } else {
                    mTvParkingCarNums.setText("当前在场车：" + getCarNumCommandResponse.getCarNum() + "辆");
                    mTvParkingCarNums.setVisibility(View.VISIBLE);
                }
                break;
            case 1010: // 剩余车位
                ParkingFreeSpaceNumDTO freeSpaceNumDTO = ((GetFreeSpaceNumRestResponse) response).getResponse();
                if (freeSpaceNumDTO == null || freeSpaceNumDTO.getFreeSpaceNum() == null) {
                    mTvParkingCarNums.setVisibility(View.GONE);
                } else {
                    mTvParkingCarNums.setText("当前剩余车位：" + freeSpaceNumDTO.getFreeSpaceNum());
                    mTvParkingCarNums.setVisibility(View.VISIBLE);
                }
                break;
            case 1013: // 月卡申请类型
                // Stores the request types, tells listeners when the list is non-empty, and ends
                // loading even when the list is empty.
                mParkingCardRequestTypeDTOs = ((ListParkingCardRequestTypesRestResponse) response).getResponse();
                if (CollectionUtils.isNotEmpty(mParkingCardRequestTypeDTOs)) {
                    EventBus.getDefault().post(new ChangeParkingLotEvent(mParkingCardRequestTypeDTOs));
                }
                mProgress.loadingSuccess();
                break;
            case 2001: // 月卡申请配置
                ParkingRequestCardConfigDTO requestCardConfigDTO = ((GetParkingRequestCardConfigRestResponse) response).getResponse();
                if (requestCardConfigDTO != null) {
                    // A tip is kept only when its flag is SUPPORT and the text is non-empty; any
                    // other case resets the tip to "".
                    if (requestCardConfigDTO.getCardTypeTipFlag() == ParkingConfigFlag.SUPPORT.getCode() && !Utils.isNullString(requestCardConfigDTO.getCardTypeTip())) {
                        mCardTypeTip = requestCardConfigDTO.getCardTypeTip();
                    } else {
                        mCardTypeTip = "";
                    }
                    // Config types replace the list only when 1013 has already filled it and the
                    // config has its own types; a replacement is posted as another
                    // ChangeParkingLotEvent.
                    if(CollectionUtils.isNotEmpty(mParkingCardRequestTypeDTOs)) {
                        if (CollectionUtils.isNotEmpty(requestCardConfigDTO.getRequestTypes())) {
                            mParkingCardRequestTypeDTOs = requestCardConfigDTO.getRequestTypes();
                            EventBus.getDefault().post(new ChangeParkingLotEvent(mParkingCardRequestTypeDTOs));
                        }
                    }
                }
                mProgress.loadingSuccess();
                break;
            case 2010: // 车牌认证信息
                ListParkingCarVerificationsResponse listParkingCarVerificationsResponse = ((ListParkingCarVerificationsRestResponse) response).getResponse();
                // isRedirect is true only when the response lists at least one request; the stored
                // value is 0 when true and 8 otherwise, and the same boolean is posted in
                // CarVerificationEvent.
                boolean isRedirect = true;
                if (listParkingCarVerificationsResponse == null || !CollectionUtils.isNotEmpty(listParkingCarVerificationsResponse.getRequests())) {
                    isRedirect = false;
                }

                LocalPreferences.saveInt(this, "redirect", isRedirect ? 0 : 8);
                EventBus.getDefault().post(new CarVerificationEvent(isRedirect));
                break;
            case 2031: // 用户所在企业
                // More than one organization opens a selector: a pick sets the current
                // organization and loads the lots, a cancel closes the screen, and the return
                // skips the direct loadData below. One organization is set directly, and none
                // loads the lots with no current organization.
                ListUserOrganizationsResponse orgaResp = ((ListUserOrganizationsRestResponse) response).getResponse();
                if (orgaResp != null && CollectionUtils.isNotEmpty(orgaResp.getDtos())) {
                    List<OrganizationDTO> dtos = orgaResp.getDtos();
                    if (dtos.size() > 1) {
                        SelectorDialog<OrganizationDTO> selectorDialog = new SelectorDialog<OrganizationDTO>(this,
                                "请选择企业",
                                dtos,
                                new SelectorDialog.OnItemSelectListener<OrganizationDTO>() {
                                    @Override
                                    public void onItemSelect(int position, OrganizationDTO item) {
                                        mProgress.loading();
                                        OrganizationHelper.setCurrent(item);
                                        loadData();
                                    }
                                },
                                new SelectorDialog.OnCancelSelectListener() {
                                    @Override
                                    public void onCancel() {
                                        finish();
                                    }
                                });
                        selectorDialog.show();
                        return;
                    } else if (dtos.size() == 1) {
                        OrganizationHelper.setCurrent(dtos.get(0));
                    }
                }

                loadData();
                break;
        }
    }

    // Turns request lifecycle callbacks into Progress changes and sends completed responses to
    // onRequestComplete; call and cancel hand requests to the activity's executeRequest and
    // executeCancel.
    private ParkHandler mParkHandler = new ParkHandler(this) {
        @Override
        public void onStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            switch (state) {
                case RUNNING:
                    break;
                case DONE:
                    int id = request.getId();
                    // The lot list and the verification request end the loading state when done,
                    // unless the lot list has just shown the empty or error page. Only the lot
                    // list shows the error state when it quits or fails.
                    if ((id == 999 && mProgress.getState() == Progress.STATE_LOADING)
                            || id == 2010) {
                        mProgress.loadingSuccess();
                    }
                    break;
                case QUIT:
                    if (request.getId() == 999) {
                        mProgress.error();
                    }
                    break;
            }
        }

        @Override
        public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
            int id = request.getId();
            if (id == 999) {
                mProgress.error();
                return true;
            }
            if (id == 1013
                    || id == 2001) {
                mProgress.loadingSuccess();
                return true;
            }
            return false;
        }

        @Override
        public void onComplete(RestRequestBase request, RestResponseBase response) {
            onRequestComplete(request, response);
        }

        @Override
        public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {

        }

        @Override
        public void progressShow() {

        }

        @Override
        public void progressHide() {

        }

        @Override
        public void call(Request request) {
            executeRequest(request);
        }

        @Override
        public void cancel(Request request) {
            executeCancel(request);
        }
    };

    @Override
    public void todoAfterNetworkBlocked() {

    }

    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterError() {

    }
}
