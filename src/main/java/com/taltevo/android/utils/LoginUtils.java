/*
 * Validates and formats what the sign-up and log-on screens collect: the region code as a picker
 * shows it ("+86"), the China mobile number and the password length. Each failed check toasts the
 * broken rule. Region strings are normalised by trimming and dropping "+", and anything that
 * cannot be parsed falls back to China's code 86.
 */
package com.taltevo.android.utils;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.taltevo.android.R;
import com.taltevo.android.utils.manager.ToastManager;

import java.util.regex.Pattern;

/** Phone, password and region-code rules of the sign-up and log-on screens. */
public class LoginUtils {
    public static final int CHINA_REGION_CODE = 86;
    private static final Pattern CHINA_PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /** Shows the region picker, or in its place the phone icon. */
    public static void configRegionPickerVisible(View regionLayout, View phoneIcon, boolean showRegionPicker) {
        regionLayout.setVisibility(showRegionPicker ? View.VISIBLE : View.GONE);
        phoneIcon.setVisibility(showRegionPicker ? View.GONE : View.VISIBLE);
    }

    /** The shown region code ("+86") is China's. */
    public static boolean isChinaRegion(String shownRegionCode) {
        // Trimming happens before "+" is removed, so " +86 " matches, but "+ 86" leaves " 86" and
        // does not.
        return shownRegionCode != null && shownRegionCode.trim().replace("+", "").equals(String.valueOf(CHINA_REGION_CODE));
    }

    /** A China mobile number (11 digits, 13x-19x); otherwise toasts why and returns false. */
    public static boolean checkPhone(EditText editText, Context context) {
        // The text is trimmed first, so spaces pasted around a valid number still pass.
        if (CHINA_PHONE.matcher(editText.getText().toString().trim()).matches()) return true;
        ToastManager.showToastShort(context, R.string.login_phone_invalid);
        return false;
    }

    /** Password length within [min, max]; otherwise toasts the rule and returns false. */
    public static boolean checkPassword(EditText editText, Context context, int min, int max) {
        // The raw length is used without trimming, so spaces count toward the limit.
        int length = editText.getText().length();
        if (length >= min && length <= max) return true;
        ToastManager.showToastShort(context, context.getString(R.string.login_password_length, min, max));
        return false;
    }

    /** The numeric region code; China's when none was picked. */
    public static int getRegionCode(String code) {
        if (code != null) {
            try {
                // e.g. "+1" gives 1, while "abc" or an empty string throws NumberFormatException
                // and falls through to 86.
                return Integer.parseInt(code.trim().replace("+", ""));
            } catch (NumberFormatException ignored) {
                // falls back to the default
            }
        }
        return CHINA_REGION_CODE;
    }

    /** "+86 13800001234"; with mask the middle four digits are hidden. */
    public static String getPhoneWithRegionCode(String regionCode, String code, String phone, boolean mask) {
        // A shown regionCode wins; code is parsed only when regionCode is null.
        String shown = regionCode != null ? regionCode : "+" + getRegionCode(code);
        if (mask && phone != null && phone.length() >= 11) {
            // Keeps indices 0-2 and everything from 7 on, e.g. "13800001234" -> "138****1234";
            // numbers shorter than 11 stay unmasked.
            phone = phone.substring(0, 3) + "****" + phone.substring(7);
        }
        return shown + " " + phone;
    }
}
