/* STAND-IN for the Baidu Map SDK (com.baidu.mapapi), which is not served: only the members the app calls. */
package com.baidu.mapapi.map;

public class UiSettings {
    boolean gesturesEnabled = true;

    public void setAllGesturesEnabled(boolean enabled) {
        // Only records the flag here, while the Baidu SDK turns every map gesture on or off.
        gesturesEnabled = enabled;
    }
}
