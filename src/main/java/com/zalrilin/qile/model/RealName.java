package com.zalrilin.qile.model;

import android.content.Context;

import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.listener.RealNameListener;
import com.zalrilin.qile.util.IsEmpty;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Real-name reporting: asks once whether it is on for the channel, then reports logins and
 * logouts while it is. The listener is called on a pool thread.
 */
public class RealName {
    private static final String TAG = "RealName";

    private static volatile boolean isOpen = false;
    private static volatile RealNameListener realNameListener;

    /**
     * The listener is read only when the answer comes, so it may be set right after this call.
     */
    public static void realNameOpen(final Context ctx, final String channel) {
        ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                String url = String.format(HttpURL.REAL_NAME_OPEN, channel);
                String result = new HttpManager(ctx).httpGET(url);
                LogUtil.i(TAG, "实名认证是否开启 : " + result);
                boolean open = false;
                if (!IsEmpty.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        open = jsonObject.optInt("code", -1) == 0 && jsonObject.optInt("open", 0) == 1;
                    } catch (JSONException e) {
                        LogUtil.e(TAG, "实名认证开关解析失败 : " + e.getMessage());
                    }
                }
                isOpen = open;
                RealNameListener listener = realNameListener;
                if (listener != null) {
                    listener.realNameOpenResult(open ? 1 : 0);
                }
            }
        });
    }

    public static void setRealNameListener(RealNameListener listener) {
        realNameListener = listener;
    }

    /**
     * type is "login" or "logout". Nothing is sent unless reporting is on for the channel.
     */
    public static void uploadLogin(final Context ctx, final String openId, final String type, final String deviceId) {
        if (!isOpen) {
            LogUtil.i(TAG, "实名认证未开启，不上传" + type);
            return;
        }
        ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("openid", openId);
                map.put("type", type);
                map.put("device_id", deviceId);
                String params = HttpManager.getParams(map);
                String result = new HttpManager(ctx).httpPost(HttpURL.REAL_NAME_UPLOAD_LOGIN, params, "");
                LogUtil.i(TAG, "实名认证上传" + type + "结果 : " + result);
                RealNameListener listener = realNameListener;
                if (listener != null) {
                    listener.uploadLoginResult(result);
                }
            }
        });
    }
}
