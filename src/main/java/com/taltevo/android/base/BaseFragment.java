/*
 * Base class that wires each fragment into its host screen. onCreate turns the menu on, applies
 * the "displayName" title and registers EventBus, and onDestroy cancels the fragment's requests
 * and unregisters. Progress calls are passed to the host only when it is a BaseFragmentActivity.
 * Menu clicks other than home are debounced before they reach onOptionsItemMildSelected, which
 * subclasses override.
 */
package com.taltevo.android.base;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;

/**
 * Base of the app's fragments: options menu on, debounced menu clicks, title on the host's action
 * bar ("displayName" argument), the host's progress dialog, requests tied to the fragment and
 * EventBus registration for fragments with @Subscribe methods.
 */
public class BaseFragment extends Fragment {
    /**
     * Milliseconds within which a second menu click is swallowed.
     */
    private static final long MENU_CLICK_INTERVAL = 500;

    protected String mActionBarTitle;
    /**
     * Uptime of the last accepted click; 0 means none yet.
     */
    private long mLastMenuClick;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment's menu callbacks are never called.
        setHasOptionsMenu(true);
        if (getArguments() != null) mActionBarTitle = getArguments().getString(BaseFragmentActivity.KEY_DISPLAY_NAME);
        // The fragment is attached by onCreate, so setTitle can reach the host's action bar.
        if (mActionBarTitle != null) setTitle(mActionBarTitle);
        EventBusRegistrar.register(this);
    }

    @Override
    public void onDestroy() {
        // Cancels every request that executeRequest queued with this fragment as tag, so no
        // response arrives for a destroyed fragment.
        RestRequestManager.cancelAll(this);
        EventBusRegistrar.unregister(this);
        super.onDestroy();
    }

    /**
     * Null before the view is created and after it is destroyed.
     */
    public View findViewById(int id) {
        View root = getView();
        return root == null ? null : root.findViewById(id);
    }

    /** The host's action bar, or null. */
    public ActionBar getSupportActionBar() {
        FragmentActivity activity = getActivity();
        return activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
    }

    public void setTitle(int resId) {
        setTitle(getString(resId));
    }

    public void setTitle(CharSequence title) {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        ActionBar actionBar = activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
        if (actionBar != null) actionBar.setTitle(title);
        // Sets the activity title too, so it still shows when the host has no support action bar.
        activity.setTitle(title);
    }

    public void executeRequest(Request request) {
        RestRequestManager.addRequest(request, this);
    }

    public void executeCancel(Request request) {
        // A null request is ignored.
        if (request != null) request.cancel();
    }

    public void showProgress() {
        showProgress(null);
    }

    public void showProgress(String message) {
        // When the host is not a BaseFragmentActivity, nothing is shown.
        if (getActivity() instanceof BaseFragmentActivity) ((BaseFragmentActivity) getActivity()).showProgress(message);
    }

    public void hideProgress() {
        if (getActivity() instanceof BaseFragmentActivity) ((BaseFragmentActivity) getActivity()).hideProgress();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home/up is never debounced and never reaches onOptionsItemMildSelected.
        if (item.getItemId() == android.R.id.home) return super.onOptionsItemSelected(item);
        long now = SystemClock.uptimeMillis();
        // Example: a click at 1000 ms passes, one at 1300 ms is swallowed (300 < 500) and returns
        // true as handled, and one at 1600 ms passes.
        if (mLastMenuClick != 0 && now - mLastMenuClick < MENU_CLICK_INTERVAL) return true;
        mLastMenuClick = now;
        return onOptionsItemMildSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Override to handle a debounced click; false lets the platform handle it.
     */
    public boolean onOptionsItemMildSelected(MenuItem item) {
        return false;
    }
}
