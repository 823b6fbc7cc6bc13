/*
 * Opens the address list screen and starts a server reload of the user's addresses first. The list
 * shows the cached rows at once and updates when the reply refills the cache.
 */
package com.taltevo.android.modual.address;

import android.content.Context;
import android.os.Bundle;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.modual.address.fragment.AllAddressFragment;
import com.taltevo.android.modual.address.rest.ListUserRelatedAddressesRequest;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;

public class AddressOpenHelper {

    /** The user's addresses, where one is added and verified. */
    public static void actionActivity(Context context) {
        // A null bundle takes the default-title path below.
        actionActivity(context, null);
    }

    /** Route address/list: the address list, its cache refreshed from the server as it opens. */
    public static void actionActivity(Context context, Bundle bundle) {
        refresh(context);
        // A caller's bundle is reused and may gain a title; a null one is replaced by a fresh
        // bundle.
        Bundle args = bundle == null ? new Bundle() : bundle;
        // A title already set by the caller wins; only a missing one gets the default.
        if (!args.containsKey(BaseFragmentActivity.KEY_DISPLAY_NAME)) args.putString(BaseFragmentActivity.KEY_DISPLAY_NAME, "我的地址");
        FragmentLaunch.launch(context, AllAddressFragment.class.getName(), args);
    }

    /** Reloads the user's addresses into AddressCache (the lists follow the cache). */
    public static void refresh(Context context) {
        // Both the request and the queue call use the application context, so the reload does not
        // hold the screen that started it.
        RestRequestManager.addRequest(new ListUserRelatedAddressesRequest(context.getApplicationContext()).call(), context.getApplicationContext());
    }
}
