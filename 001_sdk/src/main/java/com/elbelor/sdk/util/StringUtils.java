/*
 * Null-aware string checks: equality where two nulls are equal, and emptiness where null counts as
 * empty.
 */
package com.elbelor.sdk.util;

public class StringUtils {

    public static boolean isDifferent(String a, String b) {
        return !isEqual(a, b);
    }

    /**
     * One null and one non-null are different; two non-null strings fall through to equals, which
     * is case-sensitive.
     */
    public static boolean isEqual(String a, String b) {
        if (a == null && b == null) {
            return true;
        }

        if (a == null && b != null) {
            return false;
        }

        if (a != null && b == null) {
            return false;
        }

        return a.equals(b);
    }

    public static boolean isNullOrEmpty(String str) {
        // Whitespace is not trimmed, so " " counts as not empty.
        return str == null || "".equals(str);
    }

    public static boolean isNotEmpty(String str) {
        return !isNullOrEmpty(str);
    }

    /**
     * Null-safe and case-insensitive: two nulls are the same.
     */
    public static boolean isSameIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

}
