/*
 * Browser-module helpers that delegate to the app's DateUtils, so both use one format.
 */
package com.taltevo.android.browser.utils;

import java.util.Date;

/** Date texts of the browser module. */
public class DateUtils {

    /** "yyyy-MM-dd HH:mm:ss". */
    public static String changeDate2StringDetail(Date date) {
        return com.taltevo.android.utils.DateUtils.changeDate2StringDetail(date);
    }
}
