/*
 * A single-method callback, so a lambda can implement it. code carries every entered digit as one
 * string.
 */
package com.taltevo.android.pay;

/** All digits of the password or SMS code are entered. */
public interface OnPasswordCompleteListener {
    void onPasswordComplete(String code);
}
