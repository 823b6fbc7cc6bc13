/*
 * Adds nothing to FragmentTabHost: both constructors pass straight to it and no method is
 * overridden, so all tab behaviour comes from FragmentTabHost.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentTabHost;

/** Tabs whose fragments are created only when their tab is first selected (FragmentTabHost's way). */
@SuppressWarnings("deprecation")
public class LazyLoadFragmentTabHost extends FragmentTabHost {

    public LazyLoadFragmentTabHost(Context context) {
        super(context);
    }

    public LazyLoadFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
