/*
 * Starts the key-authorization screen with the records' JSON under the extra key "json"; onCreate
 * only sets the blank layout.
 */
package com.taltevo.android.vendor.modual.accesscontrol.userside;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;

/** A key's authorization records; opened with their JSON (ExtraKeyAuthInfoModel). */
public class AuthorizeInfoActivity extends BaseFragmentActivity {

    public static void actionActivity(Context context, String json) {
        context.startActivity(new Intent(context, AuthorizeInfoActivity.class).putExtra("json", json));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aclink_blank);
    }
}
