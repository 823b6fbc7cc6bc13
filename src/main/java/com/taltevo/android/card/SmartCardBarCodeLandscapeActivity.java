/*
 * Builds the code bitmap once in onCreate from the "code" extra, and watches for screenshots only
 * between onResume and onPause. start is shared with the QR subclass, which overrides only
 * createCode. Without a screenshot the result is never set, so the caller gets the platform
 * default, RESULT_CANCELED.
 */
package com.taltevo.android.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.support.qrcode.Encoder;
import com.taltevo.android.utils.DensityUtils;

/**
 * A card's barcode full size in landscape (the manifest fixes the orientation). A tap closes it; a
 * screenshot taken here answers RESULT_OK, so the card screen shows its screenshot warning.
 */
public class SmartCardBarCodeLandscapeActivity extends BaseFragmentActivity {
    static final String KEY_CARD_MODEL = "card_model";
    static final String KEY_CODE = "code";

    private ScreenShotListenManager screenShotListenManager;

    public static void actionActivityForResult(Context context, String cardModelJson, String code, int requestCode) {
        start(context, SmartCardBarCodeLandscapeActivity.class, cardModelJson, code, requestCode);
    }

    /**
     * The context must be an Activity: it is cast to one to start for a result, and any other
     * context throws ClassCastException.
     */
    static void start(Context context, Class<?> screen, String cardModelJson, String code, int requestCode) {
        Intent intent = new Intent(context, screen);
        intent.putExtra(KEY_CARD_MODEL, cardModelJson);
        intent.putExtra(KEY_CODE, code);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.WHITE);
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        image.setOnClickListener(v -> finish());
        setContentView(image);
        // The longer display side becomes the width and the shorter the height, whatever the
        // current orientation; a 1080 × 1920 display gives 1920 × 1080.
        int width = Math.max(DensityUtils.displayWidth(this), DensityUtils.displayHeight(this));
        int height = Math.min(DensityUtils.displayWidth(this), DensityUtils.displayHeight(this));
        image.setImageBitmap(createCode(getIntent().getStringExtra(KEY_CODE), width, height));
        screenShotListenManager = ScreenShotListenManager.newInstance(this);
        // The listener only sets the result; the screen stays open until it is tapped.
        screenShotListenManager.setListener(path -> setResult(RESULT_OK));
    }

    protected Bitmap createCode(String code, int width, int height) {
        // A null code gives no bitmap, leaving a white screen. Otherwise the barcode takes 80% of
        // the width and half the height, for example 1536 × 540 on a 1920 × 1080 display.
        return code == null ? null : Encoder.createBarcode(code, width * 8 / 10, height / 2, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with stopListen in onPause, so the observer is registered only while this screen
        // is in front.
        screenShotListenManager.startListen();
    }

    @Override
    protected void onPause() {
        super.onPause();
        screenShotListenManager.stopListen();
    }
}
