/*
 * Base screen. onCreate reads the title from the "displayName" extra, enables up and registers
 * EventBus. onDestroy hides the progress dialog, cancels the screen's requests and unregisters.
 * Menu clicks are debounced, then offered to onOptionsItemMildSelected, whose base version closes
 * the screen on home/up. A reentrancy flag lets a subclass call onOptionsItemSelected from inside
 * its own handler. The one progress dialog is created lazily and reused.
 */
package com.taltevo.android.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;

/**
 * Base of the app's screens: action bar with title ("displayName" extra) and up button, the
 * blocking progress dialog, requests tied to the screen, debounced menu clicks and EventBus
 * registration for screens with @Subscribe methods.
 */
public class BaseFragmentActivity extends AppCompatActivity {
    public static final String KEY_DISPLAY_NAME = "displayName";
    private static final long MENU_CLICK_INTERVAL = 500;

    protected String mActionBarTitle;
    private ProgressDialog mProgressDialog;
    /**
     * Cleared by setSupportHomeButtonFinish(false) for screens that handle up themselves.
     */
    private boolean mHomeButtonFinish = true;
    private long mLastMenuClick;
    /**
     * True only while onOptionsItemMildSelected runs; marks calls back into onOptionsItemSelected
     * from there.
     */
    private boolean mInMildSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) mActionBarTitle = getIntent().getStringExtra(KEY_DISPLAY_NAME);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (mActionBarTitle != null) actionBar.setTitle(mActionBarTitle);
        }
        EventBusRegistrar.register(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the window goes away, so the dialog is not left on a destroyed screen.
        hideProgress();
        RestRequestManager.cancelAll(this);
        EventBusRegistrar.unregister(this);
        super.onDestroy();
    }

    public void executeRequest(Request request) {
        RestRequestManager.addRequest(request, this);
    }

    public void executeCancel(Request request) {
        if (request != null) request.cancel();
    }

    public void showProgress() {
        showProgress(null);
    }

    public void showProgress(String message) {
        // No dialog is shown on a screen that is closing.
        if (isFinishing()) return;
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            // A touch outside does not dismiss the blocking dialog.
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        // A null message gets the default loading text. When the dialog is already up, only its
        // text changes.
        mProgressDialog.setMessage(message == null ? "加载中..." : message);
        if (!mProgressDialog.isShowing()) mProgressDialog.show();
    }

    public void showWaitingDialog() {
        showProgress("请稍候...");
    }

    public void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
    }

    public boolean isProgressShowing() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    /** Hides the soft keyboard of the focused view. */
    public void hideSoftInputFromWindow() {
        android.view.View focus = getCurrentFocus();
        android.view.inputmethod.InputMethodManager imm =
                (android.view.inputmethod.InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /** false: home/up does not finish the screen; the screen handles android.R.id.home itself. */
    public void setSupportHomeButtonFinish(boolean finish) {
        mHomeButtonFinish = finish;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Such an inner call skips the debounce: mLastMenuClick was just set, so the debounce
        // would swallow it. It also skips the Mild step, which would otherwise recurse endlessly.
        if (mInMildSelected) {
            // called back from a screen's onOptionsItemMildSelected: home/up still closes the screen
            if (item.getItemId() == android.R.id.home && mHomeButtonFinish) {
                onBackPressed();
                return true;
            }
            return super.onOptionsItemSelected(item);
        }
        long now = SystemClock.uptimeMillis();
        if (mLastMenuClick != 0 && now - mLastMenuClick < MENU_CLICK_INTERVAL) return true;
        mLastMenuClick = now;
        mInMildSelected = true;
        try {
            // The Mild step goes first, and the platform handles the item only when it returns
            // false.
            return onOptionsItemMildSelected(item) || super.onOptionsItemSelected(item);
        } finally {
            // finally clears the flag even when a handler throws, so later clicks are debounced
            // again.
            mInMildSelected = false;
        }
    }

    /** Debounced menu click; the base finishes on home/up unless that was switched off. */
    public boolean onOptionsItemMildSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && mHomeButtonFinish) {
            // Up goes through onBackPressed, so any back handling of the screen applies to up as
            // well.
            onBackPressed();
            return true;
        }
        return false;
    }
}
