/*
 * Lets the user type a place, posts it as an Address on the default EventBus and closes. The
 * answer comes back through the bus, not through a result intent.
 */
package com.taltevo.android.modual.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.modual.address.model.Address;

import org.greenrobot.eventbus.EventBus;

/** Picks a place; the chosen Address is posted on EventBus. */
public class LocateAddressActivity extends BaseFragmentActivity {

    public static void actionActivity(Context context, Bundle bundle, boolean forResult) {
        context.startActivity(new Intent(context, LocateAddressActivity.class).putExtras(bundle));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locate_address);
        final EditText input = findViewById(R.id.et_address);
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            Address address = new Address();
            // Only the trimmed text is set; every other Address field keeps its default.
            address.setAddress(input.getText().toString().trim());
            // Goes out on the default bus, so every subscriber registered for Address receives it,
            // not only the screen that opened this one.
            EventBus.getDefault().post(address);
            finish();
        });
    }
}
