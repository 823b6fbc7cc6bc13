/*
 * Launcher screen with static entry points that bring it to the front from anywhere.
 */
package com.taltevo.android.vendor.main;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/** The app's main screen (its content is not part of this source); the launcher activity. */
public class MainActivity extends AppCompatActivity {

    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP finishes the activities above an existing MainActivity in its task; NEW_TASK
        // lets a non-Activity context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** After sign-up or phone binding; the stored flag asks the main screen for the verify alert. */
    public static void actionActivityBySignUp(Context context) {
        // Starts the screen exactly as actionActivity does.
        actionActivity(context);
    }
}
