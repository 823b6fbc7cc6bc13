/*
 * Checks mainland ID numbers by their shape and, for the 18-digit form, by a weighted check
 * character.
 */
package com.taltevo.android.utils;

public class RegexMatchUtils {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECKS = "10X98765432";

    /** A mainland resident ID number: 15 digits (old form), or 18 with a valid birth date part and check character. */
    public static boolean isIdentityCard(String id) {
        if (id == null) return false;
        if (id.matches("\\d{15}")) return true;
        if (!id.matches("\\d{6}(19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[\\dXx]")) return false;
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * WEIGHTS[i];
        // The first 17 digits are multiplied by WEIGHTS and summed; sum % 11 indexes CHECKS, so a
        // remainder of 2 requires 'X' (or 'x').
        return Character.toUpperCase(id.charAt(17)) == CHECKS.charAt(sum % 11);
    }
}
