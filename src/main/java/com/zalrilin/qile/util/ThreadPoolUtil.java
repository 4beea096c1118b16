/*
 * Lazily creates one cached pool shared by all SDK background work; synchronized so concurrent
 * first calls still create only one.
 */
package com.zalrilin.qile.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtil {
    private static ExecutorService cachedPool;

    public static synchronized ExecutorService threadCachedPool() {
        if (cachedPool == null) {
            cachedPool = Executors.newCachedThreadPool();
        }
        return cachedPool;
    }
}
