/*
 * Null-safe emptiness test: true for null or a zero-length string, false for anything else,
 * including whitespace.
 */
package com.xf.erich.prep.utilities;

public class StringUtil {
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.equals("");
    }
}
