/*
 * Hands a trimmed phone number to the system dialer through an ACTION_DIAL intent.
 */
package com.taltevo.android.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Phone actions. */
public class DeviceUtils {

    /** Opens the dialer with the number (the user places the call). */
    public static void call(Context context, String phone) {
        if (phone == null) return;
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws,
        // so the flag is added only in that case.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
