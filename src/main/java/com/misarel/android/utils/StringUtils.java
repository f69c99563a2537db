package com.misarel.android.utils;

public class StringUtils {
    /**
     * Null-safe: two nulls are equal, a null never equals a string.
     */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
