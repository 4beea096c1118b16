/*
 * getInstance stores the latest Context in a static field and returns one shared instance;
 * sendUserData takes that Context at call time and posts index, version, data, device id and
 * channel to the analysis endpoint on a pool thread. The server reply is only logged; nothing is
 * returned or retried.
 */
package com.zalrilin.qile.model;

import android.content.Context;

import com.zalrilin.qile.bean.DeviceBean;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.sdk.GameManager;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the steps a player passes through (index, game version, data) for this device.
 */
public class UserDataAnalysis {
    private static final String TAG = "UserDataAnalysis";

    private static UserDataAnalysis userDataAnalysis;
    private static Context mContext;

    private UserDataAnalysis() {

    }

    /**
     * mContext is replaced on every call.
     */
    public static UserDataAnalysis getInstance(Context context) {
        // Set before the singleton check, so every call, first or later, changes the context that
        // later sends use.
        mContext = context;
        if (userDataAnalysis == null) {
            synchronized (UserDataAnalysis.class) {
                if (userDataAnalysis == null) {
                    userDataAnalysis = new UserDataAnalysis();
                }
            }
        }
        return userDataAnalysis;
    }

    public void sendUserData(final int index, final String version, final String data) {
        // Copied now so a later getInstance call with another context does not affect this queued
        // send.
        final Context context = mContext;
        ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                // The int becomes its decimal text, for example 3 is sent as "3".
                map.put("index", index + "");
                map.put("version", version);
                map.put("data", data);
                map.put("device_id", new DeviceBean(context).getDevice_id());
                map.put("channel", GameManager.channel_key());
                String params = HttpManager.getParams(map);
                String result = new HttpManager(context).httpPost(HttpURL.USER_DATA_ANALYSIS, params, "");
                LogUtil.i(TAG, "上传用户数据 index = " + index + " ,version = " + version + " ,data = " + data + " ,上传结果 = " + result);
            }
        });
    }
}
