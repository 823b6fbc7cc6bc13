/*
 * Returns a new TypeSectionList on every call, so callers never share one instance.
 */
package com.taltevo.android.vendor.modual.accesscontrol.monitor.util;

import android.app.Activity;

import com.taltevo.android.contacts.widget.module.TypeSectionList;

/** The alert-kind section of the type filter. */
public class TypeUtil {
    public static TypeSectionList createSectionListRank(Activity activity) {
        return new TypeSectionList();
    }
}
