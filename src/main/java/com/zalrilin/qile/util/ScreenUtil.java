/*
 * Keeps one shared instance whose context is replaced on every getInstance call, so the height
 * comes from the resources of the most recently passed context.
 */
package com.zalrilin.qile.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {
    private static ScreenUtil screenUtil;
    private Context mContext;

    private ScreenUtil(Context context) {
        mContext = context;
    }

    public static ScreenUtil getInstance(Context context) {
        if (screenUtil == null) {
            screenUtil = new ScreenUtil(context);
        }
        screenUtil.mContext = context;
        return screenUtil;
    }

    /**
     * Height in pixels of the display the context shows on.
     */
    public int getScreenDisplayHeight() {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
