/*
 * A single shake flag, false until set.
 */
package com.taltevo.android.vendor.modual.accesscontrol.userside.model;

/** The user's "shake to open" setting. */
public class ShakeConfig {
    private boolean shake;

    public boolean isShake() { return shake; }
    public void setShake(boolean shake) { this.shake = shake; }
}
