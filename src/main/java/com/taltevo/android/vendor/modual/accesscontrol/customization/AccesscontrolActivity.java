/*
 * Hosts BtAccessFragment in an activity of its own. actionActivity packs a display name and a
 * source type into the intent, and onCreate hands the source type to a new fragment. MykeyActivity
 * extends this screen and relies on the fragment being set up here.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.vendor.modual.accesscontrol.customization.fragment.BtAccessFragment;

/** The nearby doors (BtAccessFragment) in a screen of their own. */
public class AccesscontrolActivity extends BaseFragmentActivity {
    /**
     * Intent key for the source type, which is passed on to the fragment.
     */
    private static final String KEY_SOURCE_TYPE = "source_type";

    public static void actionActivity(Context context, String displayName, int sourceType, int flags) {
        Intent intent = new Intent(context, AccesscontrolActivity.class);
        intent.putExtra(KEY_DISPLAY_NAME, displayName);
        intent.putExtra(KEY_SOURCE_TYPE, sourceType);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context,
        // such as an application or service context.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accesscontrol);
        setTitle("附近门禁");
        // After a recreation, the fragment manager restores the fragment itself, so one is added
        // only on a first start; otherwise the screen would show two fragments.
        if (savedInstanceState == null) {
            BtAccessFragment fragment = BtAccessFragment.newInstance();
            // A missing extra gives source type 0.
            fragment.setSourceType(getIntent().getIntExtra(KEY_SOURCE_TYPE, 0));
            // commitNow attaches the fragment before onCreate returns, so it already exists when
            // subclass code after super.onCreate runs.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commitNow();
        }
    }
}
