/*
 * Shows the user's smart cards as swipeable pages over a blurred background. Each card comes from
 * the stored user config: one page for the main smart card, plus one page per standalone handler.
 * onCreate reads the config and builds the card list, then sizes the pager from the screen width.
 * If any cards exist, it slides the content up and only then hands the full list to the adapter
 * and reveals the page indicator. While the screen is resumed, a timer redraws the adapter every
 * 30 seconds, and a screenshot listener (once storage permission is granted) can turn on a tip.
 * Event bus posts switch the blur on at open and off at finish, and incoming events reload the
 * config or jump back to the first card.
 */
package com.taltevo.android.card;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.card.adapter.SmartCardViewPagerAdapter;
import com.taltevo.android.card.event.BlurringViewVisibleEvent;
import com.taltevo.android.card.event.CardCollectionEvent;
import com.taltevo.android.card.event.UpdateUserConfigEvent;
import com.taltevo.android.card.request.SmartCardBarcodeVerifyRequest;
import com.taltevo.android.card.request.SmartCardVerifyRequest;
import com.taltevo.android.router.Router;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.sdk.widget.indicator.HorizontalStripeIndicator;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.GetUserConfigAfterStartupResponse;
import com.taltevo.rest.user.SmartCardBarcodeVerifyRestResponse;
import com.taltevo.rest.user.SmartCardHandler;
import com.taltevo.rest.user.SmartCardInfo;
import com.taltevo.rest.user.SmartCardVerifyCommand;
import com.taltevo.rest.user.SmartCardVerifyResponse;
import com.taltevo.rest.user.SmartCardVerifyRestResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Listens for the storage permission request made in initListener, and receives state changes and
 * results of the debug verify requests sent from the adapter's test callbacks.
 */
public class SmartCardActivity extends BaseFragmentActivity implements PermissionUtils.PermissionListener, RestCallback {

    /**
     * Checked in onActivityResult, where a RESULT_OK under this code turns on the screenshot tip.
     */
    public static final int REQUEST_CODE = 1;
    /**
     * Set on the debug verify requests so onRestComplete can choose the response type to cast to
     * and onRestStateChanged can choose the progress text.
     */
    private static final int REST_ID_VERIFY_BAR_CODE = 1;
    private static final int REST_ID_VERIFY_QR_CODE = 2;

    /**
     * Positions in the config's base item list: the wallet button reads the item at SETTING_INDEX
     * and the key button the item at DES_INDEX.
     */
    private static final int SETTING_INDEX = 0;
    private static final int DES_INDEX = 1;

    /**
     * Created in onResume and cancelled and set to null in onPause, so a new timer is made on each
     * resume.
     */
    private Timer timer;
    private Toolbar toolbar;
    private ViewPager viewPager;
    private ScrollView scrollView;
    private View layoutContent;
    private HorizontalStripeIndicator indicator;

    /**
     * Pages to show, rebuilt in place by initCardList; when it is not empty, index 0 holds the
     * main card and any standalone handlers follow in config order.
     */
    private List<CardModel> cardModels = new ArrayList<>();

    /**
     * Stays null until storage permission is known to be granted; onResume and onPause both check
     * for null before starting or stopping it.
     */
    private ScreenShotListenManager screenShotListenManager;
    private SmartCardViewPagerAdapter viewPagerAdapter;

    /**
     * Opens the screen with no transition animation; the cast means the caller must pass an
     * Activity as the context.
     */
    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, SmartCardActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    /**
     * Route target for "smart-card/index". It copies any extras into the intent and overrides the
     * transition only when the context is an Activity, so non-activity contexts can also call it.
     */
    @com.taltevo.android.annotation.Router(value = "smart-card/index")
    public static void actionActivity(Context context, Bundle extra) {
        Intent intent = new Intent(context, SmartCardActivity.class);
        if (extra != null) {
            intent.putExtras(extra);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * Config snapshot read by initData. The click handlers and the more dialog read base items and
     * the description link from it, and each checks first for a null config and null card info.
     */
    private GetUserConfigAfterStartupResponse configAfterStartupResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_card_new);
        // Sets this window to full brightness while the screen is shown.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = 1F;
        getWindow().setAttributes(lp);
        // initData must run before initViews, because initViewPager reads cardModels to decide
        // whether to finish and which card to show first.
        initData();
        initViews();
        // No cards: the screen has already closed, so no blur, slide-in or permission request follows.
        if (isFinishing()) return;
        initToolbar();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The manager exists only after storage permission is granted; before that, screenshots
        // are not watched.
        if (null != screenShotListenManager) {
            screenShotListenManager.startListen();
        }

        //每30秒刷新一次卡片
        timer = new Timer();
        // A delay of 0 makes the first redraw immediate. The task runs on the timer's own thread,
        // so it posts notifyDataSetChanged to the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (null != viewPagerAdapter) {
                            viewPagerAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }, 0, 30 * 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for REQUEST_CODE shows the tip; any other result leaves it unchanged.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            if (viewPagerAdapter != null) {
                viewPagerAdapter.setShowScreenshotTip(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

    private void initData() {
        // If there is no stored config or no card info, cardModels ends up empty, and
        // initViewPager then finishes the screen.
        configAfterStartupResponse = CardPreferences.getUserConfig(SmartCardActivity.this);
        initCardList();
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        layoutContent = findViewById(R.id.layout_content);
        indicator = (HorizontalStripeIndicator) findViewById(R.id.indicator);

        // The config button's visibility comes from a boolean resource, so it follows the resource
        // configuration rather than runtime data.
        boolean isShowConfig = getResources().getBoolean(R.bool.is_show_smart_card_config_btn);
        View smartCardConfig = findViewById(R.id.layout_config_btn);
        smartCardConfig.setVisibility(isShowConfig ? View.VISIBLE : View.GONE);

        initViewPager();
        initAnimation();
    }

    private void initViewPager() {
        //初始化二维码和条形码高度
        int qrHeight = DensityUtils.displayWidth(this) * 45 / 100;
        // Example: for a 1080 px wide display, qrHeight = 1080*45/100 = 486 and barHeight =
        // (1080-80)/3 = 333. cardHeight is the smart_card_height dimension plus both, and the
        // pager is set to exactly that height. qrHeight multiplies before dividing, so the integer
        // division drops only the remainder.
        int barHeight = (DensityUtils.displayWidth(this) - 80) / 3;
        int cardHeight = (int) getResources().getDimension(R.dimen.smart_card_height) + qrHeight + barHeight;

        viewPagerAdapter = new SmartCardViewPagerAdapter(SmartCardActivity.this, scrollView);
        viewPagerAdapter.setQrHeight(qrHeight);
        viewPagerAdapter.setBarHeight(barHeight);
        viewPagerAdapter.setCardHeight(cardHeight);

        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        layoutParams.height = cardHeight;
        viewPager.setLayoutParams(layoutParams);

        // Test callbacks are wired only in debuggable builds; they pass the card code to the
        // barcode or QR verify request.
        if (StaticUtils.isDebuggable()) {
            viewPagerAdapter.setTestCallback(new SmartCardViewPagerAdapter.TestCallback() {
                @Override
                public void testBarCode(String cardCode) {
                    testBarCodeReq(cardCode);
                }

                @Override
                public void testQrCode(String cardCode) {
                    testQrCodeReq(cardCode);
                }
            });
        }

        // With no cards, the screen finishes here and the pager never gets an adapter.
        if (CollectionUtils.isEmpty(cardModels)) {
            finish();
            return;
        }

        //配置adapter
        viewPagerAdapter.setSmartCardModel(cardModels.get(0));
        // Only the first card is given to the adapter at this point; the full list is passed after
        // the slide-in animation ends. A limit of 1 keeps one page on each side of the current
        // page alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPageMargin(DensityUtils.dp2px(SmartCardActivity.this, 12));
        viewPager.setAdapter(viewPagerAdapter);
    }

    private void initAnimation() {
        // Needed because initViews calls this right after initViewPager, which may already have
        // finished the screen.
        if (isFinishing()) return;
        //虚化界面
        EventBus.getDefault().post(new BlurringViewVisibleEvent(true));

        //框自下而上动画
        final View root = findViewById(R.id.root);
        // Waits for the first pre-draw so root and toolbar have measured heights. It removes
        // itself so the animation starts once, and returns true so that frame still draws.
        root.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                root.getViewTreeObserver().removeOnPreDrawListener(this);

                //根据布局的高度，
                final int startY = root.getHeight();
                // startY = root height puts the content just below the visible area. Example: with
                // a 168 px toolbar at density 3, endY = 168+15 = 183 and middleY = 168+15-30 =
                // 153. The top margin moves up past the rest position to 153, then settles at 183.
                final int middleY = toolbar.getHeight() + DensityUtils.dp2px(SmartCardActivity.this, 5) - DensityUtils.dp2px(SmartCardActivity.this, 10);
                final int endY = toolbar.getHeight() + DensityUtils.dp2px(SmartCardActivity.this, 5);

                // The same LayoutParams object is changed on every frame and set again so the
                // scroll view lays out at the new top margin; the cast requires the scroll view's
                // parent to be a RelativeLayout.
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
                ValueAnimator valueAnimator = ValueAnimator.ofInt(startY, middleY, endY);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        layoutParams.topMargin = (int) animation.getAnimatedValue();
                        scrollView.setLayoutParams(layoutParams);
                    }
                });
                // Runs 50 ms after the slide-in ends. It sets the indicator count, fades it in
                // only when there is more than one card, hands the full list to the adapter, and
                // starts syncing the indicator to page changes.
                valueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        //延迟加载指示器
                        viewPager.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                indicator.setCount(cardModels.size());
                                // INVISIBLE rather than GONE keeps the indicator's space in the
                                // layout when there is a single card.
                                indicator.setVisibility(cardModels.size() > 1 ? View.VISIBLE : View.INVISIBLE);

                                if (cardModels.size() > 1) {
                                    Animation fadeInAnimation = AnimationUtils.loadAnimation(SmartCardActivity.this, R.anim.fade_in);
                                    indicator.startAnimation(fadeInAnimation);
                                }
                                viewPagerAdapter.setCardModels(cardModels);
                                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                    }

                                    @Override
                                    public void onPageSelected(int position) {
                                        // Only page selection is handled; it keeps the indicator's
                                        // current index equal to the shown page.
                                        indicator.setCurrentIndex(position);
                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int state) {

                                    }
                                });
                            }
                        }, 50);
                    }
                });
                // Runs for 350 ms and speeds up toward the end.
                valueAnimator.setDuration(350);
                valueAnimator.setInterpolator(new AccelerateInterpolator());
                valueAnimator.start();
                return true;
            }
        });
    }


    private void initListener() {
        // Without storage permission, this requests it with code 2, which onPermissionGranted
        // matches. After a grant, the manager is created there, and listening starts in onResume.
        if (!PermissionUtils.hasPermissionForStorage(this)) {
            PermissionUtils.requestPermissions(this, PermissionUtils.PERMISSION_STORAGE, 2);
        } else {
            initScreenshotListener();
        }

        // One shared listener handles all four views: the toolbar and content area close the
        // screen, and the wallet and key buttons open config items.
        toolbar.setOnClickListener(mildClickListener);
        layoutContent.setOnClickListener(mildClickListener);
        findViewById(R.id.layout_wallet).setOnClickListener(mildClickListener);
        findViewById(R.id.layout_key).setOnClickListener(mildClickListener);
    }

    private void initScreenshotListener() {
        // The null check keeps a single manager if this runs more than once, for example from both
        // initListener and a later grant.
        if (null == screenShotListenManager) {
            screenShotListenManager = ScreenShotListenManager.newInstance(this);
            screenShotListenManager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
                public void onShot(String imagePath) {
                    // The tip is shown when the screenshot is taken on page 0, the main card, and
                    // hidden on any other page.
                    viewPagerAdapter.setShowScreenshotTip(viewPager.getCurrentItem() == 0);
                }
            });
        }
    }

    private void initToolbar() {
        // The title is set empty and the close icon replaces the default up arrow.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationIcon(R.drawable.selector_card_navigation_close);
    }

    private void initCardList() {

        // Clearing first stops a reload from onUpdateUserConfigEvent from adding duplicate pages.
        // Example: card info with two standalone handlers gives three pages, the main card at 0
        // and the handlers at 1 and 2. Without card info, no pages are added at all.
        cardModels.clear();
        if (configAfterStartupResponse != null && configAfterStartupResponse.getSmartCardInfo() != null) {
            SmartCardInfo smartCardInfo = configAfterStartupResponse.getSmartCardInfo();
            CardModel cardModel = new CardModel();
            cardModel.setSmartCardId(smartCardInfo.getSmartCardId());
            cardModel.setSmartCardKey(smartCardInfo.getSmartCardKey());
            cardModel.setSmartCardHandlers(smartCardInfo.getSmartCardHandlers());
            cardModels.add(cardModel);


            if (CollectionUtils.isNotEmpty(smartCardInfo.getStandaloneHandlers())) {

                for (SmartCardHandler standaloneHandler : smartCardInfo.getStandaloneHandlers()) {
                    CardModel c = new CardModel();
                    c.setStandaloneHandler(standaloneHandler);
                    cardModels.add(c);
                }
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // A cancelled Timer cannot schedule again, so it is dropped and onResume makes a new one;
        // purge removes the cancelled task from the queue.
        if (null != timer) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        if (null != screenShotListenManager) {
            // Stops screenshot watching while the screen is not in front.
            screenShotListenManager.stopListen();
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        //存储权限
        if (requestCode == 2) {
            // Matches code 2 from initListener; grants for other codes do nothing here.
            initScreenshotListener();
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        // Any denial shows the app's permission dialog and passes along the same request code.
        PermissionUtils.showPermissionDialog(R.string.flavor_app_name, SmartCardActivity.this, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionUtils returns true for results it handles; any other result goes to the
        // superclass.
        if (PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first avoids duplicate items if the menu is created again.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_more, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_more);
        menuItem.setIcon(ContextCompat.getDrawable(this, R.drawable.selector_card_navigation_more));
        return true;
    }

    private MildClickListener mildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            switch (v.getId()) {
                case R.id.tool_bar:
                case R.id.layout_content:
                    finish();
                    break;
                case R.id.layout_wallet:
                    // The wallet button opens base item 0's route only when the list has at least
                    // one item with a non-empty URL. In every other case, it opens a fixed
                    // placeholder page.
                    if (configAfterStartupResponse != null && configAfterStartupResponse.getSmartCardInfo() != null
                            && configAfterStartupResponse.getSmartCardInfo().getBaseItems() != null && configAfterStartupResponse.getSmartCardInfo().getBaseItems().size() > 0
                            && !Utils.isNullString(configAfterStartupResponse.getSmartCardInfo().getBaseItems().get(SETTING_INDEX).getRouterUrl())) {
                        Router.open(SmartCardActivity.this, configAfterStartupResponse.getSmartCardInfo().getBaseItems().get(SETTING_INDEX).getRouterUrl());
                    } else {
                        UrlHandler.redirect(SmartCardActivity.this, "https://app.example/mobile/static/stay_tuned/index.html");
                    }
                    break;
                case R.id.layout_key:
                    // The key button reads index 1, so the list needs at least two items;
                    // otherwise it opens the same placeholder page.
                    if (configAfterStartupResponse != null && configAfterStartupResponse.getSmartCardInfo() != null
                            && configAfterStartupResponse.getSmartCardInfo().getBaseItems() != null && configAfterStartupResponse.getSmartCardInfo().getBaseItems().size() > 1
                            && !Utils.isNullString(configAfterStartupResponse.getSmartCardInfo().getBaseItems().get(DES_INDEX).getRouterUrl())) {
                        Router.open(SmartCardActivity.this, configAfterStartupResponse.getSmartCardInfo().getBaseItems().get(DES_INDEX).getRouterUrl());
                    } else {
                        UrlHandler.redirect(SmartCardActivity.this, "https://app.example/mobile/static/stay_tuned/index.html");
                    }
                    break;
            }
        }
    };

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        // The more item opens the bottom dialog; any other item goes to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_more:
                showMoreDialog();
                return true;
            default:
                break;
        }
        return super.onOptionsItemMildSelected(item);
    }

    @Override
    public void finish() {
        // Also runs on the early finish for an empty card list, so the blur-off event is posted
        // even when no blur-on event was sent. The close transition slides the screen down.
        super.finish();
        //取消虚化背景
        EventBus.getDefault().post(new BlurringViewVisibleEvent(false));
        overridePendingTransition(R.anim.activity_close_enter, R.anim.dialog_bottom_out);
    }

    private void showMoreDialog() {
        ArrayList<BottomDialogItem> items = new ArrayList<>();
        // Item ids 0 and 1 are matched in the click handler below: 0 opens the settings screen and
        // 1 opens the description link.
        items.add(new BottomDialogItem(0, "一卡通设置", 0));
        items.add(new BottomDialogItem(1, "使用说明", 0));
        BottomDialog bottomDialog = new BottomDialog(this, items);
        bottomDialog.setOnBottomDialogClickListener(new BottomDialog.OnBottomDialogClickListener() {
            @Override
            public void onClick(BottomDialogItem item) {
                switch (item.getId()) {
                    case 0: {
                        SmartCardSettingsActivity.actionActivity(SmartCardActivity.this);
                    }
                    break;
                    case 1: {
                        //使用说明
                        if (configAfterStartupResponse != null && configAfterStartupResponse.getSmartCardInfo() != null)
                            UrlHandler.redirect(SmartCardActivity.this, configAfterStartupResponse.getSmartCardInfo().getSmartCardDescLink());
                    }
                    break;
                }
            }
        });
        bottomDialog.show();
    }

    private void testBarCodeReq(String cardCode) {
        // Builds a verify command from the card code, tags it with REST_ID_VERIFY_BAR_CODE so the
        // callbacks can recognise it, and runs it through the base class's executeRequest.
        SmartCardVerifyCommand cmd = new SmartCardVerifyCommand();
        cmd.setCardCode(cardCode);
        SmartCardBarcodeVerifyRequest request = new SmartCardBarcodeVerifyRequest(this, cmd);
        request.setId(REST_ID_VERIFY_BAR_CODE);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void testQrCodeReq(String cardCode) {
        // Same as the barcode test, but sends a QR verify request tagged REST_ID_VERIFY_QR_CODE.
        SmartCardVerifyCommand cmd = new SmartCardVerifyCommand();
        cmd.setCardCode(cardCode);
        SmartCardVerifyRequest request = new SmartCardVerifyRequest(this, cmd);
        request.setId(REST_ID_VERIFY_QR_CODE);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The request id decides which response class to cast to; a null response body shows no
        // dialog.
        switch (request.getId()) {
            case REST_ID_VERIFY_BAR_CODE: {
                SmartCardBarcodeVerifyRestResponse restResponse = (SmartCardBarcodeVerifyRestResponse) response;
                SmartCardVerifyResponse resp = restResponse.getResponse();
                if (resp != null) {
                    showTestResultDialog(resp.getVerifyResults());
                }
            }
            break;
            case REST_ID_VERIFY_QR_CODE: {
                SmartCardVerifyRestResponse restResponse = (SmartCardVerifyRestResponse) response;
                SmartCardVerifyResponse resp = restResponse.getResponse();
                if (resp != null) {
                    showTestResultDialog(resp.getVerifyResults());
                }
            }
            break;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // RUNNING shows progress with text chosen by request id, with a default for other ids;
        // both DONE and QUIT hide it.
        switch (state) {
            case RUNNING:
                if (request.getId() == REST_ID_VERIFY_BAR_CODE) {
                    showProgress("正在验证一维码");
                } else if (request.getId() == REST_ID_VERIFY_QR_CODE) {
                    showProgress("正在验证二维码");
                } else
                    showProgress();
                break;
            case DONE:
            case QUIT:
                hideProgress();
                break;
        }
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        return false;
    }

    private void showTestResultDialog(List<String> results) {
        // A null or empty list shows no dialog; otherwise each result goes on its own line of the
        // message.
        if (CollectionUtils.isEmpty(results)) return;
        StringBuilder message = new StringBuilder();
        for (String result : results) {
            message.append(result);
            message.append("\n");
        }
        new AlertDialog.Builder(this).setTitle("验证结果").setMessage(message.toString()).setNegativeButton("取消", null).create().show();
    }

    /**
     * Runs on the main thread. It reloads the config, rebuilds cardModels, and updates the
     * indicator and adapter without replaying the slide-in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserConfigEvent(UpdateUserConfigEvent event) {
        initData();
        indicator.setCount(cardModels.size());
        indicator.setVisibility(cardModels.size() > 1 ? View.VISIBLE : View.INVISIBLE);
        viewPagerAdapter.setCardModels(cardModels);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCardCollectiontEvent(CardCollectionEvent event) {
        // Jumps the pager back to page 0, the main card.
        viewPager.setCurrentItem(0);
    }
}
