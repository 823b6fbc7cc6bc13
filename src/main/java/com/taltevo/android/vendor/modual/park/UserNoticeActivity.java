/*
 * Starter that opens the user-notice screen with summary, noticeContact and url as string extras;
 * null strings are stored as null.
 */
package com.taltevo.android.vendor.modual.park;

import android.content.Context;
import android.content.Intent;
import com.taltevo.android.base.BaseFragmentActivity;

/** The lot's notice to users and its contact. Opened by the park screens; this source holds only its starter. */
public class UserNoticeActivity extends BaseFragmentActivity {

    public static void actionActivity(Context context, String summary, String noticeContact, String url) {
        Intent intent = new Intent(context, UserNoticeActivity.class);
        intent.putExtra("summary", summary);
        intent.putExtra("noticeContact", noticeContact);
        intent.putExtra("url", url);
        // No NEW_TASK flag is added, so the context should be an Activity.
        context.startActivity(intent);
    }
}
