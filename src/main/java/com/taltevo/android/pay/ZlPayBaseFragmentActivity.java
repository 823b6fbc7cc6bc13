/*
 * Makes sure the pay manager singleton exists, and so is subscribed to its events, whenever a pay
 * screen is created. It also sends each screen's requests to the pay server, tagged with the
 * activity.
 */
package com.taltevo.android.pay;

import android.os.Bundle;

import com.android.volley.Request;
import com.taltevo.android.base.BaseFragmentActivity;

/** Base of the pay dialog screens: pay server requests, and the pay flow listening for their events. */
public class ZlPayBaseFragmentActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZlPayManager.getInstance();
    }

    public void executePayRequest(Request request) {
        ZlPayManager.executePayRequest(request, this);
    }
}
