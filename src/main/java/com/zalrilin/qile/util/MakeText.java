/*
 * Posts a short toast through a main-looper Handler, so background tasks can call it; the toast
 * appears when the post runs, after toast has returned.
 */
package com.zalrilin.qile.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class MakeText {
    /**
     * Shown on the main thread, whichever thread asks.
     */
    public static void toast(final Context context, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
