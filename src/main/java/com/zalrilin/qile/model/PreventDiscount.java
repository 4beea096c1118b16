/*
 * Asks a server, on a pooled background thread, whether this device may get a discount, and
 * reports the answer through the listener as allow or prevent. Both check overloads store the
 * context in a static field that the worker thread reads later, so a newer call can change the
 * context a pending request uses. The request URL is built from a channel, the device id and a
 * user type. The overloads differ only in where the channel and user type come from. The listener
 * is called on the worker thread, not the main thread.
 */
package com.zalrilin.qile.model;

import android.content.Context;

import com.zalrilin.qile.bean.DeviceBean;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.listener.PreventDiscountListener;
import com.zalrilin.qile.sdk.GameManager;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.IsEmpty;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.SharedPreferencesUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PreventDiscount {
    private static final String TAG = "PreventDiscount";

    private static Context mContext;

    /**
     * Takes the channel from GameManager.channel_key and the user type from the "game_userType"
     * string resource.
     */
    public static void check(Context context, PreventDiscountListener listener) {
        mContext = context;
        checkServer(listener);
    }

    /**
     * Takes the channel from the "game_channel" resource and uses the caller's user type as given.
     */
    public static void check(Context context, String compareUserType, PreventDiscountListener listener) {
        mContext = context;
        checkServer(compareUserType, listener);
    }

    private static void checkServer(final PreventDiscountListener listener) {
        ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // With an empty discount URL nothing is sent and the listener is never called, so
                // a caller must not wait on a callback in that case.
                if (!IsEmpty.isEmpty(HttpURL.PREVENT_DISCOUNT_URL)) {
                    String url = String.format(HttpURL.PREVENT_DISCOUNT_URL, GameManager.channel_key(), new DeviceBean(mContext).getDevice_id(), GetResource.getResourceString(mContext, "game_userType"));
                    String result = new HttpManager(mContext).httpGET(url);
                    LogUtil.i(TAG, "是否旧用户 : " + result);
                    try {
                        // A body that is not JSON, or has no integer "code", throws JSONException
                        // and ends as prevent.
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        // Code 0 means allow and 1 means prevent; any other code, such as 2, calls
                        // neither listener method.
                        if (code == 0) {
                            listener.allow();
                        } else if (code == 1) {
                            listener.prevent();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.prevent();
                    }
                }
            }
        });
    }

    private static void checkServer(final String compareUserType, final PreventDiscountListener listener) {
        ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                if (!IsEmpty.isEmpty(HttpURL.PREVENT_DISCOUNT_URL)) {
                    String url = String.format(HttpURL.PREVENT_DISCOUNT_URL, GetResource.getResourceString(mContext, "game_channel"), new DeviceBean(mContext).getDevice_id(), compareUserType);
                    String result = new HttpManager(mContext).httpGET(url);
                    LogUtil.i(TAG, "是否旧用户 : " + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            listener.allow();
                        } else if (code == 1) {
                            listener.prevent();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.prevent();
                    }
                }
            }
        });
    }

    /**
     * Stores the type as a string under "type"; for example 2 is saved as "2".
     */
    private static void setSharedPreferences(int type) {
        Map<String, String> map = new HashMap<>();
        map.put("type", "" + type);
        SharedPreferencesUtil.setSharedPreferences(mContext, "prevent_discount_file", map);
    }

    /**
     * Returns -1 when the file holds no entries; otherwise parses "type", so a stored "2" gives 2.
     */
    private static int getSharedPreferences() {
        Map<String, String> map = SharedPreferencesUtil.getSharedPreferences(mContext, "prevent_discount_file");
        int type;
        if (!map.isEmpty()) {
            type = Integer.parseInt(map.get("type"));
        } else {
            type = -1;
        }
        return type;
    }

}
