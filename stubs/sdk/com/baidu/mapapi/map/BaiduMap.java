/* STAND-IN for the Baidu Map SDK (com.baidu.mapapi), which is not served: only the members the app calls. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** Keeps the map's state (target, zoom, overlays) and asks its view to redraw. */
public class BaiduMap {
    private final TextureMapView mView;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Overlay> mOverlays = new ArrayList<>();
    private LatLng mTarget;
    private float mZoom;
    private boolean mMyLocationEnabled;

    BaiduMap(TextureMapView view) {
        mView = view;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.status.target != null) mTarget = update.status.target;
        mZoom = update.status.zoom;
        mView.invalidate();
    }

    public void animateMapStatus(MapStatusUpdate update) {
        // Applies the change at once, with no animation, unlike the Baidu SDK, which animates to
        // the new status.
        setMapStatus(update);
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() { return mUiSettings; }

    public void clear() {
        mOverlays.clear();
        mView.invalidate();
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = new Overlay(options);
        mOverlays.add(overlay);
        mView.invalidate();
        return overlay;
    }

    public LatLng getTarget() { return mTarget; }

    public float getZoom() { return mZoom; }

    public List<Overlay> getOverlays() { return mOverlays; }
}
