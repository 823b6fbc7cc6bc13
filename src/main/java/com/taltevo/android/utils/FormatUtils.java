/*
 * Formats doubles for display.
 */
package com.taltevo.android.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class FormatUtils {

    /** At most one decimal place, rounded half up; no trailing ".0" (1.9999999999999996 -> "2"). */
    public static String getFormatNum1(double num) {
        // valueOf goes through the double's decimal string, so 2.25 rounds to 2.3; toPlainString
        // prints 10.0 as "10", not "1E+1".
        return BigDecimal.valueOf(num).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
