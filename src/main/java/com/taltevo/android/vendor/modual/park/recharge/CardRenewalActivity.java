/*
 * Shows the renewal screen for one monthly parking card and starts payment for the renewal.
 * actionActivity packs the card JSON and the config values into the Intent. onCreate builds the
 * views, wires the clicks and calls loadData, which parses the card, fills the static fields and
 * sends the invoice-type and renewal-info requests through mHandler. Responses return through the
 * handler's onComplete to onRequestComplete, which renders the quote, stores invoice types, passes
 * a created order to ZlPayManager or redirects to a pay URL. Payment notifications arrive as
 * PaymentNotifyEvent and are acted on only once an order id is stored.
 */
package com.taltevo.android.vendor.modual.park.recharge;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.pay.PaymentNotifyEvent;
import com.taltevo.android.pay.ZlPayManager;
import com.taltevo.android.pay.ZlPayOrderInfoDTO;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitTextView;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.vendor.modual.park.ParkHandler;
import com.taltevo.android.vendor.modual.park.util.OrganizationHelper;
import com.taltevo.android.vendor.modual.park.util.ParkUtil;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.order.CommonOrderDTO;
import com.taltevo.rest.parking.CreateParkingRechargeGeneralOrderRestResponse;
import com.taltevo.rest.parking.CreateParkingRechargeOrderRestResponse;
import com.taltevo.rest.parking.GetExpiredRechargeInfoRestResponse;
import com.taltevo.rest.parking.ListParkingInvoiceTypesRestResponse;
import com.taltevo.rest.parking.ParkingCardDTO;
import com.taltevo.rest.parking.ParkingConfigFlag;
import com.taltevo.rest.parking.ParkingExpiredRechargeInfoDTO;
import com.taltevo.rest.parking.ParkingInvoiceTypeDTO;
import com.taltevo.rest.parking.ParkingSupportOnlinePaidStatus;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * 月卡续费
 */
public class CardRenewalActivity extends BaseFragmentActivity {

    /**
     * With the pattern "#.##", trailing zeros are dropped and at most two decimals are kept, so
     * 30.0 prints as "30" and 12.5 as "12.5".
     */
    private static final DecimalFormat format = new DecimalFormat("#.##");
    /**
     * Per-instance formatter with a Chinese year-month-day pattern, used both for the current
     * expiry (endTime) and for the end period after renewal.
     */
    private final SimpleDateFormat SDF = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

    private FrameLayout mFrameRoot;
    private LinearLayout mContentContainer;
    private UiSceneView mUiSceneView;
    private TextView mTvOwnerName;
    private TextView mTvPlateNumber;
    private TextView mTvCardType;
    private TextView mTvStartPeriod;
    private TextView mTvPrice;
    private ImageView mImgDiscount;
    private TextView mTvOriginalPrice;
    private TextView mTvEndPeriod;
    private View mDivider;
    private LinearLayout mInvoiceContainer;
    private TextView mTvInvoiceType;
    private SubmitTextView mBtnConfirm;
    private TextView mTvTips;
    private AppCompatImageView mParkingFeePrice;
    /**
     * Points at the live instance: set in onCreate and cleared in onDestroy.
     */
    public static CardRenewalActivity mActivity;
    private String json;
    private String monthlyDiscount;
    /**
     * These three boxed extras may be null; each flag is compared with
     * ParkingConfigFlag.SUPPORT.getCode(), and null counts as not supported.
     */
    private Byte monthlyDiscountFlag;
    private Byte invoiceFlag;
    private Long endTime;
    /**
     * Null until invoice types load or the user picks one; becomes 0 when the no-invoice item is
     * chosen. It is passed as-is when the recharge order is created.
     */
    private Long mInvoiceType;
    /**
     * Set only when the order response for id 1004 arrives; while it is null, onPaymentNotifyEvent
     * ignores every event.
     */
    private Long mOrderId;


    /**
     * Replaced by the list from the id 1014 response, which may be null; callers check it with
     * CollectionUtils.isNotEmpty, and that check accepts null.
     */
    private List<ParkingInvoiceTypeDTO> mParkingInvoiceTypeDTOs = new ArrayList<>();
    private AlertDialog mAlertDialog;
    private BottomDialog mInvoiceDialog;
    /**
     * Renewal quote from the id 2005 response; when it is null the confirm button shows the back
     * label and closes the screen.
     */
    private ParkingExpiredRechargeInfoDTO dto;

    /**
     * Parsed from the "json" extra in loadData; supplies the lot id, plate, owner and card number
     * to every request and to the order.
     */
    private ParkingCardDTO parkingCardDTO;

    public static void actionActivity(Context context, String json, String monthlyDiscount, Byte monthlyDiscountFlag, Byte invoiceFlag, Long endTime) {
        // The Byte and Long arguments bind to putExtra(String, Serializable), because that
        // overload needs no unboxing. This is why loadData reads them back with
        // getSerializableExtra, and null values pass through unchanged.
        Intent intent = new Intent(context, CardRenewalActivity.class);
        intent.putExtra("json", json);
        intent.putExtra("monthlyDiscount", monthlyDiscount);
        intent.putExtra("monthlyDiscountFlag", monthlyDiscountFlag);
        intent.putExtra("invoiceFlag", invoiceFlag);
        intent.putExtra("endTime", endTime);
        // With FLAG_ACTIVITY_SINGLE_TOP, starting this screen while it is already on top reuses
        // that instance instead of creating a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * 请求处理类
     */
    private ParkHandler mHandler = new ParkHandler(this) {

        @Override
        public void onStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            // Request 1003 reports loading failure on QUIT only, as DONE also follows a success.
            // Success is rendered from request 2005 in onRequestComplete, which sets LOADING_SUCCESS.
            switch (request.getId()) {
                case 1003:
                    switch (state) {
                        case RUNNING:

                            break;
                        case QUIT:
                            mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                            break;
                    }
                    break;
                // Order requests 1004 and 2033 put the confirm button into state 2 while running
                // and back to state 1 on DONE or QUIT, so the button follows the request in
                // flight.
                case 1004:
                    switch (state) {
                        case RUNNING:

                            mBtnConfirm.updateState(2);
                            break;
                        case DONE:
                        case QUIT:

                            mBtnConfirm.updateState(1);
                            break;
                    }
                    break;
                case 2033:
                    switch (state) {
                        case RUNNING:
                            mBtnConfirm.updateState(2);
                            break;
                        case DONE:
                        case QUIT:
                            mBtnConfirm.updateState(1);
                            break;
                    }
                    break;
            }
        }

        // Handles only ids 1003, 1004 and 2033 and returns true for them: a failed 1003 shows the
        // load-failure scene, and a failed order resets the button. It returns false for any other
        // id.
        @Override
        public boolean onError(RestRequestBase request, int restCode, String errorMsg) {
            switch (request.getId()) {
                case 1003:
                    mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                    return true;
                case 1004:
                    mBtnConfirm.updateState(1);
                    return true;
                case 2033:
                    mBtnConfirm.updateState(1);
                    return true;
                default:
                    break;
            }
            return false;
        }

        @Override
        public void progressHide() {

        }

        @Override
        public void progressShow() {

        }

        @Override
        public void requestForResult(RequestHandler.OnRequestForResultListener listener,
                                     Intent intent, int requestCode) {

        }

        // call, cancel and onComplete forward to the activity's executeRequest, executeCancel and
        // onRequestComplete, so all request traffic passes through this handler.
        @Override
        public void call(Request request) {
            executeRequest(request);
        }

        @Override
        public void cancel(Request request) {
            executeCancel(request);
        }

        @Override
        public void onComplete(RestRequestBase request, RestResponseBase response) {
            onRequestComplete(request, response);
        }
    };

    /**
     * Dispatches on request id, casting each response to the type that id returns: 2005 renewal
     * info, 1004 recharge order, 1014 invoice types, 2033 general order with a pay URL.
     */
    private void onRequestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case 2005:
                this.dto = ((GetExpiredRechargeInfoRestResponse) response).getResponse();
                if (this.dto != null) {
                    if (this.dto.getPrice() != null) {
                        // The price is written only when it is non-null; for example 150.5 shows
                        // as "¥150.5".
                        mTvPrice.setText("¥" + format.format(this.dto.getPrice()));
                    }
                    if (monthlyDiscountFlag != null && monthlyDiscountFlag == ParkingConfigFlag.SUPPORT.getCode()) {
                        // 显示续充折后价格
                        if (this.dto.getOriginalPrice() != null) {
                            String oldPrice = "原价：¥" + format.format(this.dto.getOriginalPrice());
                            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(oldPrice);
                            // The span starts at index 3 because the three-character label
                            // occupies indices 0 to 2, so only the "¥" and the amount are struck
                            // through; an original price of 200 is struck from "¥200".
                            spannableStringBuilder.setSpan(new StrikethroughSpan(), 3, oldPrice.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            mTvOriginalPrice.setText(spannableStringBuilder);
                        } else {
                            mTvOriginalPrice.setText("");
                        }
                        // When the discount flag is on, the view is shown even with empty text;
                        // otherwise INVISIBLE hides it but keeps its layout space.
                        mTvOriginalPrice.setVisibility(View.VISIBLE);
                    } else {
                        mTvOriginalPrice.setVisibility(View.INVISIBLE);
                    }


                    // The post-renewal line is written only when both the rate name and the end
                    // period exist; otherwise it keeps its layout text.
                    if (!Utils.isNullString(this.dto.getRateName()) && this.dto.getEndPeriod() != null) {
                        mTvEndPeriod.setText("续充" + this.dto.getRateName() + "，续充后有效日期：" + SDF.format(this.dto.getEndPeriod()));
                    }
                    // The button label follows the same dto null check that the click handler uses
                    // to choose between ordering and closing.
                    mBtnConfirm.setText("确定");
                } else {
                    mBtnConfirm.setText("返回");
                }
                // The success scene is shown even when dto is null, so the user sees the card
                // details and the back button instead of an error.
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
                break;
            case 1004:
                CommonOrderDTO commonOrderDTO = ((CreateParkingRechargeOrderRestResponse) response).getResponse();
                if (commonOrderDTO != null) {
                    // An empty or null order number stores 0L. This still makes mOrderId non-null,
                    // so payment events are handled afterwards.
                    mOrderId = Utils.isNullString(commonOrderDTO.getOrderNo()) ? 0L : Long.parseLong(commonOrderDTO.getOrderNo());
                    ZlPayOrderInfoDTO orderInfoDTO = new ZlPayOrderInfoDTO();
                    orderInfoDTO.orderType = commonOrderDTO.getOrderType();
                    orderInfoDTO.subject = commonOrderDTO.getSubject();
                    orderInfoDTO.body = commonOrderDTO.getBody();
                    // totalFee is converted to text with String.valueOf before being handed to the
                    // payment DTO.
                    orderInfoDTO.totalFee = String.valueOf(commonOrderDTO.getTotalFee());
                    orderInfoDTO.orderNo = commonOrderDTO.getOrderNo();
                    orderInfoDTO.signature = commonOrderDTO.getSignature();
                    orderInfoDTO.appKey = commonOrderDTO.getAppKey();
                    orderInfoDTO.timestamp = commonOrderDTO.getTimestamp();
                    orderInfoDTO.randomNum = commonOrderDTO.getRandomNum();
                    ZlPayManager.getInstance().pay(this, orderInfoDTO);
                }
                break;
            case 1014:
                this.mParkingInvoiceTypeDTOs = ((ListParkingInvoiceTypesRestResponse) response).getResponse();
                if (CollectionUtils.isNotEmpty(mParkingInvoiceTypeDTOs)) {
                    // The first invoice type is preselected, so mInvoiceType has a value before
                    // the user opens the picker. An empty or null list hides the section that
                    // loadData had shown.
                    ParkingInvoiceTypeDTO dto = mParkingInvoiceTypeDTOs.get(0);
                    mInvoiceType = dto.getId();
                    mTvInvoiceType.setText(dto.getName());
                    mDivider.setVisibility(View.VISIBLE);
                } else {
                    mDivider.setVisibility(View.GONE);
                    mInvoiceContainer.setVisibility(View.GONE);
                }
                break;
            case 2033:
                // The pay URL is opened through UrlHandler.redirect with this activity as the
                // context.
                String payUrl = ((CreateParkingRechargeGeneralOrderRestResponse) response).getResponse().getPayUrl();
                UrlHandler.redirect(CardRenewalActivity.this, payUrl);
                break;
        }
    }

    private MildClickListener mMildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            switch (v.getId()) {
                case R.id.btn_confirm:
                    // A null quote means nothing can be renewed; otherwise the card's
                    // online-payment status decides between the not-supported dialog and creating
                    // an order.
                    if (dto != null) {
                        // 判断是否支持线上续费
                        if (parkingCardDTO.getIsSupportOnlinePaid() != null
                                && parkingCardDTO.getIsSupportOnlinePaid() == ParkingSupportOnlinePaidStatus.NOTSUPPORT.getCode()) {
                            // 不可在线支付
                            if (mAlertDialog == null) {
                                // The dialog is built on first use and reused. Its button
                                // dismisses it and closes the screen unless the screen is already
                                // finishing.
                                mAlertDialog = new AlertDialog.Builder(CardRenewalActivity.this)
                                        .setTitle(R.string.dialog_title_hint)
                                        .setMessage("抱歉，该车牌号不支持线上支付。")
                                        .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                if (!CardRenewalActivity.this.isFinishing()) {
                                                    CardRenewalActivity.this.finish();
                                                }
                                            }
                                        })
                                        .create();
                            }
                            mAlertDialog.show();
                        } else {
                            // The order uses the card's identity fields, the quoted rate token,
                            // name, month count and price, the chosen invoice type (possibly null
                            // or 0) and the current community id.
                            mHandler.createParkingRechargeOrder(parkingCardDTO.getParkingLotId(),
                                    parkingCardDTO.getPlateNumber(),
                                    parkingCardDTO.getPlateOwnerName(),
                                    parkingCardDTO.getPlateOwnerPhone(),
                                    parkingCardDTO.getCardNumber(),
                                    dto.getRateToken(),
                                    dto.getRateName(),
                                    dto.getMonthCount(),
                                    dto.getPrice(),
                                    null,
                                    mInvoiceType,
                                    CommunityHelper.getCommunityId());
                        }
                    } else{
                        finish();
                    }
                    break;
                case R.id.invoice_container:
                    // Opening the picker does nothing when no invoice types are loaded.
                    if (!CollectionUtils.isNotEmpty(mParkingInvoiceTypeDTOs)) {
                        break;
                    }
                    // The picker is built once from the list at first open. Each item id is the
                    // type id narrowed to int, and a final id-0 no-invoice item is added, so later
                    // changes to the list do not show in it.
                    if (mInvoiceDialog == null) {
                        ArrayList<BottomDialogItem> items = new ArrayList<>();
                        for (ParkingInvoiceTypeDTO dto : mParkingInvoiceTypeDTOs) {
                            items.add(new BottomDialogItem(dto.getId().intValue(), dto.getName()));
                        }
                        items.add(new BottomDialogItem(0, "不需要发票"));
                        mInvoiceDialog = new BottomDialog(CardRenewalActivity.this, items, new InvoiceTypeChooseListener());
                    }
                    mInvoiceDialog.show();
                    break;
            }
        }
    };

    private class InvoiceTypeChooseListener implements BottomDialog.OnBottomDialogClickListener {
        @Override
        public void onClick(BottomDialogItem item) {
            // Items with this id are not selectable invoice types
            if (item.id == BottomDialog.ID_CANCEL) {
                return;
            }
            // The chosen id is widened back to long; picking the no-invoice item stores 0L. The
            // cancel branch above returns without dismissing the dialog.
            mInvoiceType = (long) item.getId();
            mTvInvoiceType.setText(item.getTitle());
            mInvoiceDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_renewal);
        // Views must exist before listeners are attached and before loadData writes into them, so
        // these three calls run in this order.
        mActivity = this;

        initView();
        initListener();
        loadData();
    }

    private void initView() {

        mFrameRoot = (FrameLayout) findViewById(R.id.frame_root);
        mContentContainer = (LinearLayout) findViewById(R.id.content_container);
        // UiSceneView wraps the content container, and its view is added to the root frame so it
        // can switch between loading, failure and content scenes.
        mUiSceneView = new UiSceneView(this, mContentContainer);
        mUiSceneView.setEmptyMsg(R.string.empty_hint_text);
        mFrameRoot.addView(mUiSceneView.getView());

        mTvOwnerName = (TextView) findViewById(R.id.tv_owner_name);
        mTvPlateNumber = (TextView) findViewById(R.id.tv_plate_number);
        mTvCardType = (TextView) findViewById(R.id.tv_card_type);
        mTvStartPeriod = (TextView) findViewById(R.id.tv_start_period);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mImgDiscount = (ImageView) findViewById(R.id.img_discount);
        mTvOriginalPrice = (TextView) findViewById(R.id.tv_original_price);
        mTvEndPeriod = (TextView) findViewById(R.id.tv_end_period);
        mDivider = findViewById(R.id.divider);
        mInvoiceContainer = (LinearLayout) findViewById(R.id.invoice_container);
        mTvInvoiceType = (TextView) findViewById(R.id.tv_invoice_type);
        mBtnConfirm = (SubmitTextView) findViewById(R.id.btn_confirm);
        mTvTips = (TextView) findViewById(R.id.tv_tips);
        mParkingFeePrice = (AppCompatImageView) findViewById(R.id.parking_fee_price);

        // The fee icon's background is tinted with the theme color.
        TintUtils.tintViewBackground(mParkingFeePrice, ContextCompat.getColor(this, R.color.sdk_color_theme));
    }

    private void initListener() {
        mBtnConfirm.setOnClickListener(mMildClickListener);
        mInvoiceContainer.setOnClickListener(mMildClickListener);
    }

    private void loadData() {

        Intent intent = getIntent();
        json = intent.getStringExtra("json");
        parkingCardDTO = GsonHelper.fromJson(json, ParkingCardDTO.class);
        monthlyDiscount = intent.getStringExtra("monthlyDiscount");
        monthlyDiscountFlag = (Byte) intent.getSerializableExtra("monthlyDiscountFlag");
        invoiceFlag = (Byte) intent.getSerializableExtra("invoiceFlag");
        endTime = (Long) intent.getSerializableExtra("endTime");

        if (endTime != null) {
            // Shows the card's current expiry, taken from the endTime extra, when one was passed.
            mTvStartPeriod.setText("有效日期至" + SDF.format(endTime));
        }
        // The tip is shown only when the discount text is non-empty and the flag equals SUPPORT; a
        // discount of "9" is inserted into the tip as "9折".
        if (Utils.isNullString(monthlyDiscount) || monthlyDiscountFlag == null ||
                ParkingConfigFlag.SUPPORT.getCode() != monthlyDiscountFlag) {
            mTvTips.setVisibility(View.GONE);
        } else {
            mTvTips.setText("注：线上充值月卡可享" + monthlyDiscount + "折优惠");
        }

        // 设置折扣标识是否显示
        if (monthlyDiscountFlag != null && monthlyDiscountFlag == ParkingConfigFlag.SUPPORT.getCode()) {
            mImgDiscount.setVisibility(View.VISIBLE);
        } else {
            mImgDiscount.setVisibility(View.GONE);
        }

        // 设置发票项布局是否显示, 默认没有发票
        if (invoiceFlag != null && invoiceFlag == ParkingConfigFlag.SUPPORT.getCode()) {
            mDivider.setVisibility(View.VISIBLE);
            mInvoiceContainer.setVisibility(View.VISIBLE);
            // Invoice types are requested only when invoicing is supported; the id 1014 response
            // may hide the section again.
            mHandler.listParkingInvoiceTypes(parkingCardDTO.getParkingLotId());
        } else {
            mDivider.setVisibility(View.GONE);
            mInvoiceContainer.setVisibility(View.GONE);
        }

        String name = "";
        // getPlateOwnerName() is checked for null and then trimmed before the null-or-empty check.
        // The name falls back to the organization contact name and then to the cached
        // user's nickname.
        if (parkingCardDTO.getPlateOwnerName() != null && !Utils.isNullString(parkingCardDTO.getPlateOwnerName().trim())) {
            name = parkingCardDTO.getPlateOwnerName().trim();
        } else if (!Utils.isNullString(OrganizationHelper.getContactName())) {
            name = OrganizationHelper.getContactName().trim();
        } else if (UserCacheSupport.get(this) != null && !Utils.isNullString(UserCacheSupport.get(this).getNickName())) {
            name = UserCacheSupport.get(this).getNickName().trim();
        }

        // The owner name is masked. A one-character name becomes "*". A three-character name is
        // passed to ParkUtil.replace with position 1, since name was already trimmed and its
        // length minus 2 is 1.
        if (!Utils.isNullString(name)) {
            int length = name.trim().length();
            if (length == 1) {
                mTvOwnerName.setText("*");
            } else if (length > 1) {
                mTvOwnerName.setText(ParkUtil.replace(name, name.length() - 2, '*'));
            }
        } else {
            mTvOwnerName.setVisibility(View.GONE);
        }

        if (!Utils.isNullString(parkingCardDTO.getPlateNumber())) {
            // A space is inserted after the first two characters of the plate, so "AB12345" shows
            // as "AB 12345".
            mTvPlateNumber.setText(parkingCardDTO.getPlateNumber().substring(0, 2) + " " + parkingCardDTO.getPlateNumber().substring(2));
        }
        if (!Utils.isNullString(parkingCardDTO.getCardType())) {
            mTvCardType.setText(parkingCardDTO.getCardType());
        }

        // The renewal quote is requested last. Its response drives the price, the period, the
        // button label and the success scene.
        mHandler.getExpiredRechargeInfo(parkingCardDTO.getParkingLotId(), parkingCardDTO.getPlateNumber());
    }

    /**
     * Delivered on the main thread. Status 0 opens the result screen with mode 1, the lot id and
     * the order id, then closes this screen. Status -2 shows the cancelled-payment message and -1
     * the failed-payment message. Any other status gets no response.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaymentNotifyEvent(PaymentNotifyEvent event) {
        if (mOrderId != null) {
            if (event.getStatus() == 0) {
                CardRechargeResultActivity.actionActivity(this, 1, parkingCardDTO.getParkingLotId(), mOrderId);
                finish();
            } else if (event.getStatus() == -2) {
                new AlertDialog.Builder(this)
                        .setMessage("您已取消支付")
                        .setPositiveButton("我知道了", null)
                        .create()
                        .show();
            } else if (event.getStatus() == -1) {
                new AlertDialog.Builder(this)
                        .setMessage("支付失败，请重试")
                        .setPositiveButton("我知道了", null)
                        .create()
                        .show();
            }
        }
    }

    /**
     * Clears the static reference so it no longer points at this destroyed instance.
     */
    protected void onDestroy() {
        super.onDestroy();
        mActivity = null;
    }

}
