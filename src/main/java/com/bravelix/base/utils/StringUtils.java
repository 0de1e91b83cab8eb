/*
 * Null-tolerant string tests and lenient integer parsing.
 */
package com.bravelix.base.utils;

/**
 * String checks used across the app.
 */
public class StringUtils {

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(CharSequence str) {
        // trim strips only characters up to U+0020, so text made only of full-width spaces is not
        // blank.
        return str == null || str.toString().trim().length() == 0;
    }

    public static boolean isNotBlank(CharSequence str) {
        return !isBlank(str);
    }

    /**
     * Parses str as an int, returning defValue when it is null or not a number.
     */
    public static int forInt(String str, int defValue) {
        try {
            // Surrounding spaces are allowed, so forInt(" 12 ", 0) gives 12; a null str throws
            // NullPointerException and an out-of-range number throws NumberFormatException, and
            // both are caught and give defValue.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return defValue;
        }
    }
}
