package com.zalrilin.qile.util;

import android.content.Context;

/**
 * Finds resources by name, so the SDK layer works in whatever package it is built into.
 */
public class GetResource {

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getResourceID(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getResourceLayoutID(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getResourceAnimID(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    public static int getResourceDrawableID(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getResourceStyleID(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    /**
     * Returns "" when the string resource does not exist.
     */
    public static String getResourceString(Context context, String name) {
        int id = getIdentifier(context, name, "string");
        return id == 0 ? "" : context.getString(id);
    }
}
