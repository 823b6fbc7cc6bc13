/*
 * Static helpers shared by the park tests. They sign in a user, click with the clock moved
 * forward, read text from the activity and from the top dialog, find views by their text, and take
 * the next started intent. All of them work on the paused main looper and on Robolectric's latest
 * dialog, so they see only the most recently shown dialog.
 */
package com.taltevo.android.vendor.modual.park;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.TestSupport;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.user.UserInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Shared steps of the park tests: the signed-in user, clicks past the debounce, dialogs and started screens. */
public final class ParkTests {

    private ParkTests() {
    }

    public static void signIn() {
        // Uid 7 is saved in the preferences and in the user cache so that the two agree. The
        // cached nickname later shows up as the plate owner on submitted applications.
        LocalPreferences.saveUid(RuntimeEnvironment.getApplication(), 7);
        LocalPreferences.saveToken(RuntimeEnvironment.getApplication(), "token");
        LocalPreferences.saveAccount(RuntimeEnvironment.getApplication(), "13800138000");
        UserCacheSupport.update(RuntimeEnvironment.getApplication(), GsonHelper.fromJson("{\"id\":7,\"nickName\":\"小张\"}", UserInfo.class));
    }

    /** Clicks once the debounce interval of the last click has passed. */
    public static void click(View view) {
        // Moving the clock 600 ms forward runs pending tasks and clears any click debounce. This
        // lets tests call click() back to back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        // Idling after the click runs the work it posted, so dialogs, toasts and intents already
        // exist when click() returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The message of the dialog on top, or null. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog stays the latest one, so the isShowing check makes it count as no
        // dialog. The waits in the tests depend on this.
        if (dialog == null || !dialog.isShowing()) return null;
        TextView message = dialog.findViewById(android.R.id.message);
        // A dialog without a standard message view, such as a list or a bottom sheet, also gives
        // null.
        return message == null ? null : message.getText().toString();
    }

    public static void dialogButton(int which) {
        // This assumes the top dialog is an appcompat AlertDialog.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which));
    }

    /** Taps the row with this text in the dialog on top (a bottom sheet). */
    public static void dialogRow(String title) {
        // The row must be visible, because find() skips views that are not shown.
        click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), title));
    }

    public static View find(View view, String text) {
        // The search is depth-first and returns the first shown TextView, in child order, whose
        // text equals the given text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits for the next screen the activity starts and checks its class. */
    public static Intent started(Activity activity, Class<?> screen) {
        // A one-element array holds the intent because a lambda cannot assign to a local variable.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so successive calls go through the
        // started screens in order.
        TestSupport.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // The wait may end with null. The error then also reports the latest toast, which often
        // explains why no screen was started.
        if (next[0] == null || !next[0].getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + ", got " + next[0] + ", toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        return next[0];
    }
}
