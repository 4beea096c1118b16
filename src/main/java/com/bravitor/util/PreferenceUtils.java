package com.bravitor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * String values the YD client keeps between runs (the channel id, the last role info).
 */
public class PreferenceUtils {

    private static final String FILE_NAME = "yd_data";

    private static SharedPreferences preferences;

    public static void initPreferenceUtils(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Before initPreferenceUtils nothing is stored.
     */
    public static void setPrefString(String key, String value) {
        if (preferences == null) {
            Log.e("hz", "PreferenceUtils not initialized, " + key + " not saved");
            return;
        }
        preferences.edit().putString(key, value).apply();
    }

    public static String getPrefString(String key, String defValue) {
        if (preferences == null) {
            return defValue;
        }
        return preferences.getString(key, defValue);
    }
}
