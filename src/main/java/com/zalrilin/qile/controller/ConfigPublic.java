package com.zalrilin.qile.controller;

import android.content.Context;

import com.zalrilin.qile.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The public SDK settings shipped as a properties file in assets. The DataEye and Bugly keys are
 * also kept in statics once the file is read.
 */
public class ConfigPublic {
    private static final String TAG = "ConfigPublic";
    public static String app_dataeye_Sign;
    public static String app_dataeye_key;
    public static String app_bugly_id;
    public static String app_bugly_channel;

    private static ConfigPublic configPublic;
    private final Properties properties = new Properties();
    private Context mContext;

    private ConfigPublic(Context context) {
        mContext = context;
    }

    public static synchronized ConfigPublic getInstance(Context context) {
        if (configPublic == null) {
            configPublic = new ConfigPublic(context);
        }
        configPublic.mContext = context;
        return configPublic;
    }

    /**
     * Reads the asset; a missing file leaves the settings as they were.
     */
    public void getSDKconfig(String assetName) {
        try {
            InputStream in = mContext.getAssets().open(assetName);
            properties.load(new InputStreamReader(in, "UTF-8"));
            in.close();
        } catch (IOException e) {
            LogUtil.e(TAG, "读取配置文件" + assetName + "异常 : " + e);
        }
        app_dataeye_Sign = getParam("app_dataeye_Sign");
        app_dataeye_key = getParam("app_dataeye_key");
        app_bugly_id = getParam("app_bugly_id");
        app_bugly_channel = getParam("app_bugly_channel");
        LogUtil.i(TAG, "读取配置文件" + assetName + " : " + properties);
    }

    /**
     * "" for a key the file does not hold.
     */
    public String getParam(String key) {
        return properties.getProperty(key, "");
    }
}
