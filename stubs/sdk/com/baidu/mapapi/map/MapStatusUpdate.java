/* STAND-IN for the Baidu Map SDK (com.baidu.mapapi), which is not served: only the members the app calls. */
package com.baidu.mapapi.map;

/** A change of the map's view: a new target (may be null) and zoom. */
public class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
