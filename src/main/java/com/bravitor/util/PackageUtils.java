package com.bravitor.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.bravitor.data.YDConfig;
import com.zalrilin.qile.bean.DeviceBean;
import com.zalrilin.qile.bean.PackageBean;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App and device details for the YD reports, and the form text the reports are signed over.
 */
public class PackageUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * "k1=v1&k2=v2" with the keys sorted, so the same map always gives the same text (the signs
     * depend on it). Values are written as given, not URL-encoded; a null value becomes "".
     */
    public static String mapToString(Map<String, ?> map) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, ?> entry : new TreeMap<String, Object>(map).entrySet()) {
            if (builder.length() > 0) {
                builder.append("&");
            }
            builder.append(entry.getKey()).append("=").append(entry.getValue() == null ? "" : entry.getValue());
        }
        return builder.toString();
    }

    /**
     * JSON text describing the app and device; the reports send it as "ext".
     */
    public static String buildExt(Context context) {
        JSONObject ext = new JSONObject();
        try {
            String packageName = getPackageName(context);
            ext.put("packageName", packageName);
            PackageBean packageBean = PackageBean.getInstance(context);
            ext.put("versionName", packageBean.getVersionName());
            ext.put("versionCode", packageBean.getVersionCode());
            ext.put("deviceId", new DeviceBean(context).getDevice_id());
            ext.put("brand", Build.BRAND);
            ext.put("model", Build.MODEL);
            ext.put("osVersion", Build.VERSION.RELEASE);
            ext.put("sdkVersion", YDConfig.SdkVersion);
        } catch (JSONException e) {
            Log.e("hz", "buildExt error: " + e.getMessage());
        }
        return ext.toString();
    }
}
