/*
 * Builds the pages of a swipeable card pager, where each page is a list whose header shows barcode
 * and QR images and whose rows show a handler's items. Page 0 is filled from the stored access and
 * pay switches plus a TOTP value made from the card key; every other page is filled from that
 * model's standalone handler. Code bitmaps are drawn in a one-shot pre-draw pass once the image
 * views have sizes, and tapping an image opens a landscape activity with the model serialized to
 * JSON. The height setters must run before pages are instantiated, and because getItemPosition
 * returns POSITION_NONE, each notifyDataSetChanged rebuilds every page. In debuggable builds,
 * tapping the icon or title re-encodes a code and decodes it on the thread pool for TestCallback.
 */
package com.taltevo.android.card.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.viewpager.widget.PagerAdapter;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.card.CardModel;
import com.taltevo.android.card.CardPreferences;
import com.taltevo.android.card.SmartCardBarCodeLandscapeActivity;
import com.taltevo.android.card.SmartCardQrCodeLandscapeActivity;
import com.taltevo.android.card.SmartCardUtils;
import com.taltevo.android.card.module.SmartCardModuleController;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.router.Router;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.support.qrcode.CodeUtils;
import com.taltevo.android.support.qrcode.Decoder;
import com.taltevo.android.support.qrcode.Encoder;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.user.SmartCardHandler;
import com.taltevo.rest.user.SmartCardHandlerItem;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class SmartCardViewPagerAdapter extends PagerAdapter {

    /**
     * Backing list that getCount sizes and instantiateItem indexes; setCardModels stores the
     * caller's list itself, so setSmartCardModel later clears and refills that same list.
     */
    private List<CardModel> cardModels = new ArrayList<>();
    private Context context;
    /**
     * Never reset, so the fade-in plays only on the first non-zero page instantiated during the
     * adapter's lifetime.
     */
    private boolean isFirst = true;

    /**
     * Only read in debuggable builds, both when attaching the icon and title listeners and when
     * reporting decoded text.
     */
    private TestCallback testCallback;

    /**
     * Drives the screenshot tip on page 0 only; other pages always hide it, and the
     * all-switches-off case forces this flag back to false.
     */
    private boolean isShowScreenshotTip;

    /**
     * Pixel sizes read at instantiation time, defaulting to 0 if unset: barHeight becomes the
     * barcode view height, qrHeight the width of the QR container, cardHeight the no-open tip
     * height and the image content height.
     */
    private int barHeight;
    private int qrHeight;
    private int cardHeight;

    /**
     * Outer scroller whose touch interception is suspended while a finger is on a page's list, so
     * the list can scroll inside it.
     */
    private ScrollView scrollView;

    public interface TestCallback {
        void testBarCode(String content);
        void testQrCode(String content);
    }

    public SmartCardViewPagerAdapter(Context context, ScrollView scrollView){
        this.context = context;
        this.scrollView = scrollView;
    }

    /**
     * Rebuilds all pages, since every page reports POSITION_NONE.
     */
    public void setCardModels(List<CardModel> cardModels){
        this.cardModels = cardModels;
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so the pager only picks up the single model at the next
     * notify.
     */
    public void setSmartCardModel(CardModel cardModel) {
        cardModels.clear();
        cardModels.add(cardModel);
    }

    public void setBarHeight(int barHeight) {
        this.barHeight = barHeight;
    }

    public void setQrHeight(int qrHeight) {
        this.qrHeight = qrHeight;
    }

    public void setCardHeight(int cardHeight) {
        this.cardHeight = cardHeight;
    }

    @Override
    public int getCount() {
        return cardModels.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Fixed value handed to the QR encoder for every page, independent of qrHeight, which only
        // sizes the container.
        int qrSize = 400;
        // Local copy so the handler-with-items case can switch just this page to WRAP_CONTENT
        // without touching the field.
        int cardHeight = this.cardHeight;

        View item = LayoutInflater.from(context).inflate(R.layout.layout_smart_card, container, false);

        ListView listView = item.findViewById(R.id.list_view);
        // Every event except ACTION_UP asks the ScrollView not to intercept, and ACTION_UP hands
        // control back; returning false leaves the ListView to handle the event as usual.
        View.OnTouchListener touchListener = new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    scrollView.requestDisallowInterceptTouchEvent(false);
                }else{
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        };
        listView.setOnTouchListener(touchListener);

        // The header becomes list row 0 once added, which is why the item click handler below
        // subtracts one from the position.
        View headerView = LayoutInflater.from(context).inflate(R.layout.layout_smart_card_header, listView, false);
        SmartCardExpandFunAdapter listAdapter = new SmartCardExpandFunAdapter(context);
        listView.addHeaderView(headerView);
        listView.setAdapter(listAdapter);
        RelativeLayout.LayoutParams listViewLayoutParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
        // Reset on each page so only the handler-with-items branch ends up with a top margin.
        listViewLayoutParams.topMargin = 0;

        FrameLayout layoutImg = headerView.findViewById(R.id.layout_img);
        View noOpenTipView = headerView.findViewById(R.id.no_open_tip);
        ViewGroup.LayoutParams noOpenTipViewLayoutParams = noOpenTipView.getLayoutParams();
        noOpenTipViewLayoutParams.height = cardHeight;
        noOpenTipView.setLayoutParams(noOpenTipViewLayoutParams);

        ImageView icCard = item.findViewById(R.id.ic_card);
        TextView tvTitleCard = item.findViewById(R.id.tv_title_card);
        View layoutScreenshotTip = item.findViewById(R.id.layout_screenshot_tip);
        View btnKnow = item.findViewById(R.id.btn_know);

        CardModel cardModel = cardModels.get(position);
        String barCode = null;
        String qrCode = null;

        // Read per instantiation, so a changed preference appears once pages are rebuilt by a
        // notify.
        boolean supportAccess = CardPreferences.isSupportAccess(context);
        boolean supportPay = CardPreferences.isSupportPay(context);


        if (cardModel != null) {
            View view = null;

            ImageView barImg = null;
            ImageView qrImg = null;

            // Position 0 always gets the smart-card layout, whatever the model holds.
            if (position == 0) {  //0 为智能卡

                icCard.setImageResource(R.drawable.card_title_mine_icon);
                tvTitleCard.setText("我的一卡通");

                noOpenTipView.setVisibility(View.GONE);
                layoutImg.setVisibility(View.VISIBLE);

                // One TOTP value feeds both the barcode and the QR content for this page.
                String cardQrCode = SmartCardUtils.createKeyTOTP(cardModel.getSmartCardKey());

                @StringRes int idStringTip = 0;

                // Both switches on and pay-only share the barcode-plus-QR layout and differ only
                // in tip text; access-only gets the QR-only layout with no barcode; all off leaves
                // idStringTip at 0.
                if (supportAccess && supportPay) {
                    // 支持 门禁 && 支付
                    idStringTip = R.string.show_smart_card_to_pay_or_access;
                    view = LayoutInflater.from(context).inflate(R.layout.layout_smart_card_main_img_content, layoutImg, false);
                    barImg = view.findViewById(R.id.img_bar);
                    barCode = SmartCardUtils.getBarCode(context, cardQrCode);

                } else if (supportAccess) {
                    // 支持 门禁
                    idStringTip = R.string.show_smart_card_to_access;
                    view = LayoutInflater.from(context).inflate(R.layout.layout_smart_card_only_qr_img_content, layoutImg, false);


                } else if (supportPay) {
                    // 仅 支持支付
                    idStringTip = R.string.show_smart_card_to_pay;
                    view = LayoutInflater.from(context).inflate(R.layout.layout_smart_card_main_img_content, layoutImg, false);
                    barImg = view.findViewById(R.id.img_bar);
                    barCode = SmartCardUtils.getBarCode(context, cardQrCode);

                } else {
                    // 智能卡全部关闭
                    view = LayoutInflater.from(context).inflate(R.layout.layout_smart_card_only_qr_img_content, layoutImg, false);

                    // The QR layout is still inflated and encoded in this case, but its frame is
                    // hidden and the no-open tip shown at cardHeight.
                    noOpenTipView.setVisibility(View.VISIBLE);
                    layoutImg.setVisibility(View.GONE);

                    // Clearing the field keeps the tip hidden on later rebuilds until
                    // setShowScreenshotTip(true) is called.
                    isShowScreenshotTip = false;
                }

                // Each page-0 branch inflates a layout assigned to view, so it is non-null here.
                qrImg = view.findViewById(R.id.img_qr);
                qrCode = SmartCardUtils.getQrCode(context, cardQrCode, cardModel.getSmartCardHandlers()
                        , supportAccess, supportPay);



                // 展示截图提示
                layoutScreenshotTip.setVisibility(isShowScreenshotTip ? View.VISIBLE : View.GONE);
                TextView tvSmartCartFuncTip = view.findViewById(R.id.tv_smart_cart_func_tip);
                tvSmartCartFuncTip.setVisibility(View.VISIBLE);
                // A value of 0 means no tip was chosen, which only happens when both switches are
                // off.
                if (idStringTip != 0) {
                    tvSmartCartFuncTip.setText(idStringTip);
                } else {
                    tvSmartCartFuncTip.setVisibility(View.GONE);
                }

            } else {
                // Writes the result of getBusinessHandler back into the model, so the JSON sent to
                // the landscape activities carries the replaced handler.
                cardModel.setStandaloneHandler(SmartCardModuleController.getBusinessHandler(cardModel.getStandaloneHandler(), false));
                SmartCardHandler smartCardHandler = cardModel.getStandaloneHandler();
                icCard.setImageResource(R.drawable.card_title_key_icon);

                noOpenTipView.setVisibility(View.GONE);
                // 业务卡不展示截图提示
                layoutScreenshotTip.setVisibility(View.GONE);

                // With a null handler, the title, qrCode and view stay unset, leaving an empty
                // image frame and no image click listeners.
                if (smartCardHandler != null) {
                    tvTitleCard.setText(smartCardHandler.getTitle());
                    qrCode = SmartCardUtils.getExtendQrCode(smartCardHandler);
                    List<SmartCardHandlerItem> items = smartCardHandler.getItems();
                    if (CollectionUtils.isNotEmpty(items)) { // 有items展示二维码和列表
                        view = LayoutInflater.from(context).inflate(R.layout.layout_smart_card_qr_and_list_img_content, layoutImg, false);
                        // 二维码
                        listViewLayoutParams.topMargin = (int) context.getResources().getDimension(R.dimen.smart_card_header_height);
                        listViewLayoutParams.bottomMargin = DensityUtils.dp2px(context, 24);

                        qrImg = view.findViewById(R.id.img_qr);

                        // 列表
                        listAdapter.setItems(items);
                        listView.setOnItemClickListener(new OnMildItemClickListener() {
                            @Override
                            public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The header occupies row 0, so adapter item n sits at list
                                // position n + 1.
                                SmartCardHandlerItem smartCardHandlerItem = listAdapter.getItem(position - 1);
                                if (smartCardHandlerItem != null) {
                                    String detailUrl = smartCardHandlerItem.getRouterUrl();
                                    Router.open(context, detailUrl);
                                }
                            }
                        });

                        // This page's image content then sizes to its content instead of the fixed
                        // cardHeight.
                        cardHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

                    } else { // 无items展示二维码
                        view = LayoutInflater.from(context).inflate(R.layout.layout_smart_card_only_qr_img_content, layoutImg, false);
                        qrImg = view.findViewById(R.id.img_qr);

                    }
                }

                // Only non-zero pages can trigger the fade-in.
                if (isFirst) {
                    isFirst = false;
                    Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                    item.startAnimation(anim);
                }
            }


            // Applied after both branches so either the new margins or the reset top margin take
            // effect.
            listView.setLayoutParams(listViewLayoutParams);

            // Null only on a non-zero page whose handler is null.
            if (view != null) {

                // Not every inflated layout has layout_qr, hence the null check.
                View layoutQrImg = view.findViewById(R.id.layout_qr);
                if (layoutQrImg != null) {
                    ViewGroup.LayoutParams layoutParams = layoutQrImg.getLayoutParams();
                    layoutParams.width = qrHeight;
                    layoutQrImg.setLayoutParams(layoutParams);
                }

                if (barImg != null) {
                    ViewGroup.LayoutParams layoutParams = barImg.getLayoutParams();
                    layoutParams.height = barHeight;
                    barImg.setLayoutParams(layoutParams);
                }

                // For example, cardHeight 600 adds the content at MATCH_PARENT by 600 px, while
                // the items case adds it at WRAP_CONTENT.
                layoutImg.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, cardHeight);
            }

            // Effectively final copies so the anonymous listeners below can capture them.
            ImageView finalBarImg = barImg;
            String finalQrCode = qrCode;

            String finalBarCode = barCode;
            ImageView finalQrImg = qrImg;

            // Bitmaps need measured view sizes, which exist by pre-draw time; removing the
            // listener first makes this run once per page.
            ViewTreeObserver vto = layoutImg.getViewTreeObserver();
            ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    layoutImg.getViewTreeObserver().removeOnPreDrawListener(this);

                    // If barHeight was left at 0 the barcode view measures 0 high and no barcode
                    // is drawn.
                    if (finalBarImg != null && !TextUtils.isEmpty(finalBarCode) && finalBarImg.getWidth() > 0 && finalBarImg.getHeight() > 0) {
                        Bitmap bitmap = Encoder.createBarcode(finalBarCode, finalBarImg.getWidth(), finalBarImg.getHeight(), false);
                        finalBarImg.setImageBitmap(bitmap);
                    }
                    if (finalQrImg != null && !TextUtils.isEmpty(finalQrCode)) {
                        Bitmap bitmap = Encoder.createQRCodeBitmap(finalQrCode, qrSize, 0, false, null, 0, false);
                        finalQrImg.setImageBitmap(bitmap);
                    }
                    // Returning true lets this frame draw normally.
                    return true;
                }
            };
            vto.addOnPreDrawListener(preDrawListener);

            // Clearing the flag notifies the pager, and POSITION_NONE makes every page rebuild
            // with the tip hidden.
            btnKnow.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    setShowScreenshotTip(false);
                }
            });

            if (finalBarImg != null) {
                finalBarImg.setOnClickListener(new MildClickListener() {
                    @Override
                    public void onMildClick(View v) {
                        // The model is serialized at click time; 1 is the request code passed
                        // through to the activity.
                        SmartCardBarCodeLandscapeActivity.actionActivityForResult(context
                                , GsonHelper.toJson(cardModel), finalBarCode, 1);
                    }
                });
            }
            if (finalQrImg != null) {
                finalQrImg.setOnClickListener(new MildClickListener() {
                    @Override
                    public void onMildClick(View v) {
                        SmartCardQrCodeLandscapeActivity.actionActivityForResult(context
                                , GsonHelper.toJson(cardModel), finalQrCode, 1);
                    }
                });
            }

            // Listeners are attached only if the callback was set before this page was
            // instantiated.
            if (StaticUtils.isDebuggable() && testCallback != null) {
                icCard.setOnClickListener(new MildClickListener() {
                    @Override
                    public void onMildClick(View v) {
                        // Re-encodes with the same inputs as the pre-draw pass instead of reading
                        // the displayed image, then decodes it to check the round trip.
                        if (finalBarImg != null && !TextUtils.isEmpty(finalBarCode) && finalBarImg.getWidth() > 0 && finalBarImg.getHeight() > 0) {
                            Bitmap bitmap = Encoder.createBarcode(finalBarCode, finalBarImg.getWidth(), finalBarImg.getHeight(), false);
                            test(bitmap);
                        }
                    }
                });

                tvTitleCard.setOnClickListener(new MildClickListener() {
                    @Override
                    public void onMildClick(View v) {
                        if (finalQrImg != null && !TextUtils.isEmpty(finalQrCode)) {
                            Bitmap bitmap = Encoder.createQRCodeBitmap(finalQrCode, qrSize, 0, false, null, 0, false);
                            test(bitmap);
                        }
                    }
                });
            }
        }

        container.addView(item);

        return item;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Forces ViewPager to destroy and re-create every page on each notify, since page content
        // is rebuilt rather than updated in place.
        return POSITION_NONE;
    }

    /**
     * The flag is read only when page 0 is instantiated, so the notify is what makes it visible.
     */
    public void setShowScreenshotTip(boolean showScreenshotTip) {
        isShowScreenshotTip = showScreenshotTip;
        notifyDataSetChanged();
    }

    /**
     * Decodes the bitmap off the caller's thread; a null result shows a short toast, a result
     * CodeUtils marks as QR goes to testQrCode, and any other result goes to testBarCode.
     */
    private void test(Bitmap bitmap) {
        ThreadPool.Job<Result> job = new ThreadPool.Job<Result>() {
            @Override
            public Result run(ThreadPool.JobContext jc) {
                // A null bitmap yields a null result, which ends in the toast path.
                if (bitmap == null) {
                    return null;
                }
                return Decoder.getInstance().handleCodeFormPhoto(bitmap);
            }
        };

        TaltevoApp.getThreadPool().submit(job, new FutureListener<Result>() {
            @Override
            public void onFutureDone(Future<Result> future) {
                Result result = future.get();
                if (result != null) {
                    String text = result.getText();
                    if (CodeUtils.isQrCode(result)) {
                        if (testCallback != null) {
                            testCallback.testQrCode(text);
                        }
                    } else {
                        if (testCallback != null) {
                            testCallback.testBarCode(text);
                        }
                    }
                } else {
                    ToastManager.showToastShort(context, "未能扫描到二维码/条码");
                }
            }
        }, true);
    }

    /**
     * Must be set before pages are instantiated to have any effect on their debug listeners.
     */
    public void setTestCallback(TestCallback testCallback) {
        this.testCallback = testCallback;
    }
}
