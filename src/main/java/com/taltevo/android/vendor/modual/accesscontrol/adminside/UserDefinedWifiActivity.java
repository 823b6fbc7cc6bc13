/*
 * A form for entering a network name and password by hand, opened from the Wi-Fi list screen with
 * the device under the "device" extra. initView binds the two fields. The commit menu item reads
 * both as trimmed text and marks the item handled.
 */
package com.taltevo.android.vendor.modual.accesscontrol.adminside;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.ble.data.BleDevice;

public class UserDefinedWifiActivity extends BaseFragmentActivity {
private static final String EXTRA_DEVICE = "device";

    private EditText mEtName;
    private EditText mEtPwd;
    /**
     * Starts the form and plays the open animation. The context is cast to Activity, so it must be
     * one.
     */
    public static void actionActivity(Context context, BleDevice device){
        Intent intent = new Intent(context, UserDefinedWifiActivity.class);
        intent.putExtra(EXTRA_DEVICE, device);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_defined_wifi);
        initView();

    }

    private void initView() {
        mEtName = (EditText) findViewById(R.id.et_name);
        mEtPwd = (EditText) findViewById(R.id.et_pwd);

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_commit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_commit){
            String name = mEtName.getText().toString().trim();
            String pwd = mEtPwd.getText().toString().trim();


            return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

}
