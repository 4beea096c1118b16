package com.zalrilin.qile.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class SharedPreferencesUtil {
    /**
     * Adds the entries to the file; keys already there and not in the map stay.
     */
    public static void setSharedPreferences(Context context, String fileName, Map<String, String> map) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }

    /**
     * Every string entry of the file; an empty map when there is none.
     */
    public static Map<String, String> getSharedPreferences(Context context, String fileName) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, ?> entry : context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getAll().entrySet()) {
            if (entry.getValue() instanceof String) {
                map.put(entry.getKey(), (String) entry.getValue());
            }
        }
        return map;
    }
}
