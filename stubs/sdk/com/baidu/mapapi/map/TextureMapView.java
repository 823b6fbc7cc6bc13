/* STAND-IN for the Baidu Map SDK (com.baidu.mapapi), which is not served: only the members the app calls. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A plain map area: a light background with each marker's image drawn at the centre (the target). */
public class TextureMapView extends FrameLayout {
    private final BaiduMap mMap = new BaiduMap(this);

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#E8EEF2"));
        setWillNotDraw(false);
    }

    public BaiduMap getMap() { return mMap; }

    public void showScaleControl(boolean show) {
    }

    public void showZoomControls(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        mMap.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Overlay overlay : mMap.getOverlays()) {
            if (!(overlay.options instanceof MarkerOptions) || ((MarkerOptions) overlay.options).icon == null) continue;
            Drawable pin = getContext().getResources().getDrawable(((MarkerOptions) overlay.options).icon.resId);
            int w = pin.getIntrinsicWidth(), h = pin.getIntrinsicHeight();
            // Pins all go tip-down at the view's centre, ignoring position and target; the SDK
            // places each marker at its own coordinates.
            pin.setBounds(getWidth() / 2 - w / 2, getHeight() / 2 - h, getWidth() / 2 + w / 2, getHeight() / 2);
            pin.draw(canvas);
        }
    }
}
