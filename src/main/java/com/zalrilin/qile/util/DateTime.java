/*
 * Wall-clock milliseconds since the epoch, via System.currentTimeMillis, in one place.
 */
package com.zalrilin.qile.util;

public class DateTime {
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
