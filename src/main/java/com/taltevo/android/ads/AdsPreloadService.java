/*
 * Only logs a line; the context and bundle are ignored, so calling it has no other effect.
 */
package com.taltevo.android.ads;

import android.content.Context;
import android.os.Bundle;

import com.taltevo.android.developer.ELog;

/** Route target of this source's route table: ads are not part of this source, so there is nothing to preload. */
public class AdsPreloadService {

    public static void preload(Context context, Bundle bundle) {
        ELog.i("AdsPreloadService", "no ads to preload");
    }
}
