/*
 * True for null or zero-length text; whitespace still counts as content.
 */
package com.zalrilin.qile.util;

public class IsEmpty {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
