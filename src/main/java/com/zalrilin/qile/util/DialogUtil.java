/*
 * Inflates a layout looked up by name with no parent, so the caller attaches the returned view
 * itself.
 */
package com.zalrilin.qile.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class DialogUtil {
    public static View getView(Context context, String layoutName) {
        return LayoutInflater.from(context).inflate(GetResource.getResourceLayoutID(context, layoutName), null);
    }
}
