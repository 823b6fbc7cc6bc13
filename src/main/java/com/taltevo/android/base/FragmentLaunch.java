/*
 * Generic host screen. launch puts the fragment's class name and arguments into the intent. On
 * first creation, onCreate builds that fragment through the FragmentFactory and shows it in the
 * content view. On re-creation it leaves restoring to the fragment manager.
 */
package com.taltevo.android.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/** The screen that hosts a fragment named by class, with the launch Bundle as its arguments. */
public class FragmentLaunch extends BaseFragmentActivity {
    public static final String KEY_FRAGMENT_NAME = "key_fragment_name";
    public static final String KEY_ARGS = "key_args";
    private static final int CONTAINER_ID = android.R.id.content;

    public static void launch(Context context, String fragmentName, Bundle args) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra(KEY_FRAGMENT_NAME, fragmentName);
        if (args != null) {
            // Sent twice: nested under KEY_ARGS for the fragment, and flattened so the screen's
            // own onCreate can read extras such as "displayName" for the title.
            intent.putExtra(KEY_ARGS, args);
            intent.putExtras(args);
        }
        // A start from a non-activity context needs a new task.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After re-creation the fragment manager has already restored the fragment, and replacing
        // it would lose its state.
        if (savedInstanceState != null) return;
        String name = getIntent().getStringExtra(KEY_FRAGMENT_NAME);
        if (name == null) {
            finish();
            return;
        }
        Bundle args = getIntent().getBundleExtra(KEY_ARGS);
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), name);
        // An empty Bundle rather than null, so the fragment's getArguments is never null.
        fragment.setArguments(args == null ? new Bundle() : args);
        // commitNow, so getFragment returns the fragment as soon as onCreate is done.
        getSupportFragmentManager().beginTransaction().replace(CONTAINER_ID, fragment).commitNow();
    }

    public Fragment getFragment() {
        return getSupportFragmentManager().findFragmentById(CONTAINER_ID);
    }
}
