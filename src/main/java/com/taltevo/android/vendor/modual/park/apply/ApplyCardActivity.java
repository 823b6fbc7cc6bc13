/*
 * Collects a parking-card application (lot, company or apartment, user name, phone, plate, brand,
 * color, invoice type) and submits it through a ParkHandler, whose completion callback routes each
 * response by request id into onRequestComplete. loadData parses the lot JSON from the intent,
 * fills the form and starts the lookup requests: invoice types, family or organization addresses
 * and contacts, and the card request config. Submitting runs a chain: a confirm dialog, a check
 * for existing card requests (2002), then a check for existing cards (9999). Only when both lists
 * are empty does it request the card directly or hand a Bundle to the agreement or license upload
 * screen, depending on the lot's flow mode. Fields such as mAddressId, mInvoiceType and the brand
 * values are written by responses, dialogs and events, and read at submit time; a local broadcast
 * finishes the screen.
 */
package com.taltevo.android.vendor.modual.park.apply;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.AddressCache;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.modual.address.standard.AddressHelper;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitTextView;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.ValidatorUtil;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.park.ParkHandler;
import com.taltevo.android.vendor.modual.park.apply.event.GetBrandEvent;
import com.taltevo.android.vendor.modual.park.util.OrganizationHelper;
import com.taltevo.android.vendor.modual.park.util.ParkUtil;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.community.CommunityInfoDTO;
import com.taltevo.rest.family.FamilyDTO;
import com.taltevo.rest.family.ListUserFamilyByCommunityIdRestResponse;
import com.taltevo.rest.organization.ListOrganizationAddressesRestResponse;
import com.taltevo.rest.organization.ListOrganizationContactCommandResponse;
import com.taltevo.rest.organization.ListOrganizationContactsRestResponse;
import com.taltevo.rest.organization.OrgAddressDTO;
import com.taltevo.rest.organization.OrganizationContactDTO;
import com.taltevo.rest.parking.GetParkingCardsCommand;
import com.taltevo.rest.parking.GetParkingCardsRestResponse;
import com.taltevo.rest.parking.GetParkingRequestCardConfigRestResponse;
import com.taltevo.rest.parking.ListParkingCardRequestResponse;
import com.taltevo.rest.parking.ListParkingCardRequestsCommand;
import com.taltevo.rest.parking.ListParkingCardRequestsRestResponse;
import com.taltevo.rest.parking.ListParkingInvoiceTypesRestResponse;
import com.taltevo.rest.parking.ParkingCardDTO;
import com.taltevo.rest.parking.ParkingCardRequestDTO;
import com.taltevo.rest.parking.ParkingConfigFlag;
import com.taltevo.rest.parking.ParkingInvoiceTypeDTO;
import com.taltevo.rest.parking.ParkingLotDTO;
import com.taltevo.rest.parking.ParkingRequestCardConfigDTO;
import com.taltevo.rest.parking.ParkingRequestFlowType;
import com.taltevo.rest.parking.RequestParkingCardRestResponse;
import com.taltevo.rest.user.AddressUserType;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lifecycle ties: EventBus and the local receiver are registered in onCreate and released in
 * onDestroy, and mHandler is bound to this activity when the field is initialised.
 */
public class ApplyCardActivity extends BaseFragmentActivity {

    private TextView mTvParkingLot;
    private TextView mTvCompanyName;
    private TextView mTvApartment;
    private TextView mTvUserName;
    private TextView mTvMobile;
    private TextView mTvCarAreaPrefix;
    private TextView mTvCarAreaCode;
    private EditText mEtCarNo;
    private SubmitTextView mBtnApply;
    private TextView mTvBrand;
    private EditText mEtColor;
    private LinearLayout mBrandContainer;
    private TextView mTvCardRequestTip;
    private LinearLayout mInvoiceContainer;
    private TextView mTvInvoiceType;

    /**
     * Plate passed in by the caller; when present, its first character fills the prefix view, its
     * second the area code view and the rest the number field.
     */
    private String mParkingPlateNumber;
    private ParkingLotDTO mParkingLotDTO;
    /**
     * username starts as the cached nickname and may be replaced by the first organization
     * contact's name (2003); mJson keeps the raw lot JSON so it can be forwarded in the bundle.
     */
    private String username, carBrand, carSeriesName, carColor, mJson, mCardTypeId;
    /**
     * Stays 0 until a brand event arrives, and that 0 is what gets sent if no brand was picked.
     */
    private long carSeriesId;
    /**
     * Nullable; set by the family lookup (2035), the organization address list (1012) or a result
     * with request code 100. The request paths fall back to 0L where it is still null.
     */
    private Long mAddressId;
    /**
     * Null until the config response (2001) arrives; the agreement check treats null as no
     * agreement.
     */
    private ParkingRequestCardConfigDTO mParkingRequestCardConfigDTO;
    /**
     * Starts as an empty list so the invoice click guard works before the 1014 response replaces
     * it.
     */
    private List<ParkingInvoiceTypeDTO> mParkingInvoiceTypeDTOs = new ArrayList<>();
    /**
     * Null means no invoice type chosen yet; picking the extra "no invoice" dialog item stores 0.
     */
    private Long mInvoiceType;
    /**
     * Built on first open from the invoice types loaded at that moment, then reused for every
     * later open.
     */
    private BottomDialog mInvoiceDialog;

    /**
     * Extras for the next screen in the upload flow; the same instance is passed again to the
     * success screen once the card request completes.
     */
    private Bundle bundle = new Bundle();
    private AddressModel mAddressModel;
    /**
     * Request code used when starting FamilySelectActivity and matched again in onActivityResult.
     */
    private int REQUEST_CODE = 201;

    /**
     * The json extra must parse as a ParkingLotDTO, because loadData reads it without a null
     * check; plateNumber may be null or empty.
     */
    public static void actionActivity(Context context, String json, String plateNumber, String cardTypeId) {
        Intent intent = new Intent(context, ApplyCardActivity.class);
        intent.putExtra("json", json);
        intent.putExtra("plateNumber", plateNumber);
        intent.putExtra("cardTypeId", cardTypeId);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * initView must run before initListener and loadData because both use the view fields it
     * assigns. ADJUST_PAN keeps the window from resizing when the keyboard opens; autoScrollView
     * then scrolls the container further.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_apply_card);
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        initReceiver();
        initView();
        initListener();
        loadData();
    }

    private void initView() {
        mTvParkingLot = (TextView) findViewById(R.id.tv_parking_lot);
        mTvCompanyName = (TextView) findViewById(R.id.tv_company_name);
        mTvApartment = (TextView) findViewById(R.id.tv_apartment);
        mTvUserName = (TextView) findViewById(R.id.tv_user_name);
        mTvMobile = (TextView) findViewById(R.id.tv_mobile);
        mTvCarAreaPrefix = (TextView) findViewById(R.id.tv_car_area_prefix);
        mTvCarAreaCode = (TextView) findViewById(R.id.tv_car_area_code);
        mEtCarNo = (EditText) findViewById(R.id.et_car_no);
        mBtnApply = (SubmitTextView) findViewById(R.id.btn_apply);
        // AllCaps uppercases letters as they are typed, so the plate stored and checked is already
        // in capitals.
        mEtCarNo.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        mBrandContainer = (LinearLayout) findViewById(R.id.brand_container);
        mTvCardRequestTip = (TextView) findViewById(R.id.tv_card_request_tip);
        mTvBrand = (TextView) findViewById(R.id.tv_brand);
        mEtColor = (EditText) findViewById(R.id.et_color);
        mInvoiceContainer = (LinearLayout) findViewById(R.id.invoice_container);
        mTvInvoiceType = (TextView) findViewById(R.id.tv_invoice_type);
        // Tapping either input scrolls the container so the field ends up above the soft keyboard.
        mEtCarNo.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                autoScrollView(findViewById(R.id.container), mEtCarNo);
            }
        });
        mEtColor.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                autoScrollView(findViewById(R.id.container), mEtColor);
            }
        });
        // Keeps the apply button enabled only while the plate field is non-empty. The setText
        // calls in loadData also fire this watcher, so a prefilled plate leaves the button
        // enabled.
        mEtCarNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mBtnApply.setEnabled(true);
                } else {
                    mBtnApply.setEnabled(false);
                }
            }
        });
    }

    private void initListener() {
        mTvCarAreaPrefix.setOnClickListener(mMildClickListener);
        mTvCarAreaCode.setOnClickListener(mMildClickListener);
        mBtnApply.setOnClickListener(mMildClickListener);
        mBrandContainer.setOnClickListener(mMildClickListener);

        // Caps the color field at 10 characters and shows the given message when the limit is hit.
        ValidatorUtil.lengthFilter(this, mEtColor, 10, "颜色字数不超过10个字符");
        // 过滤输入的回车
        mEtColor.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Calling setText here fires afterTextChanged again, but the second pass finds no
            // newline, so it does not loop; the cursor is then moved back to the end.
            @Override public void afterTextChanged(Editable s) {
                String trim = s.toString();
                if (trim.contains("\n")) {
                    trim = trim.replaceAll("\n", "");
                    mEtColor.setText(trim);
                    mEtColor.setSelection(trim.length());
                }
            }
        });
        mInvoiceContainer.setOnClickListener(mMildClickListener);
    }

    /**
     * One listener handles every clickable view and dispatches on the view id.
     */
    private MildClickListener mMildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            switch (v.getId()) {
                case R.id.tv_car_area_prefix:
                    // Opens a picker over the car_prefix_items resource array for the prefix view;
                    // the area code below uses alphabet_items.
                    ParkUtil.showDialog(ApplyCardActivity.this, mTvCarAreaPrefix, getResources().getStringArray(R.array.car_prefix_items));
                    break;
                case R.id.tv_car_area_code:
                    ParkUtil.showDialog(ApplyCardActivity.this, mTvCarAreaCode, getResources().getStringArray(R.array.alphabet_items));
                    break;
                case R.id.btn_apply:
                    // Validation order: an empty plate shows a toast, then checkLicensePlate
                    // rejects anything but letters, digits and Chinese characters. Only then is
                    // the full plate built and confirmed.
                    String carNo = mEtCarNo.getText().toString().trim();
                    carColor = mEtColor.getText().toString().trim();
                    if (Utils.isNullString(carNo)) {
                        ToastManager.showToastShort(ApplyCardActivity.this, R.string.please_enter_license_plate_number);
                        return;
                    }
                    if (!checkLicensePlate(carNo)) {
                        return;
                    }

                    // Example: prefix "X", code "B" and typed "12345" give "XB12345", which is the
                    // plate the confirm dialog shows and the whole request chain uses.
                    final String concatPlateName = mTvCarAreaPrefix.getText().toString().trim() + mTvCarAreaCode.getText().toString().trim() + carNo;
                    showConfirmDialog(concatPlateName);
                    break;
                case R.id.brand_container:
                    BrandActivity.actionActivity(ApplyCardActivity.this);
                    break;
                // Only the FAMILY branch of loadData attaches this listener to the apartment row,
                // and that branch also assigns mAddressModel first.
                case R.id.llt_apartment_container:
                    FamilySelectActivity.actionActivity(ApplyCardActivity.this, mAddressModel.getId(),mParkingLotDTO.getOwnerId(),REQUEST_CODE);
                    break;
                case R.id.invoice_container:
                    // Taps are ignored until the invoice type response has delivered at least one
                    // type.
                    if (CollectionUtils.isEmpty(mParkingInvoiceTypeDTOs)) {
                        return;
                    }
                    // Items carry each type's id narrowed to int, plus a final entry with id 0
                    // meaning no invoice is needed.
                    if (mInvoiceDialog == null) {
                        List<BottomDialogItem> items = new ArrayList<>();
                        for (ParkingInvoiceTypeDTO typeDTO : mParkingInvoiceTypeDTOs) {
                            items.add(new BottomDialogItem(typeDTO.getId().intValue(), typeDTO.getName()));
                        }
                        items.add(new BottomDialogItem(0, "不需要发票"));
                        mInvoiceDialog = new BottomDialog(ApplyCardActivity.this, items, new InvoiceTypeChooseListener());
                    }
                    mInvoiceDialog.show();
                    break;
            }
        }
    };

    /**
     * Receives the user's choice from the invoice dialog.
     */
    private class InvoiceTypeChooseListener implements BottomDialog.OnBottomDialogClickListener {

        @Override
        public void onClick(BottomDialogItem data) {
            // id of the dialog's cancel button
            if (data.id == BottomDialog.ID_CANCEL) {
                return;
            }
            // The dialog item id is widened back to Long. Choosing the "no invoice" entry stores
            // 0L, not null, so 0 is what the card request sends.
            mInvoiceType = Long.valueOf(data.getId());
            mTvInvoiceType.setText(data.getTitle());
            mInvoiceDialog.dismiss();
        }
    }

    /**
     * Reads the intent extras, fills the static parts of the form and starts every lookup request;
     * the responses finish the form in onRequestComplete.
     */
    private void loadData() {
        Intent intent = getIntent();
        mJson = intent.getStringExtra("json");
        mParkingPlateNumber = intent.getStringExtra("plateNumber");
        mCardTypeId = intent.getStringExtra("cardTypeId");

        mParkingLotDTO = GsonHelper.fromJson(mJson, ParkingLotDTO.class);
        // The invoice row is shown only when the lot's invoice flag equals the SUPPORT code, and
        // only then are the invoice types fetched (1014).
        if (mParkingLotDTO.getInvoiceTypeFlag() != null && mParkingLotDTO.getInvoiceTypeFlag().byteValue() == ParkingConfigFlag.SUPPORT.getCode()) {
            mInvoiceContainer.setVisibility(View.VISIBLE);
            mHandler.listParkingInvoiceTypes(mParkingLotDTO.getId());
        } else {
            mInvoiceContainer.setVisibility(View.GONE);
        }
        if (!Utils.isNullString(mParkingLotDTO.getName())) {
            mTvParkingLot.setText(mParkingLotDTO.getName());
        }
        // With no organization name, the whole company row is hidden rather than left blank.
        if (!Utils.isNullString(OrganizationHelper.getName())) {
            mTvCompanyName.setVisibility(View.VISIBLE);
            mTvCompanyName.setText(OrganizationHelper.getName());
        } else {
            findViewById(R.id.company_container).setVisibility(View.GONE);
        }

        mTvMobile.setText(LocalPreferences.getAccount(this));

        username = UserCacheSupport.get(this).getNickName();
        mTvUserName.setText(username);

        // The prefilled plate is split by position: "XB12345" gives prefix "X", code "B" and
        // number "12345". A plate shorter than two characters would make substring throw.
        if (!Utils.isNullString(mParkingPlateNumber)) {
            mTvCarAreaPrefix.setText(mParkingPlateNumber.substring(0, 1));
            mTvCarAreaCode.setText(mParkingPlateNumber.substring(1, 2));
            mEtCarNo.setText(mParkingPlateNumber.substring(2));
            mEtCarNo.setSelection(mEtCarNo.getText().length());
        } else {
            // Without a prefilled plate, the lot's province and city become the default prefix and
            // area code, and the number starts empty.
            if (!Utils.isNullString(mParkingLotDTO.getProvince())) {
                mTvCarAreaPrefix.setText(mParkingLotDTO.getProvince());
            }
            if (!Utils.isNullString(mParkingLotDTO.getCity())) {
                mTvCarAreaCode.setText(mParkingLotDTO.getCity());
            }
            mEtCarNo.setText("");
        }

        AddressModel addressModel = AddressCache.getAddressById(this, AddressHelper.getAddressId());
        if (addressModel != null) {
            // The address's community list is stored as JSON and parsed here to decide between the
            // family path and the organization path.
            List<CommunityInfoDTO> dtoLists = GsonHelper.fromJson(addressModel.getCommunityInfoListJson(), new TypeToken<List<CommunityInfoDTO>>() {
            }.getType());
            for (CommunityInfoDTO infoDTO : dtoLists) {
                switch (AddressUserType.fromCode(infoDTO.getCommunityType())) {
                    case FAMILY: {
                        // Takes the first family address for the lot owner, hides the company row,
                        // adds a navigation arrow and makes the apartment row open the family
                        // picker. It then asks for the user's families (2035) so the matching
                        // address id can be found.
                        mAddressModel = ParkUtil.getAddressFamily(this,mParkingLotDTO.getOwnerId()).get(0);
                        findViewById(R.id.company_container).setVisibility(View.GONE);
                        Drawable nav_up = getResources().getDrawable(R.drawable.ic_navigation_next);
                        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                        mTvApartment.setCompoundDrawables(null, null, nav_up, null);
                        findViewById(R.id.llt_apartment_container).setOnClickListener(mMildClickListener);
                        mTvApartment.setText(mAddressModel.getName());
                        mHandler.selectFamilyAddresses(CommunityHelper.getCommunityId());
                    }
                        break;
                    case ORGANIZATION: {
                        // Organization users get the contact list (2003), which may replace the
                        // displayed name, and the organization addresses (1012), which set the
                        // default apartment.
                        mHandler.listOrganizationContact();
                        mHandler.listOrganizationAddresses();
                    }
                        break;
                }
                // only the first community entry is used
                break;
            }
        }

        // The card request config is fetched in every case; its response controls the tip text and
        // whether an agreement screen comes before the upload.
        mHandler.getParkingRequestCardConfig(mParkingLotDTO.getId(), null, CommunityHelper.getCommunityId());
    }


    /**
     * Request code 100 returns an address id and display name directly. REQUEST_CODE returns a
     * family address id, which is looked up in AddressCache, and the family list is then fetched
     * again so 2035 re-resolves mAddressId.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == 100){
                mAddressId = (Long) data.getSerializableExtra("id");
                String addressName = data.getStringExtra("addressName");
                mTvApartment.setText(addressName);
            }else if (requestCode == REQUEST_CODE){
                mAddressModel = AddressCache.getAddressById(ApplyCardActivity.this,data.getLongExtra("key_address_id",0));
                mTvApartment.setText(mAddressModel.getName());
                mHandler.selectFamilyAddresses(CommunityHelper.getCommunityId());
            }
        }
    }

    /**
     * Information-only dialog telling the user the plate already has a monthly card or a pending
     * request and cannot apply again; confirming only closes it.
     */
    private void showRechargeDialog(String plateNumber) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title_hint)
                .setMessage("车牌为"+plateNumber+"的车辆已申请月卡，无法重复申请。")
                .setPositiveButton(R.string.button_confirm, null)
                .create().show();
    }

    /**
     * The plate is shown in orange through HTML markup. Confirming starts the submit chain with
     * request 2002; cancel does nothing. The plate travels inside the request command, so the
     * response handlers read it back from there.
     */
    private void showConfirmDialog(final String plateNumber) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title_hint)
                .setMessage(Html.fromHtml("请确认您的车牌号<font color='#f58f3e'>" + plateNumber + "</font>，提交后不可修改。"))
                .setNegativeButton(R.string.button_cancel,null)
                .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mHandler.listParkingCardRequests(mParkingLotDTO.getId(), plateNumber, null);
                    }
                })
                .create().show();
    }

    /**
     * Delivered on the main thread; stores the chosen brand, series name and series id, and shows
     * them as "brand series".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetBrandEvent(GetBrandEvent event) {
        carBrand = event.carBrand;
        carSeriesName = event.name;
        carSeriesId = event.id;
        mTvBrand.setText(carBrand +" "+ carSeriesName);

    }

    /**
     * Forwards network calls to the activity's executeRequest and executeCancel, and passes
     * results to onRequestComplete. Only the submit chain (2002 and 9999) changes the input and
     * button state here.
     */
    private ParkHandler mHandler = new ParkHandler(this) {

        @Override
        public void onStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            switch (state) {
                // When 2002 or 9999 finishes, the button returns to state 1 but the inputs stay
                // disabled. They are re-enabled in onError, when 2002 finds an existing request,
                // or one second after 9999 completes.
                case DONE:
                case QUIT:
                    switch (request.getId()) {
                        case 2002: // list parking card requests
                        case 9999: // get parking cards
                            mBtnApply.updateState(1);
                            break;
                    }
                    break;
                case RUNNING:
                    switch (request.getId()) {
                        case 2002: // list parking card requests
                        case 9999: // get parking cards
                            // While a submit request runs, the plate, brand and color inputs are
                            // locked and the button switches to state 2.
                            setEnabledView(false);
                            mBtnApply.updateState(2);
                            break;
                    }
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
        public boolean onError(RestRequestBase request, int errorCode, String message) {
            switch (request.getId()) {
                case 2002: // list parking card requests
                case 9999: { // get parking cards
                    setEnabledView(true);
                    mBtnApply.updateState(1);
                }
                break;
            }
            return false;
        }

        @Override
        public void onComplete(RestRequestBase request, RestResponseBase response) {
            onRequestComplete(request, response);
        }

        @Override
        public void progressShow() {

        }

        @Override
        public void progressHide() {

        }

        @Override
        public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {

        }
    };

    /**
     * Handles every successful response by request id; the comment next to each case names the
     * request it belongs to.
     */
    private void onRequestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case 2003: { // organization contacts
                // Only the first contact is used, and only when its name is non-empty; otherwise
                // the cached nickname stays.
                ListOrganizationContactCommandResponse resp = ((ListOrganizationContactsRestResponse) response).getResponse();
                if (resp != null && CollectionUtils.isNotEmpty(resp.getMembers())) {
                    List<OrganizationContactDTO> members = resp.getMembers();
                    if (!Utils.isNullString(members.get(0).getContactName())) {
                        username = members.get(0).getContactName();
                        mTvUserName.setText(username);
                    }
                }
            }
            break;

            case 2035: { // user families in community
                // Finds the family whose id matches the chosen family address and copies its
                // address id; the return stops the scan at the first match.
                List<FamilyDTO> dtos = ((ListUserFamilyByCommunityIdRestResponse) response).getResponse().getDtos();
                for (FamilyDTO dto : dtos){
                    if (mAddressModel.getId() == dto.getId()){
                        mAddressId = dto.getAddressId();
                        return;
                    }
                }
            }
            break;

            case 1012: { // organization addresses
                final List<OrgAddressDTO> orgAddressDTOs = ((ListOrganizationAddressesRestResponse) response).getResponse();
                if (CollectionUtils.isNotEmpty(orgAddressDTOs)) {
                    // The first organization address becomes the default. The arrow and a picker
                    // on the apartment view are added only when there is more than one; the picker
                    // gets the whole list as JSON and the current address id.
                    mAddressId = orgAddressDTOs.get(0).getAddressId();
                    mTvApartment.setText(orgAddressDTOs.get(0).getBuildingName() + orgAddressDTOs.get(0).getApartmentName());
                    if (orgAddressDTOs.size() > 1) {
                        Drawable nav_up = ContextCompat.getDrawable(this, R.drawable.ic_navigation_next);
                        mTvApartment.setCompoundDrawablesWithIntrinsicBounds(null, null, nav_up, null);

                        mTvApartment.setOnClickListener(new MildClickListener() {
                            @Override
                            public void onMildClick(View v) {
                                ChooseOrgAddressActivity.actionActivity(ApplyCardActivity.this, GsonHelper.toJson(orgAddressDTOs), mAddressId);
                            }
                        });
                    }
                } else {
                    // No organization addresses: the apartment shows "无" ("none") and mAddressId
                    // keeps its previous value.
                    mTvApartment.setText("无");
                }
            }
            break;

            case 1014: { // invoice types
                // The first invoice type becomes the default selection, so an invoice lot submits
                // a type even if the dialog is never opened.
                mParkingInvoiceTypeDTOs = ((ListParkingInvoiceTypesRestResponse) response).getResponse();
                if (CollectionUtils.isNotEmpty(mParkingInvoiceTypeDTOs)) {
                    mInvoiceType = mParkingInvoiceTypeDTOs.get(0).getId();
                    mTvInvoiceType.setText(mParkingInvoiceTypeDTOs.get(0).getName());
                }
            }
            break;

            case 2002: { // parking card requests
                // Second step of submit: any existing request for the plate stops the chain with
                // the info dialog and unlocks the inputs. Otherwise the existing cards for the
                // plate are checked next (9999).
                ListParkingCardRequestResponse resp = ((ListParkingCardRequestsRestResponse) response).getResponse();
                    ListParkingCardRequestsCommand cmd = (ListParkingCardRequestsCommand) request.getCommand();
                    String plateNumber = cmd.getPlateNumber();
                    if (CollectionUtils.isNotEmpty(resp.getRequests())) {
                        setEnabledView(true);
                        showRechargeDialog(plateNumber);
                    } else {
                        mHandler.getParkingCards(mParkingLotDTO.getId(), plateNumber);
                    }
            }
            break;

            case 9999: { // parking cards
                GetParkingCardsCommand cmd = (GetParkingCardsCommand) request.getCommand();
                List<ParkingCardDTO> cardDTOS = ((GetParkingCardsRestResponse) response).getResponse();
                String plateNumber = cmd.getPlateNumber();
                // An existing card also stops the chain. With no cards, a null flow mode does
                // nothing further, and the inputs are unlocked by the delayed task below.
                if (CollectionUtils.isNotEmpty(cardDTOS)) {
                    showRechargeDialog(plateNumber);

                } else {
                    Integer flowMode = mParkingLotDTO.getFlowMode();
                    if (flowMode != null){
                        switch (ParkingRequestFlowType.fromCode(flowMode)) {
                            case QUEQUE:
                                // This local name shadows the field and is read from the screen.
                                // The queue flow sends the request straight away, but only with a
                                // non-empty name; mAddressId may still be null here.
                                String username = mTvUserName.getText().toString().trim();
                                if (!Utils.isNullString(username)){
                                    mHandler.requestParkingCard(mParkingLotDTO.getId(), plateNumber, username, carSeriesId, carSeriesName, carBrand, carColor, mCardTypeId, mAddressId, mInvoiceType, null, "");
                                }
                                break;
                            case SEMI_AUTOMATIC:
                            case INTELLIGENT:
                                // The semi-automatic and intelligent flows pass the form to a
                                // follow-up screen through the shared bundle; addressId falls back
                                // to 0L, and invoiceType is written only when one is set.
                                bundle.putString("json", mJson);
                                bundle.putString("plateNumber", plateNumber);
                                bundle.putString("name", this.username);
                                bundle.putLong("carSeriesId", carSeriesId);
                                bundle.putString("carSeriesName", carSeriesName);
                                bundle.putString("carBrand", carBrand);
                                bundle.putString("carColor", carColor);
                                bundle.putString("cardTypeId", mCardTypeId);
                                bundle.putSerializable("addressId",mAddressId != null ? mAddressId : 0L);
                                if (mInvoiceType != null) {
                                    bundle.putLong("invoiceType", mInvoiceType);
                                }
                                // The agreement screen comes first only when the config is loaded,
                                // its agreement flag equals SUPPORT and an agreement URL is
                                // present.
                                if (mParkingRequestCardConfigDTO != null
                                        && mParkingRequestCardConfigDTO.getCardAgreementFlag() != null
                                        && mParkingRequestCardConfigDTO.getCardAgreementFlag().byteValue() == ParkingConfigFlag.SUPPORT.getCode()
                                        && !Utils.isNullString(mParkingRequestCardConfigDTO.getCardAgreementUrl())) {
                                    bundle.putString("cardAgreement",mParkingRequestCardConfigDTO.getCardAgreementUrl());
                                    AgreementActivity.actionActivity(this, bundle);
                                }else {
                                    // The lot's data list holds the license entries to upload,
                                    // starting at index 1. The progress indicator is hidden when
                                    // exactly one license is needed; with no licenses the card is
                                    // requested directly.
                                    final ArrayList<String> licenses = (ArrayList<String>) mParkingLotDTO.getData();
                                    if (CollectionUtils.isNotEmpty(licenses)){
                                        bundle.putStringArrayList("licenses", licenses);
                                        bundle.putInt("index", 1);
                                        bundle.putInt("progress_visible", licenses.size() == 1 ? View.GONE : View.VISIBLE);
                                        UploadLicenseActivity.actionActivity(ApplyCardActivity.this, bundle, null);
                                    }else {
                                        mHandler.requestParkingCard(mParkingLotDTO.getId(), plateNumber, this.username, carSeriesId, carSeriesName, carBrand, carColor, mCardTypeId,mAddressId != null ? mAddressId : 0L, mInvoiceType,null,"");
                                    }
                                }
                                break;
                        }
                    }
                }

                // Unlocks the inputs one second after this response on every path; mBrandContainer
                // only supplies the view to post the task on.
                mBrandContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setEnabledView(true);
                    }
                }, 1000);
            }
            break;

            case 2000: { // request parking card
                // How the card request completes also depends on the flow mode. Each handled
                // branch broadcasts the finish action (which this activity's own receiver also
                // catches) and then closes the screen.
                Integer flowMode = mParkingLotDTO.getFlowMode();
                if (flowMode != null) {
                    switch (ParkingRequestFlowType.fromCode(flowMode)) {
                        case QUEQUE:
                            ParkingCardRequestDTO cardRequestDTO = ((RequestParkingCardRestResponse) response).getResponse();
                            // The queue flow shows the result screen with the ranking only when
                            // the response carries one; without a ranking the screen stays open.
                            if (cardRequestDTO != null && cardRequestDTO.getRanking() != null) {
                                ParkApplyResultActivity.actionActivity(ApplyCardActivity.this, String.valueOf(cardRequestDTO.getRanking()));

                                Intent intent = new Intent("com.taltevo.android.kexin.upload.finish");
                                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                                finish();
                            }
                            break;
                        case SEMI_AUTOMATIC:
                        case INTELLIGENT:
                            ParkingCardRequestDTO dto = ((RequestParkingCardRestResponse) response).getResponse();
                            // The bundle still holds the form values from the 9999 step; the
                            // progress indicator is hidden before the success screen opens.
                            bundle.putInt("progress_visible", View.GONE);
                            UploadSuccessActivity.actionActivity(ApplyCardActivity.this, bundle);

                            Intent intent = new Intent("com.taltevo.android.kexin.upload.finish");
                            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                            finish();
                            break;
                    }
                }

            }
            break;

            case 2001: { // card request config
                mParkingRequestCardConfigDTO = ((GetParkingRequestCardConfigRestResponse) response).getResponse();
                // The tip is hidden unless the config exists, its tip flag equals SUPPORT and the
                // tip text is non-empty.
                if (mParkingRequestCardConfigDTO == null || mParkingRequestCardConfigDTO.getCardRequestTipFlag() == null
                        || mParkingRequestCardConfigDTO.getCardRequestTipFlag().byteValue() != ParkingConfigFlag.SUPPORT.getCode()
                        || Utils.isNullString(mParkingRequestCardConfigDTO.getCardRequestTip())) {
                    mTvCardRequestTip.setVisibility(View.GONE);
                } else {
                    mTvCardRequestTip.setText(mParkingRequestCardConfigDTO.getCardRequestTip());
                }
            }
            break;
        }
    }

    /**
     * Closes this screen when the finish action is broadcast locally, whether by this activity or
     * by another screen in the upload flow.
     */
    private BroadcastReceiver mPaySuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Releases the receiver and the EventBus subscription that onCreate registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPaySuccessReceiver);
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Scroll offset applied to the container; it builds up over repeated layout passes while the
     * keyboard is shown and resets to 0 when it hides.
     */
    private int scrollToPosition = 0;
    /**
     * Adds a global layout listener to root that scrolls it on each layout pass. Example: root
     * height 1920 and visible bottom 1100 give a hidden height of 820, more than 150, so the
     * keyboard counts as shown. A field at y 1000 with height 100 then gives 1000 + 100 + 45 -
     * 1100 = 45, and 45 is added to the offset.
     */
    private void autoScrollView(final View root, final View scrollToView){
        ViewTreeObserver viewTreeObserver = root.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                //获取root在窗体的可视区域
                root.getWindowVisibleDisplayFrame(rect);
                //获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
                int rootInvisibleHeight = root.getRootView().getHeight() - rect.bottom;
                //若不可视区域高度大于150，则键盘显示
                if(rootInvisibleHeight > 150){
                    //获取scrollToView在窗体的坐标,location[0]为x坐标, location[1]为y坐标
                    int[] location = new int[2];
                    scrollToView.getLocationInWindow(location);
                    //计算root滚动高度,使scrollToView在可见区域
                    int scrollHeight = (location[1] + scrollToView.getHeight()+45) - rect.bottom;
                    scrollToPosition = scrollToPosition + scrollHeight;
                }else{
                    //键盘隐藏
                    scrollToPosition = 0;
                }
                // Applied on every pass, so when the keyboard hides the offset of 0 scrolls the
                // container back to the top.
                root.scrollTo(0, scrollToPosition);
            }
        });
    }

    /**
     * Listens for the same action this activity broadcasts after a successful card request.
     */
    private void initReceiver() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(mPaySuccessReceiver, new IntentFilter("com.taltevo.android.kexin.upload.finish"));
    }

    /**
     * Locks or unlocks the plate, brand and color inputs. The apply button and the invoice row are
     * handled separately.
     */
    private void setEnabledView(boolean enabled){
        mTvCarAreaPrefix.setEnabled(enabled);
        mTvCarAreaCode.setEnabled(enabled);
        mEtCarNo.setEnabled(enabled);
        mTvBrand.setEnabled(enabled);
        mEtColor.setEnabled(enabled);
        mBrandContainer.setEnabled(enabled);
    }

    /**
     * Shows a toast and returns false when the plate contains any character the pattern rejects.
     */
    public boolean checkLicensePlate(String plateNumber) {
        if (!isLetterDigitOrChinese(plateNumber)){
            ToastManager.showToastShort(this, "只能输入中文、字母和数字");
            return false;
        }
        return true;
    }

    /**
     * Accepts one or more ASCII letters, digits or characters in the U+4E00–U+9FA5 range. "12345"
     * passes; "12-34", "12 34" and an empty string fail.
     */
    public static boolean isLetterDigitOrChinese(String str){
        String regex = "^[a-z0-9A-Z\u4e00-\u9fa5]+$";
        return str.matches(regex);
    }
}
