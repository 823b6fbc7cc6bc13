package com.taltevo.android.utils;

import java.util.Locale;

public class FormatUtils {

    /** A coordinate as short text: six decimals. */
    public static String getFormatNum1(double value) {
        return String.format(Locale.CHINA, "%.6f", value);
    }
}
