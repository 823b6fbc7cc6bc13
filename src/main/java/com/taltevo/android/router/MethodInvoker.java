/*
 * Router calls it with the opening context and the parsed query Bundle instead of starting a
 * screen.
 */
package com.taltevo.android.router;

import android.content.Context;
import android.os.Bundle;

/** A route target that is a static method X.method(Context, Bundle). */
public interface MethodInvoker {
    void invoke(Context context, Bundle parameters);
}
