/* STAND-IN for the Baidu Map SDK (com.baidu.mapapi), which is not served: only the members the app calls. */
package com.baidu.mapapi.map;

/** A marker image: the drawable resource it was made from. */
public class BitmapDescriptor {
    /**
     * Holds only the resource id; the Baidu SDK's descriptor holds the decoded bitmap.
     */
    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
