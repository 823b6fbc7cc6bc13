/*
 * Lets the user type a place, starting from an Address passed in, and returns it as an Address
 * extra in a RESULT_OK intent. Callers build the start intent with buildIntent and read
 * KEY_POI_INFO from the result.
 */
package com.taltevo.android.modual.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.modual.address.model.Address;

/** Picks a place: the result's "key_poi_info" is the Address. */
public class LocateByMapActivity extends BaseFragmentActivity {
    public static final String KEY_POI_INFO = "key_poi_info";

    /**
     * Both extras are optional: a null address opens an empty field and a null title adds no title
     * extra.
     */
    public static Intent buildIntent(Context context, Address address, String title) {
        Intent intent = new Intent(context, LocateByMapActivity.class);
        if (address != null) intent.putExtra(KEY_POI_INFO, address);
        if (title != null) intent.putExtra(KEY_DISPLAY_NAME, title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locate_by_map);
        final EditText input = findViewById(R.id.et_address);
        // The Address travels as a Serializable extra, so it is read back the same way and cast.
        Address given = (Address) getIntent().getSerializableExtra(KEY_POI_INFO);
        if (given != null) input.setText(given.getAddress());
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            Address address = new Address();
            address.setAddress(input.getText().toString().trim());
            // Returns a new Address holding only the trimmed text; no other field of the given
            // Address is carried over.
            setResult(RESULT_OK, new Intent().putExtra(KEY_POI_INFO, address));
            finish();
        });
    }
}
