/*
 * Lets the user build a licence plate from a one-character prefix, a one-character area code and a
 * typed remainder, then find the car, lock or unlock it, apply for a parking card or pick a bound
 * vehicle for the parking lot passed in the arguments. onCreate parses the arguments,
 * onViewCreated wires the views and onActivityCreated restores the plate and builds the
 * ParkHandler, so the click handlers rely on all three having run. Each action saves the composed
 * plate under "pref_key_plate_number" and posts a ChangePlateNumberEvent before sending its
 * request, and onResume reads that key back. Replies reach onRequestComplete through the handler,
 * which switches on the request id to open a screen or show a dialog, while EventBus events toggle
 * the redirect icon and swap the card-type list.
 */
package com.taltevo.android.vendor.modual.park;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.router.Router;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitTextView;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.park.event.CarVerificationEvent;
import com.taltevo.android.vendor.modual.park.event.ChangeParkingLotEvent;
import com.taltevo.android.vendor.modual.park.event.ChangePlateNumberEvent;
import com.taltevo.android.vendor.modual.park.event.RefreshVehicleEvent;
import com.taltevo.android.vendor.modual.park.lock.LockActivity;
import com.taltevo.android.vendor.modual.park.search.SearchCarActivity;
import com.taltevo.android.vendor.modual.park.util.ParkUtil;
import com.taltevo.android.vendor.modual.park.vehicle.ChooseVehicleActivity;
import com.taltevo.android.vendor.modual.park.vehicle.VehicleDetailActivity;
import com.taltevo.android.vendor.modual.resourcereservation.RentalUtils;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.android.volley.vendor.tools.Preferences;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.organization.ListOrganizationContactCommandResponse;
import com.taltevo.rest.organization.ListOrganizationContactsRestResponse;
import com.taltevo.rest.organization.OrganizationContactDTO;
import com.taltevo.rest.parking.GetCarLocationRestResponse;
import com.taltevo.rest.parking.GetParkingCarLockInfoCommand;
import com.taltevo.rest.parking.GetParkingCarLockInfoRestResponse;
import com.taltevo.rest.parking.ParkingCarLocationDTO;
import com.taltevo.rest.parking.ParkingCarLockInfoDTO;
import com.taltevo.rest.parking.ParkingCarVerificationStatus;
import com.taltevo.rest.parking.ParkingCarVerificationType;
import com.taltevo.rest.parking.ParkingCardRequestTypeDTO;
import com.taltevo.rest.parking.ParkingLotDTO;
import com.taltevo.rest.parking.RequestCarVerificationRestResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoreFragment extends BaseFragment {

    /**
     * Assigned only in onActivityCreated; searchCar, lock and the verification dialog all call it,
     * so none of them may run before that method.
     */
    private ParkHandler mHandler;
    public TextView mTvCarAreaPrefix;
    public TextView mTvCarAreaCode;
    public EditText mEtCarNo;
    public ImageView mIvRedirect;
    public SubmitTextView mSearch;
    public SubmitTextView mLock;
    /**
     * Parsed from the "json" argument; checkParkingLotChoose treats null as no lot chosen, and
     * every action stops there with a toast.
     */
    public ParkingLotDTO mParkingLotDTO;
    /**
     * Replaced in onCreate from the "typeJson" argument and later by onChangeParkingLotEvent, but
     * only when the event's list is non-empty.
     */
    public List<ParkingCardRequestTypeDTO> mParkingCardRequestTypeDTOs = new ArrayList<>();
    public boolean mIsSupportApplyCard;
    public String mCardTypeTip;
    private TextView mTvApplyCard;
    /**
     * Built on the first empty search result and reused for later ones, so only one instance
     * exists per fragment.
     */
    private AlertDialog mSearchCardDialog;
    public InputMethodManager mImm;
    /**
     * Set by checkPlateNumberValid to the trimmed typed remainder; searchCar and lock read it only
     * after that check has passed, so the check must come first.
     */
    public String mCarNo;
    /**
     * Name sent with a verification request: empty by default, set from the cached user's
     * nickname, then replaced by the first organization contact's name if that lookup returns one.
     */
    private String mUserName = "";
    /**
     * Read from the "isLockable" argument and only passed on to ChooseVehicleActivity.
     */
    public boolean isLockable;

    /**
     * The bundle must carry the keys read in onCreate: "json", "isSupportApplyCard", "typeJson",
     * "cardTypeTip" and "isLockable".
     */
    public static MoreFragment newInstance(Bundle bundle) {
        MoreFragment fragment = new MoreFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard avoids registering the same instance twice; onDestroy undoes it with the same
        // check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // getArguments is dereferenced without a check, so the fragment must be created through
        // newInstance with a bundle.
        Bundle bundle = getArguments();
        String parkingLotDTOJson = bundle.getString("json");
        mParkingLotDTO = GsonHelper.fromJson(parkingLotDTOJson, ParkingLotDTO.class);
        mIsSupportApplyCard = bundle.getBoolean("isSupportApplyCard");

        // The TypeToken keeps the generic element type so Gson builds ParkingCardRequestTypeDTO
        // items rather than untyped maps.
        String parkingCardRequestTypeDTOsJson = bundle.getString("typeJson");
        mParkingCardRequestTypeDTOs = new Gson().fromJson(parkingCardRequestTypeDTOsJson, new TypeToken<List<ParkingCardRequestTypeDTO>>() {
        }.getType());

        mCardTypeTip = bundle.getString("cardTypeTip");
        isLockable = bundle.getBoolean("isLockable");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        mTvCarAreaPrefix = view.findViewById(R.id.tv_car_area_prefix);
        mTvCarAreaCode = view.findViewById(R.id.tv_car_area_code);
        mEtCarNo = view.findViewById(R.id.et_car_no);
        mIvRedirect = view.findViewById(R.id.iv_redirect);
        mImm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // AllCaps turns typed letters into upper case as they are entered, so "ab1" is stored as
        // "AB1".
        mEtCarNo.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        //回车时收起软键盘
        mEtCarNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is the action id reported for the Enter key; the event is consumed only
                // when the keyboard service was obtained, otherwise false lets the default
                // handling run.
                if (actionId == EditorInfo.IME_NULL && mImm != null) {
                    mImm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;
            }
        });
        mSearch = view.findViewById(R.id.tv_search);
        mLock = view.findViewById(R.id.tv_lock);

        mTvApplyCard = (TextView) findViewById(R.id.tv_apply_card);

        // The apply-card button has its own listener; every other clickable view shares
        // mMildClickListener below.
        mTvApplyCard.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View view) {
                applyCard();
            }
        });

        mSearch.setOnClickListener(mMildClickListener);
        mLock.setOnClickListener(mMildClickListener);
        mIvRedirect.setOnClickListener(mMildClickListener);
        mTvCarAreaPrefix.setOnClickListener(mMildClickListener);
        mTvCarAreaCode.setOnClickListener(mMildClickListener);

    }

    /**
     * Stops without a chosen lot, then asks AccessController to verify; only when that passes does
     * it continue. A blank number is allowed and sends an empty plate, while a non-blank one must
     * pass checkLicensePlate first.
     */
    private void applyCard() {
        //1. 判断停车场是否选择
        if (!checkParkingLotChoose()) {
            return;
        }
        //2. 弹登录鉴权界面
        if (AccessController.verify(getActivity(), Access.AUTH, Access.SERVICE)) {

            String carNo = mEtCarNo.getText().toString().trim();
            String plateNumber = "";
            //3. 没有填写车牌，直接进入选择车牌或申请页面
            if (!Utils.isNullString(carNo)) {
                if (!checkLicensePlate(carNo)) {
                    return;
                }
                // Same composition as searchCar and lock: prefix "A", code "B" and typed "C123"
                // give "ABC123".
                plateNumber = mTvCarAreaPrefix.getText().toString().trim() +
                        mTvCarAreaCode.getText().toString().trim() + carNo;
                //4. 全局存储plate number
                LocalPreferences.saveString(getContext(), "pref_key_plate_number", plateNumber);
                EventBus.getDefault().post(new ChangePlateNumberEvent(plateNumber));
            }
            //5. 进入申请或选择车辆页面
            ParkUtil.startApplyOrChooseActivity((ParkActivity) getActivity(), plateNumber, GsonHelper.toJson(mParkingLotDTO));
        }
    }

    /**
     * 判断车牌号是否只含中文、字母或数字
     */
    public boolean checkLicensePlate(String plateNumber) {
        // Shows a toast and returns false when the number has any character outside letters,
        // digits and CJK ideographs.
        boolean isChineseOrCharacter = isLetterDigitOrChinese(plateNumber);
        if (!isChineseOrCharacter) {
            ToastManager.showToastShort(getContext(), "只能输入中文、字母和数字");
            return false;
        }
        return true;
    }

    /**
     * 判断车牌号是否为数字，字母或中文
     */
    public static boolean isLetterDigitOrChinese(String str) {
        String regex = "^[a-z0-9A-Z\u4e00-\u9fa5]+$";
        return str.matches(regex);
    }

    /**
     * One listener serves five views and dispatches on the clicked view's id.
     */
    private MildClickListener mMildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            switch (v.getId()) {
                case R.id.tv_search:
                    searchCar();
                    break;
                case R.id.tv_lock:
                    lock();
                    break;
                case R.id.iv_redirect:
                    // 跳转到车辆列表
                    if (checkParkingLotChoose() && mParkingLotDTO.getId() != null) {
                        ChooseVehicleActivity.actionActivity(getContext(), MoreFragment.this, mParkingLotDTO.getId(), isLockable);
                    }
                    break;
                case R.id.tv_car_area_prefix:
                    // Both pickers pass the TextView to fill and the choices from a string array
                    // resource, car_prefix_items for the prefix and alphabet_items for the area
                    // code.
                    ParkUtil.showDialog(getContext(), mTvCarAreaPrefix, getResources().getStringArray(R.array.car_prefix_items));
                    break;
                case R.id.tv_car_area_code:
                    ParkUtil.showDialog(getContext(), mTvCarAreaCode, getResources().getStringArray(R.array.alphabet_items));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Checks run in order: lot chosen, then non-blank number, which also fills mCarNo for the
     * plate composed below.
     */
    private void searchCar() {
        if (!checkParkingLotChoose()) {
            return;
        }

        if (!checkPlateNumberValid()) {
            return;
        }

        String plateNumber = mTvCarAreaPrefix.getText().toString().trim() +
                mTvCarAreaCode.getText().toString().trim() + mCarNo;

        LocalPreferences.saveString(getContext(), "pref_key_plate_number", plateNumber);
        EventBus.getDefault().post(new ChangePlateNumberEvent(plateNumber));

        // The location reply arrives later through onComplete and is handled in onRequestComplete.
        mHandler.getCarLocation(mParkingLotDTO.getId(), plateNumber);
    }

    private void lock() {
        if (!checkParkingLotChoose()) {
            return;
        }

        if (!checkPlateNumberValid()) {
            return;
        }

        // The contact lookup runs only for an authorised user and only refreshes mUserName; the
        // lock-info request below is sent either way.
        if (RentalUtils.isAuth(getActivity())) {
            mHandler.listOrganizationContact();
        }
        String plateNumber = mTvCarAreaPrefix.getText().toString().trim() +
                mTvCarAreaCode.getText().toString().trim() + mCarNo;
        LocalPreferences.saveString(getContext(), "pref_key_plate_number", plateNumber);
        EventBus.getDefault().post(new ChangePlateNumberEvent(plateNumber));
        mHandler.getParkingCarLockInfo(plateNumber, mParkingLotDTO.getId());

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The nickname is used only when the cached user exists and the nickname is not blank;
        // otherwise mUserName stays empty.
        if (UserCacheSupport.get(getContext()) != null && !Utils.isNullString(UserCacheSupport.get(getContext()).getNickName())) {
            mUserName = UserCacheSupport.get(getContext()).getNickName();
        }
        //车牌设置
        String carNo = LocalPreferences.getString(getContext(), "pref_key_plate_number", "");
        if (!Utils.isNullString(carNo)) {
            mTvCarAreaPrefix.setText(carNo.substring(0, 1));
            mTvCarAreaCode.setText(carNo.substring(1, 2));
            mEtCarNo.setText(carNo.substring(2));
            mEtCarNo.setSelection(mEtCarNo.getText().length());
        } else {
            // With no saved plate the lot's province and city become the default prefix and area
            // code, each only when present.
            if (mParkingLotDTO != null && !Utils.isNullString(mParkingLotDTO.getProvince())) {
                mTvCarAreaPrefix.setText(mParkingLotDTO.getProvince());
            }
            if (mParkingLotDTO != null && !Utils.isNullString(mParkingLotDTO.getCity())) {
                mTvCarAreaCode.setText(mParkingLotDTO.getCity());
            }
            mEtCarNo.setText("");
        }
        // The apply-card button shows only when the "isSupportApplyCard" argument was true.
        mTvApplyCard.setVisibility(!mIsSupportApplyCard ? View.GONE : View.VISIBLE);

        // Initial icon visibility comes from the stored "redirect" value, defaulting to GONE; the
        // EventBus handlers below change it later.
        mIvRedirect.setVisibility(Preferences.getInt(getContext(), "redirect", View.GONE));

        // The handler routes its network work back into the fragment: call and cancel go to
        // executeRequest and executeCancel, onComplete goes to onRequestComplete, and the progress
        // and result hooks do nothing.
        mHandler = new ParkHandler(getActivity()) {
            @Override
            public void onStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                // Only requests 1011 and 9998 affect the UI: each sets its button to state 2 while
                // running and back to 1 on DONE or QUIT, and other ids are ignored.
                switch (state) {
                    case RUNNING:
                        switch (request.getId()) {
                            case 1011:
                                //如果是查车的请求，开始loading
                                mSearch.updateState(2);
                                break;
                            case 9998:
                                mLock.updateState(2);
                                break;
                            default:
                                break;
                        }

                        break;
                    case DONE:
                        switch (request.getId()) {
                            case 1011:
                                mSearch.updateState(1);
                                break;
                            case 9998:
                                mLock.updateState(1);
                                break;
                            default:
                                break;
                        }

                        break;
                    case QUIT:
                        switch (request.getId()) {
                            case 1011:
                                mSearch.updateState(1);
                                break;
                            case 9998:
                                mLock.updateState(1);
                                break;
                            default:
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
            public void progressShow() {

            }

            @Override
            public void progressHide() {

            }

            @Override
            public void requestForResult(RequestHandler.OnRequestForResultListener onRequestForResultListener, Intent intent, int requestCode) {

            }

            @Override
            public void cancel(Request request) {
                executeCancel(request);
            }

            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {
                onRequestComplete(request, response);
            }

            @Override
            public boolean onError(RestRequestBase request, int error, String errorDescription) {
                // For the two button requests the button is reset and true is returned so the
                // error counts as handled; any other id returns false.
                switch (request.getId()) {
                    case 9998:

                        mLock.updateState(1);
                        return true;
                    case 1011:
                        mSearch.updateState(1);
                        return true;
                    default:
                        break;
                }
                return false;
            }
        };

    }

    /**
     * 处理接口回调
     */
    private void onRequestComplete(RestRequestBase request, RestResponseBase response) {
        // Each id's response is cast to a fixed type: 1011 to a car location, 9998 to lock info,
        // 2011 to a verification result and 2003 to an organization contact list.
        switch (request.getId()) {
            case 1011:
                ParkingCarLocationDTO searchCar = ((GetCarLocationRestResponse) response).getResponse();
                // A found car opens SearchCarActivity with its JSON; a null result shows the
                // cached not-found dialog instead.
                if (searchCar != null) {
                    String json = GsonHelper.toJson(searchCar);
                    SearchCarActivity.actionActivity(getContext(), json);
                } else {
                    if(mSearchCardDialog == null){
                        mSearchCardDialog = new AlertDialog.Builder(getContext()).setTitle(R.string.dialog_title_hint).setMessage("未查询到在场记录，请确认车牌是否有误").setPositiveButton(R.string.dialog_ok_button_text,null).create();
                    }
                    mSearchCardDialog.show();

                }
                break;
            case 9998:
                ParkingCarLockInfoDTO parkingCarLockInfoDTO = ((GetParkingCarLockInfoRestResponse) response).getResponse();
                // The command sent with the request is kept so the dialogs below can reuse the
                // plate number that was actually queried.
                final GetParkingCarLockInfoCommand cmd = (GetParkingCarLockInfoCommand) request.getCommand();
                if (parkingCarLockInfoDTO != null) {
                    if (!Utils.isNullString(parkingCarLockInfoDTO.getPlateNumber())) {
                        parkingCarLockInfoDTO.setPlateNumber(cmd.getPlateNumber());
                    }
                    // Without a verification flag the method returns without any dialog or screen.
                    if (parkingCarLockInfoDTO.getCarVerificationFlag() == null) {
                        return;
                    }
                    Byte carVerificationFlag = parkingCarLockInfoDTO.getCarVerificationFlag();
                    // Two statuses stop the user with a dialog, and every other status goes
                    // straight to the lock screen.
                    switch (ParkingCarVerificationStatus.fromCode(carVerificationFlag)) {
                        case UN_AUTHORIZED:
                            //未认证
                            new AlertDialog.Builder(getContext()).setTitle(R.string.dialog_title_hint).setMessage("该车牌号未认证，请先绑定车辆").setPositiveButton("去认证",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Sends a verification request for this lot and plate
                                            // with mUserName as it stands when the button is
                                            // tapped; its reply comes back through
                                            // onRequestComplete.
                                            mHandler.requestCarVerification(mParkingLotDTO.getId(), cmd.getPlateNumber(), mUserName, null, ParkingCarVerificationType.IGNORE_REPEAT_UN_AUTHORIZED.getCode());
                                            dialog.dismiss();
                                        }
                                    }).setNegativeButton("取消", null).create().show();
                            break;
                        case AUDITING:
                            //查看流程详情
                            new AlertDialog.Builder(getContext()).setTitle(R.string.dialog_title_hint).setMessage("该车牌号正在审核中，请先完成认证").setPositiveButton("查看详情",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The details button does nothing when the response
                                            // has no flow case URL, and the dialog is left open in
                                            // that case.
                                            if (!Utils.isNullString(parkingCarLockInfoDTO.getFlowCaseUrl())) {
                                                Router.open(getContext(), parkingCarLockInfoDTO.getFlowCaseUrl());
                                            }

                                        }
                                    }).setNegativeButton("取消", null).create().show();
                            break;
                        default:
                            //进入锁车界面
                            String json = GsonHelper.toJson(parkingCarLockInfoDTO);
                            LockActivity.actionActivity(getContext(), json);
                            break;
                    }
                } else {
                    // A null lock-info response means the car has no parking record, so only an
                    // informational dialog is shown.
                    new AlertDialog.Builder(getContext()).setTitle(R.string.dialog_title_hint).setMessage("该车当前不在场，无法进行锁车/解锁操作").setPositiveButton(R.string.dialog_ok_button_text, null).create().show();
                }
                break;
            case 2011:
                // The verification result is serialized and passed to VehicleDetailActivity.
                String carVeificationJson = GsonHelper.toJson(((RequestCarVerificationRestResponse) response).getResponse());
                VehicleDetailActivity.actionActivity(getContext(), carVeificationJson);
                break;
            case 2003:
                ListOrganizationContactCommandResponse resp = ((ListOrganizationContactsRestResponse) response).getResponse();
                if (resp != null) {
                    // Only the first member's name is used, and only when the list is non-empty
                    // and that name is not blank.
                    if (CollectionUtils.isNotEmpty(resp.getMembers())) {
                        List<OrganizationContactDTO> contacts = resp.getMembers();
                        if (!Utils.isNullString(contacts.get(0).getContactName())) {
                            mUserName = contacts.get(0).getContactName();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the registration in onCreate so the bus stops delivering
        // events to a destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Bus handlers run on the main thread because they change views; a null event or an unbound
     * vehicle hides the redirect icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshVehicleEvent(RefreshVehicleEvent event) {
        if (event != null && event.isBindVehicle) {
            mIvRedirect.setVisibility(View.VISIBLE);
        } else {
            mIvRedirect.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeParkingLotEvent(ChangeParkingLotEvent event) {
        // A null event or an empty list keeps the current card types.
        if (event != null && CollectionUtils.isNotEmpty(event.parkingCardRequestTypeDTOs)) {
            mParkingCardRequestTypeDTOs = event.parkingCardRequestTypeDTOs;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCarVerificationEvent(CarVerificationEvent event) {
        // A null event leaves the icon as it is, unlike onRefreshVehicleEvent, which hides it.
        if (event != null) {
            mIvRedirect.setVisibility(event.isAllowRedirect ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results with request code 1 are handled; they carry a "plateNumber"
        // extra.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    String plateNumber = data.getStringExtra("plateNumber");
                    if (!Utils.isNullString(plateNumber)) {
                        // Uses the same first, second and remaining character split as the saved
                        // plate, so the extra must hold at least two characters.
                        mTvCarAreaPrefix.setText(plateNumber.substring(0, 1));
                        mTvCarAreaCode.setText(plateNumber.substring(1, 2));
                        mEtCarNo.setText(plateNumber.substring(2));
                        mEtCarNo.setSelection(mEtCarNo.getText().length());
                    } else {
                        // The fallback reads the lot's province and city directly, so this branch
                        // expects mParkingLotDTO to be set.
                        if (!Utils.isNullString(mParkingLotDTO.getProvince())) {
                            mTvCarAreaPrefix.setText(mParkingLotDTO.getProvince());
                        }
                        if (!Utils.isNullString(mParkingLotDTO.getCity())) {
                            mTvCarAreaCode.setText(mParkingLotDTO.getCity());
                        }
                        mEtCarNo.setText("");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the lot-selection error toast and returns false when no lot was parsed.
     */
    public boolean checkParkingLotChoose() {
        if (mParkingLotDTO == null) {
            ToastManager.showToastShort(getContext(), R.string.park_lot_select_error);
            return false;
        }
        return true;
    }

    public boolean checkPlateNumberValid() {
        // This assignment is the only place mCarNo is set, so callers must run this check before
        // composing a plate.
        mCarNo = mEtCarNo.getText().toString().trim();
        if (Utils.isNullString(mCarNo)) {
            ToastManager.showToastShort(getContext(), R.string.car_no_input_tips);
            return false;
        }
        return true;
    }

    /**
     * Each time the fragment resumes the saved plate is applied again, so a plate saved elsewhere
     * under the same key shows up here. Unlike onActivityCreated, a blank value leaves the fields
     * untouched instead of falling back to the lot's province and city.
     */
    @Override
    public void onResume() {
        super.onResume();
        String carNo = LocalPreferences.getString(getContext(), "pref_key_plate_number", "");
        if (!Utils.isNullString(carNo)) {
            mTvCarAreaPrefix.setText(carNo.substring(0, 1));
            mTvCarAreaCode.setText(carNo.substring(1, 2));
            mEtCarNo.setText(carNo.substring(2));
            mEtCarNo.setSelection(mEtCarNo.getText().length());
        }
    }
}
