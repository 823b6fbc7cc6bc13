/* STAND-IN for the Baidu Map SDK (com.baidu.mapapi), which is not served: only the members the app calls. */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) {
        // Decodes nothing, unlike the SDK; a bad id fails only when TextureMapView draws.
        return new BitmapDescriptor(resId);
    }
}
